package africa.ekima.app.feature.profile

import africa.ekima.app.core.model.ProfileChangeRequest

/**
 * Change-request list plus image upload and request submission status for the
 * profile screen.
 */
private data class LocalState(
    val changeRequests: List<ProfileChangeRequest> = emptyList(),
    val isLoadingRequests: Boolean = true,
    val isUploadingImage: Boolean = false,
    val uploadError: String? = null,
    val isSubmittingRequest: Boolean = false,
    val submitError: String? = null,
    val submitSuccess: Boolean = false,
)
