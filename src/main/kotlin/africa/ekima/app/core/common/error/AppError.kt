/*
 * Each way a call can fail is one case of a sealed set, so a `when` over AppError must cover them
 * all. Only Http carries a nullable message, and only Serialization and Unknown keep the
 * Throwable.
 */
package africa.ekima.app.core.common.error

/** Why a call failed, as the UI words it through toUserMessage. */
sealed interface AppError {
    data object Network : AppError
    data class Http(val code: Int, val message: String?) : AppError
    data object SessionExpired : AppError
    data class Serialization(val cause: Throwable) : AppError
    data class Unknown(val cause: Throwable) : AppError

    /** A login whose user is not a student. */
    data object RoleMismatch : AppError

    /** An account that came through the login not meant for its account type. */
    data object AccountTypeMismatch : AppError
}
