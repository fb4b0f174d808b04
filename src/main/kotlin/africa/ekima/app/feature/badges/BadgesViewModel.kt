/*
 * Loads the signed-in user's badges once on creation and lets the user accept an earned one. load
 * reads the user id from the current auth state, then fills either the list or an error message
 * from the repository; retry runs it again. accept goes through the gamification manager and, on
 * success, changes only that badge's status to RECEIVED in the local list instead of reloading.
 * Both paths write one MutableStateFlow, which the screen only reads.
 */
package africa.ekima.app.feature.badges

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.data.gamification.GamificationManager
import africa.ekima.app.core.data.repository.BadgeRepository
import africa.ekima.app.core.data.session.AuthSessionManager
import africa.ekima.app.core.data.session.AuthState
import africa.ekima.app.core.model.Badge
import africa.ekima.app.core.ui.error.toUserMessage
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Badge statuses on the wire: not earned yet, earned and waiting to be received, received. */
internal const val BADGE_EARNED = "EARNED"
internal const val BADGE_RECEIVED = "RECEIVED"

/** Earned means waiting to be received or already received; everything else is still locked. */
val Badge.isEarned: Boolean
    get() = status.equals(BADGE_EARNED, ignoreCase = true) || status.equals(BADGE_RECEIVED, ignoreCase = true)

data class BadgesUiState(
    val isLoading: Boolean = true,
    val badges: List<Badge> = emptyList(),
    val errorMessage: String? = null,
    /** Uid of the badge being accepted, so its button shows progress. */
    val acceptingUid: String? = null,
    val actionError: String? = null,
) {
    // True only after a load has finished without an error and returned no badges, so the empty
    // state never shows during loading or next to an error.
    val isEmpty: Boolean get() = !isLoading && errorMessage == null && badges.isEmpty()
}

class BadgesViewModel(
    private val badgeRepository: BadgeRepository,
    private val gamificationManager: GamificationManager,
    private val authSessionManager: AuthSessionManager,
) : ViewModel() {
    private val _uiState = MutableStateFlow(BadgesUiState())
    val uiState: StateFlow<BadgesUiState> = _uiState.asStateFlow()

    init {
        load()
    }

    fun retry() = load()

    /** Accepts through the manager, so the overlay's dialog for the same badge goes away too. */
    fun accept(badge: Badge) {
        // Only one accept runs at a time: a second tap while acceptingUid is set is ignored,
        // whichever badge it is for.
        if (_uiState.value.acceptingUid != null) return
        _uiState.update { it.copy(acceptingUid = badge.uid, actionError = null) }
        viewModelScope.launch {
            // On success the list is updated in place rather than reloaded: a badge with uid "b1"
            // and status EARNED becomes RECEIVED, while the other badges keep their order and
            // status.
            when (val result = gamificationManager.acceptBadge(badge)) {
                is AppResult.Success -> _uiState.update { s ->
                    s.copy(
                        acceptingUid = null,
                        badges = s.badges.map { if (it.uid == badge.uid) it.copy(status = BADGE_RECEIVED) else it },
                    )
                }
                is AppResult.Failure -> _uiState.update {
                    // A failure leaves the badge's status unchanged and reports the message as
                    // actionError, which is separate from the load error, so the list stays
                    // visible.
                    it.copy(acceptingUid = null, actionError = result.error.toUserMessage("Couldn't accept the badge."))
                }
            }
        }
    }

    private fun load() {
        // The user id is read once, from the auth state's current value; any state other than
        // Authenticated gives null.
        val userId = (authSessionManager.authState.value as? AuthState.Authenticated)?.user?.uid
        if (userId == null) {
            // With no user, the screen shows an empty list rather than an error: loading ends and
            // errorMessage is left untouched.
            _uiState.update { it.copy(isLoading = false, badges = emptyList()) }
            return
        }
        // Clearing errorMessage here is what lets a retry move the screen from the error state
        // back to loading.
        _uiState.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            when (val result = badgeRepository.getBadges(userId)) {
                is AppResult.Success -> _uiState.update { it.copy(isLoading = false, badges = result.data) }
                is AppResult.Failure -> _uiState.update {
                    it.copy(isLoading = false, errorMessage = result.error.toUserMessage("Couldn't load your badges."))
                }
            }
        }
    }
}
