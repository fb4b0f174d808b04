/*
 * Models the session as four closed cases, so a `when` over it must handle each one; only
 * Authenticated carries the signed-in user.
 */
package africa.ekima.app.core.data.session

import africa.ekima.app.core.model.User

/** Where the session stands; it starts [Unknown] until the saved session has been read. */
sealed interface AuthState {
    data object Unknown : AuthState
    data object Unauthenticated : AuthState
    data class Authenticated(val user: User) : AuthState

    /** The server refused the saved token: the user must sign in again. */
    data object SessionExpired : AuthState
}
