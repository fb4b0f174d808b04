/*
 * Drives the auth navigation graph end to end against TestBackend. A NavHost starts at the "auth"
 * route, and the test fills the school student form, picks a school from a chooser and signs in.
 * It then waits for the graph's success callback to fire.
 */
package africa.ekima.app.feature.auth

import africa.ekima.app.core.designsystem.theme.EkimaTheme
import africa.ekima.app.feature.auth.di.authFeatureModule
import africa.ekima.app.feature.auth.navigation.authNavGraph
import africa.ekima.app.testing.TestBackend
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import org.junit.Rule
import org.junit.Test

@OptIn(ExperimentalTestApi::class)
class AuthGraphTest {

    @get:Rule
    val compose = createComposeRule()

    @Test
    fun aSchoolStudentSignsInThroughTheGraph() {
        // TestBackend is opened with the auth feature module and closed by use, even when an
        // assertion fails.
        TestBackend(authFeatureModule).use {
            var authenticated = false
            compose.setContent {
                EkimaTheme {
                    val navController = rememberNavController()
                    // The lambda passed to authNavGraph runs on a successful sign-in; it only sets
                    // a local flag, which the final wait polls.
                    NavHost(navController, startDestination = "auth") { authNavGraph(navController) { authenticated = true } }
                }
            }
            // The form appears asynchronously, so the test waits up to ten seconds for its
            // subtitle before it touches any field.
            compose.waitUntilExactlyOneExists(hasText("Sign in with your school details."), 10_000)
            // The school field is read-only, so the text inputs are the names and the date of birth.
            val fields = compose.onAllNodes(hasSetTextAction())
            fields[0].performTextInput(TestBackend.SEED_FIRST_NAME)
            fields[1].performTextInput(TestBackend.SEED_LAST_NAME)
            fields[2].performTextInput(TestBackend.SEED_DOB)
            // The school is chosen through a picker, opened by its content description and then by
            // the school's name in the list.
            compose.onNodeWithContentDescription("Choose School").performClick()
            compose.onNodeWithText("Kampala Hill Secondary School").performClick()
            // Matching on both the text and a click action selects the button rather than any
            // other node that reads "Sign in".
            compose.onNode(hasText("Sign in") and hasClickAction()).performClick()
            compose.waitUntil(10_000) { authenticated }
        }
    }
}
