/*
 * Renders ErrorContent inside the app theme with the Compose test rule. It checks that the retry
 * button appears only when an onRetry action is given, and that one click calls that action once.
 */
package africa.ekima.app.core.ui.state

import africa.ekima.app.core.designsystem.theme.EkimaTheme
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test
import kotlin.test.assertEquals

class ErrorContentTest {

    @get:Rule
    val compose = createComposeRule()

    @Test
    fun tryAgainCallsTheRetryAction() {
        var retries = 0
        compose.setContent {
            EkimaTheme { ErrorContent(message = "No internet connection.", onRetry = { retries++ }) }
        }
        compose.onNodeWithText("No internet connection.").assertExists()
        compose.onNodeWithText("Try again").performClick()
        // runOnIdle waits until the click has been processed before the counter is read, so the
        // count reflects the settled UI.
        compose.runOnIdle { assertEquals(1, retries) }
    }

    @Test
    fun withoutARetryActionThereIsNoButton() {
        compose.setContent { EkimaTheme { ErrorContent(message = "Couldn't load this content.") } }
        // When onRetry is left out, no "Try again" node exists in the tree at all.
        compose.onNodeWithText("Try again").assertDoesNotExist()
    }
}
