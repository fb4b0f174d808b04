/*
 * Supplies the main scaffold with two read-only UI states and one action. Whether chrome is hidden
 * comes straight from the shared fullscreen state. Whether the user has an independent account is
 * derived from the session's auth state. Logout is passed on to the repository.
 */
package africa.ekima.app.navigation

import africa.ekima.app.core.data.repository.AuthRepository
import africa.ekima.app.core.data.session.AuthSessionManager
import africa.ekima.app.core.data.session.AuthState
import africa.ekima.app.core.data.session.isIndependentAccount
import africa.ekima.app.core.navigation.FullscreenChromeState
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class MainScaffoldViewModel(
    private val authRepository: AuthRepository,
    authSessionManager: AuthSessionManager,
    fullscreenChromeState: FullscreenChromeState,
) : ViewModel() {

    /**
     * Exposes the shared flow itself rather than a derived one, so changes made through
     * FullscreenChromeState appear here directly.
     */
    val isChromeHidden: StateFlow<Boolean> =
        fullscreenChromeState.isChromeHidden

    /**
     * False for any non-authenticated state, and false before the first mapping.
     * WhileSubscribed(5_000) keeps the upstream alive five seconds after the last subscriber
     * leaves.
     */
    val isIndependentAccount: StateFlow<Boolean> =
        authSessionManager.authState
            .map { state -> state is AuthState.Authenticated && state.user.isIndependentAccount }
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5_000),
                initialValue = false,
            )

    /**
     * Returns before logout finishes; the launched call is cancelled if the view model is cleared
     * first.
     */
    fun logout() {
        viewModelScope.launch {
            authRepository.logout()
        }
    }
}
