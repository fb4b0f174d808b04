/*
 * Drives the profile screen by merging the signed-in user from the session's auth state with a
 * private LocalState that holds change requests and the progress and error flags for photo upload
 * and request submission. Each action reads the current user id, sets a busy flag synchronously,
 * launches a repository call in viewModelScope, and writes the outcome back into LocalState. The
 * screen observes only uiState, which is rebuilt whenever either source emits. Actions do nothing
 * while the session is not Authenticated.
 */
package africa.ekima.app.feature.profile

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.data.repository.AuthRepository
import africa.ekima.app.core.data.repository.ProfileRepository
import africa.ekima.app.core.data.session.AuthSessionManager
import africa.ekima.app.core.data.session.AuthState
import africa.ekima.app.core.model.ProfileChangeRequest
import africa.ekima.app.core.ui.error.toUserMessage
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ProfileViewModel(
    private val profileRepository: ProfileRepository,
    private val authSessionManager: AuthSessionManager,
    private val authRepository: AuthRepository,
) : ViewModel() {

    /**
     * Holds everything except the user; every write goes through update, so results from
     * concurrent coroutines don't overwrite each other's fields.
     */
    private val localState = MutableStateFlow(LocalState())

    /**
     * A state that is not Authenticated yields a null user but still exposes the local fields. The
     * upstream stays active for five seconds after the last collector leaves, and collectors see a
     * default ProfileUiState until combine first emits.
     */
    val uiState: StateFlow<ProfileUiState> = combine(
        authSessionManager.authState,
        localState,
    ) { authState, local ->
        val user = (authState as? AuthState.Authenticated)?.user
        ProfileUiState(
            user = user,
            changeRequests = local.changeRequests,
            isLoadingRequests = local.isLoadingRequests,
            isUploadingImage = local.isUploadingImage,
            uploadError = local.uploadError,
            isSubmittingRequest = local.isSubmittingRequest,
            submitError = local.submitError,
            submitSuccess = local.submitSuccess,
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000),
        initialValue = ProfileUiState(),
    )

    /**
     * Runs once per instance; if the session is not Authenticated yet, nothing loads until
     * retryChangeRequests is called.
     */
    init {
        loadChangeRequests()
    }

    fun uploadImage(bytes: ByteArray, mimeType: String) {
        val userId = currentUserId() ?: return
        // Takes the extension from the MIME subtype: "image/png" gives "png", "image/" gives blank
        // and falls back to "jpg", and a value with no slash is used whole.
        val ext = mimeType.substringAfter('/').ifBlank { "jpg" }
        localState.update { it.copy(isUploadingImage = true, uploadError = null) }
        viewModelScope.launch {
            when (val result = profileRepository.uploadProfileImage(userId, bytes, "profile.$ext", mimeType)) {
                is AppResult.Success -> localState.update { it.copy(isUploadingImage = false) }
                is AppResult.Failure -> localState.update {
                    it.copy(
                        isUploadingImage = false,
                        uploadError = result.error.toUserMessage("Couldn't upload your photo."),
                    )
                }
            }
        }
    }

    fun dismissUploadError() {
        localState.update { it.copy(uploadError = null) }
    }

    fun submitChangeRequest(field: String, oldValue: String?, newValue: String, reason: String) {
        val userId = currentUserId() ?: return
        // Gate duplicate requests for the same field only when one is unresolved.
        val hasUnresolved = localState.value.changeRequests.any {
            // Only these two literal statuses count as unresolved, so any other status lets a new
            // request through. The check uses the locally loaded list, so it finds nothing if
            // loading failed.
            it.field == field && (it.status == "Submitted" || it.status == "Pending")
        }
        if (hasUnresolved) {
            localState.update {
                it.copy(submitError = "You have an unresolved request for this field. Please wait for it to be settled.")
            }
            return
        }
        // Clears the previous outcome so the screen shows only this attempt's result.
        localState.update { it.copy(isSubmittingRequest = true, submitError = null, submitSuccess = false) }
        viewModelScope.launch {
            when (val result = profileRepository.submitChangeRequest(userId, field, oldValue, newValue, reason)) {
                is AppResult.Success -> localState.update {
                    // Appends the returned request locally instead of reloading, so the unresolved
                    // check sees it at once.
                    it.copy(
                        isSubmittingRequest = false,
                        submitSuccess = true,
                        changeRequests = it.changeRequests + result.data,
                    )
                }
                is AppResult.Failure -> localState.update {
                    it.copy(
                        isSubmittingRequest = false,
                        submitError = result.error.toUserMessage("Couldn't submit your request."),
                    )
                }
            }
        }
    }

    fun dismissSubmitResult() {
        localState.update { it.copy(submitError = null, submitSuccess = false) }
    }

    /**
     * Takes the same path as init; a failed load keeps the previous list and sets no error.
     */
    fun retryChangeRequests() = loadChangeRequests()

    fun logout() {
        viewModelScope.launch { authRepository.logout() }
    }

    private fun loadChangeRequests() {
        val userId = currentUserId() ?: return
        localState.update { it.copy(isLoadingRequests = true) }
        viewModelScope.launch {
            when (val result = profileRepository.getChangeRequests(userId)) {
                is AppResult.Success -> localState.update {
                    it.copy(isLoadingRequests = false, changeRequests = result.data)
                }
                is AppResult.Failure -> localState.update { it.copy(isLoadingRequests = false) }
            }
        }
    }

    /**
     * Reads the session's current value rather than uiState, so it works even when nothing
     * collects uiState.
     */
    private fun currentUserId(): String? = (authSessionManager.authState.value as? AuthState.Authenticated)?.user?.uid
}

/**
 * Change-request list plus image upload and request submission status for the
 * profile screen.
 */
private data class LocalState(
    val changeRequests: List<ProfileChangeRequest> = emptyList(),
    val isLoadingRequests: Boolean = false,
    val isUploadingImage: Boolean = false,
    val uploadError: String? = null,
    val isSubmittingRequest: Boolean = false,
    val submitError: String? = null,
    val submitSuccess: Boolean = false,
)
