package africa.ekima.app.core.ui.error

import africa.ekima.app.core.common.error.AppError

/**
 * Human-readable copy for an [AppError].
 *
 * The HTTP branch forwards a non-blank [AppError.Http.message] together with
 * the status code instead of a generic string.
 */
fun AppError.toUserMessage(
    fallback: String = "Something went wrong. Please try again.",
): String = when (this) {
    // No else branch, so every new AppError case needs copy here. For Http, a null or blank
    // message gives "HTTP 503 error. Please try again." for code 503.
    AppError.Network -> "No internet connection. Please check your network and try again."
    is AppError.Http -> message?.takeIf { it.isNotBlank() }
        ?.let { "$it (HTTP $code)" }
        ?: "HTTP $code error. Please try again."
    AppError.SessionExpired -> "Your session expired. Please log in again."
    is AppError.Serialization -> "Unexpected response from the server. Please try again later."
    is AppError.Unknown -> fallback
    AppError.RoleMismatch -> "This login is for students only."
    AppError.AccountTypeMismatch -> "This account is managed by a school. Use the school login instead."
}
