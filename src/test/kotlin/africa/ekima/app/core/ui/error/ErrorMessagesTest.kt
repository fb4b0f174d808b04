/*
 * Checks how each AppError case is turned by toUserMessage into the text shown to the user.
 */
package africa.ekima.app.core.ui.error

import africa.ekima.app.core.common.error.AppError
import org.junit.Test
import kotlin.test.assertEquals

class ErrorMessagesTest {

    @Test
    fun httpErrorsForwardTheServersMessageWithTheCode() {
        // A server message is shown with the status code appended in brackets. A null message, or
        // a blank one such as "  " in the 500 case, falls back to a generic line that names the
        // code.
        assertEquals("Invalid code (HTTP 400)", AppError.Http(400, "Invalid code").toUserMessage())
        assertEquals("HTTP 503 error. Please try again.", AppError.Http(503, null).toUserMessage())
        assertEquals("HTTP 500 error. Please try again.", AppError.Http(500, "  ").toUserMessage())
    }

    @Test
    fun unknownErrorsUseTheCallersFallback() {
        assertEquals("Something went wrong. Please try again.", AppError.Unknown(RuntimeException()).toUserMessage())
        // An Unknown error shows the caller's fallback text when one is passed, and a generic
        // retry line otherwise.
        assertEquals("Could not save.", AppError.Unknown(RuntimeException()).toUserMessage(fallback = "Could not save."))
    }

    @Test
    fun otherErrorsHaveFixedCopy() {
        assertEquals(
            "No internet connection. Please check your network and try again.",
            AppError.Network.toUserMessage(),
        )
        assertEquals("Your session expired. Please log in again.", AppError.SessionExpired.toUserMessage())
        assertEquals("This login is for students only.", AppError.RoleMismatch.toUserMessage())
    }
}
