package africa.ekima.app.feature.profile

import africa.ekima.app.core.model.ProfileChangeRequest
import africa.ekima.app.core.model.User

/**
 * Request loading starts true, so the screen shows loading before the first fetch completes.
 */
data class ProfileUiState(
    val user: User? = null,
    val changeRequests: List<ProfileChangeRequest> = emptyList(),
    val isLoadingRequests: Boolean = true,
    val isUploadingImage: Boolean = false,
    val uploadError: String? = null,
    val isSubmittingRequest: Boolean = false,
    val submitError: String? = null,
    val submitSuccess: Boolean = false,
)
