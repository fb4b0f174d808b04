/*
 * Connects the navigation host to the session: it exposes the session's auth state unchanged and,
 * for the whole life of the view model, reacts to each state by clearing the token cache and then
 * updating gamification.
 */
package africa.ekima.app.navigation

import africa.ekima.app.core.data.gamification.GamificationManager
import africa.ekima.app.core.data.session.AuthSessionManager
import africa.ekima.app.core.data.session.AuthState
import africa.ekima.app.core.network.AuthTokenCache
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class EkimaNavHostViewModel(
    authSessionManager: AuthSessionManager,
    private val gamificationManager: GamificationManager,
    private val authTokenCache: AuthTokenCache,
) : ViewModel() {

    val authState: StateFlow<AuthState> = authSessionManager.authState

    init {
        // Because authState is a StateFlow, the current state is handled as soon as the view model
        // is created, and collection stops when viewModelScope is cancelled.
        viewModelScope.launch {
            // Every auth change drops the cached token, then refreshes or clears badges.
            authState.collectLatest { state ->
                authTokenCache.invalidate()
                // If checkBadges suspends and a newer state arrives, collectLatest cancels this
                // block, so only the latest state's work finishes; every non-Authenticated state
                // goes to reset.
                when (state) {
                    is AuthState.Authenticated ->
                        gamificationManager.checkBadges(state.user.uid)
                    else ->
                        gamificationManager.reset()
                }
            }
        }
    }
}
