/*
 * Keeps one session in three places that must agree: the saved file in SessionStore, the in-memory
 * session the token is read from, and authState for the UI. Every change writes the store first,
 * then the field, then the state. The state starts Unknown and the session null, so nothing is
 * signed in until restoreSession or a login runs.
 */
package africa.ekima.app.core.data.session

import africa.ekima.app.core.data.mapper.toModel
import africa.ekima.app.core.network.ImageUrlResolver
import africa.ekima.app.core.network.SessionTokenProvider
import africa.ekima.app.core.network.dto.UserDto
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Owns the signed-in session: its token for the HTTP client, its user for the screens, and its
 * saved copy in [store].
 */
class AuthSessionManager(
    private val store: SessionStore,
    private val imageUrlResolver: ImageUrlResolver,
) : SessionTokenProvider {

    /**
     * Stays Unknown until restoreSession or a login sets it.
     */
    private val _authState = MutableStateFlow<AuthState>(AuthState.Unknown)
    val authState: StateFlow<AuthState> = _authState.asStateFlow()

    /**
     * Volatile, so a write on one thread is seen at once by currentAccessToken on another.
     */
    @Volatile
    private var session: StoredSession? = null

    /** Reads the saved session once at start: Authenticated when there is one, else Unauthenticated. */
    fun restoreSession() {
        val saved = store.load()
        session = saved
        _authState.value = saved?.let { AuthState.Authenticated(it.user.toModel(imageUrlResolver)) }
            ?: AuthState.Unauthenticated
    }

    fun startSession(accessToken: String, user: UserDto) {
        val started = StoredSession(accessToken, user)
        // Saved before it becomes current, so if save throws, the session and state stay as they
        // were.
        store.save(started)
        session = started
        _authState.value = AuthState.Authenticated(user.toModel(imageUrlResolver))
    }

    /** Replaces the signed-in user, e.g. after a new profile image; without a session it does nothing. */
    fun updateUser(user: UserDto) {
        val current = session ?: return
        // Reuses startSession with the old token, so the new user is saved and published exactly
        // as at login.
        startSession(current.accessToken, user)
    }

    fun clearSession() = endSession(AuthState.Unauthenticated)

    /**
     * Null when signed out or before a session is restored.
     */
    override fun currentAccessToken(): String? = session?.accessToken

    /**
     * Unlike clearSession, this sets SessionExpired, so the UI can tell an expired session from a
     * logout.
     */
    override fun onUnauthorized() = endSession(AuthState.SessionExpired)

    private fun endSession(next: AuthState) {
        // The store is cleared first; if that throws, the session and state are left unchanged.
        store.clear()
        session = null
        _authState.value = next
    }
}
