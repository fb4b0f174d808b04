/*
 * Runs the whole app in Compose UI tests against a StubServer, with Koin built by initKoin and the
 * session file moved into a temporary directory. startApp comes first in every test, since sign-in
 * and the checks read from the Koin container it starts. tearDown then stops Koin and the server
 * and deletes the session files, so each test begins with no state. The tests cover Koin
 * resolution of every ViewModel, the sign-in route without a session, session restore and expiry,
 * the Home tab popping a lesson, and the rail's overflow sheet on a medium window.
 */
package africa.ekima.app

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.data.repository.AuthRepository
import africa.ekima.app.core.data.repository.TopicRepository
import africa.ekima.app.core.data.session.AuthSessionManager
import africa.ekima.app.core.data.session.SessionStore
import africa.ekima.app.core.designsystem.theme.EkimaWindowWidthSizeClass
import africa.ekima.app.feature.auth.LoginViewModel
import africa.ekima.app.feature.auth.RegistrationViewModel
import africa.ekima.app.feature.auth.StudentLoginViewModel
import africa.ekima.app.feature.badges.BadgesViewModel
import africa.ekima.app.feature.badges.GamificationViewModel
import africa.ekima.app.feature.bookmarks.BookmarksViewModel
import africa.ekima.app.feature.dashboard.DashboardViewModel
import africa.ekima.app.feature.learning.LearningViewModel
import africa.ekima.app.feature.lesson.LessonViewModel
import africa.ekima.app.feature.myschool.MySchoolViewModel
import africa.ekima.app.feature.profile.ProfileViewModel
import africa.ekima.app.feature.progress.ProgressViewModel
import africa.ekima.app.feature.resources.ResourcesViewModel
import africa.ekima.app.feature.subscription.SubscriptionViewModel
import africa.ekima.app.navigation.EkimaNavHostViewModel
import africa.ekima.app.navigation.MainScaffoldViewModel
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.unit.dp
import androidx.lifecycle.SavedStateHandle
import coil3.SingletonImageLoader
import coil3.annotation.DelicateCoilApi
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module
import org.koin.mp.KoinPlatform
import stub.api.StubServer
import java.io.File
import java.nio.file.Files
import javax.swing.SwingUtilities
import kotlin.test.assertTrue

/** The program as Main joins it, against the API stand-in. */
@OptIn(ExperimentalTestApi::class, DelicateCoilApi::class)
class AppTest {

    @get:Rule
    val compose = createComposeRule()

    /**
     * JUnit creates a new instance for each test, so every test gets its own server and its own
     * session directory.
     */
    private val server = StubServer(0).start()
    private val sessionDir: File = Files.createTempDirectory("ekima-app").toFile()

    private fun startApp() {
        // Other UI tests in this JVM may have built Coil's loader already; the app sets its own.
        SingletonImageLoader.reset()
        initKoin(server.baseUrl, debugLogging = false)
        // allowOverride lets this SessionStore replace any earlier definition of the type, so the
        // session is read from and written to this test's temporary directory.
        KoinPlatform.getKoin().loadModules(
            listOf(module { single { SessionStore(File(sessionDir, "session.json")) } }),
            allowOverride = true,
        )
        // Restoring runs after the override, so it reads this test's file. The file is missing on
        // a first start and present after a sign-in and a restart.
        KoinPlatform.getKoin().get<AuthSessionManager>().restoreSession()
    }

    @After
    fun tearDown() {
        // Koin's context is global, so stopping it keeps one test's definitions from carrying into
        // the next.
        stopKoin()
        server.stop()
        sessionDir.deleteRecursively()
    }

    /**
     * The width class is fixed at Compact, so the layout does not depend on the test window's
     * size.
     */
    private fun showApp() = compose.setContent { PribeRex(windowWidthSizeClass = EkimaWindowWidthSizeClass.Compact) }

    /**
     * Matches any node whose text contains the string, and waits up to 10,000 ms before failing
     * the test.
     */
    private fun awaitText(text: String) = compose.waitUntilAtLeastOneExists(hasText(text, substring = true), 10_000)

    @Test
    fun everyViewModelThatInitKoinLoadsResolves() {
        startApp()
        val koin = KoinPlatform.getKoin()
        // LessonViewModel gets a handle holding both route arguments, while LearningViewModel gets
        // an empty handle and LoginViewModel an empty string.
        val lesson = SavedStateHandle(mapOf("subjectId" to "sub-bio", "conceptId" to "top-bio-1"))
        // Resolving by class throws if a definition or any of its dependencies is missing, which
        // fails the test with no assertion needed.
        listOf(
            EkimaNavHostViewModel::class, MainScaffoldViewModel::class, StudentLoginViewModel::class,
            RegistrationViewModel::class, BadgesViewModel::class, GamificationViewModel::class,
            BookmarksViewModel::class, DashboardViewModel::class, MySchoolViewModel::class,
            ProfileViewModel::class, ProgressViewModel::class, ResourcesViewModel::class,
            SubscriptionViewModel::class,
        ).forEach { koin.get<Any>(it) }
        koin.get<LoginViewModel> { parametersOf("") }
        koin.get<LearningViewModel> { parametersOf(SavedStateHandle()) }
        koin.get<LessonViewModel> { parametersOf(lesson) }
    }

    @Test
    fun withoutASavedSessionTheAppLeavesTheSplashForSignIn() {
        startApp()
        showApp()
        awaitText("Sign in with your school details.")
    }

    private fun signInSchoolStudent() = runBlocking {
        val school = "sch-001"
        // Signs in through the repository, bypassing the UI, and fails the test unless the login
        // succeeds.
        assertTrue(KoinPlatform.getKoin().get<AuthRepository>().loginStudent("Amina", "Okello", school, "2010-05-14") is AppResult.Success)
    }

    @Test
    fun aSavedSessionOpensTheMainScaffoldAndA401BringsSignInBack() {
        startApp()
        signInSchoolStudent()
        // Stopping Koin drops the in-memory session. Only the session file written during sign-in
        // carries over into the next startApp.
        stopKoin()
        // A restart: the session comes back from the saved file.
        startApp()
        showApp()
        // Seeing More and the user's name shows the main scaffold opened with the restored user.
        awaitText("More")
        awaitText("Amina")

        // Once the server expires its tokens, the next authenticated call gets a 401. The app must
        // then switch back to sign-in with an expiry notice, with no UI action involved.
        server.expireTokens()
        runBlocking { KoinPlatform.getKoin().get<TopicRepository>().getAll() }
        awaitText("Sign in with your school details.")
        awaitText("Your session expired")
    }

    @Test
    fun homeOnTheBarBringsTheDashboardBackFromALessonOpenedThere() {
        startApp()
        signInSchoolStudent()
        showApp()
        awaitText("Popular Concepts")
        // Below the fold: the card is tapped through its click action.
        compose.onNodeWithText("What Is a Cell?").performSemanticsAction(SemanticsActions.OnClick)
        // The dashboard heading disappearing confirms the lesson replaced it before Home is
        // tapped.
        compose.waitUntilDoesNotExist(hasText("Popular Concepts"), 10_000)

        // Navigation pops only on the main (Swing) thread, where the app's clicks arrive.
        SwingUtilities.invokeAndWait { compose.onNodeWithText("Home").performClick() }
        // The dashboard returning shows the tab switch popped the lesson off the stack rather than
        // keeping it.
        awaitText("Popular Concepts")
    }

    @Test
    fun aShortRailPutsTheExtrasThatDoNotFitBehindMore() {
        startApp()
        signInSchoolStudent()
        // A Medium width class inside an 800 by 600 box gives a rail too short to hold every
        // destination.
        compose.setContent {
            Box(Modifier.size(800.dp, 600.dp)) { PribeRex(windowWidthSizeClass = EkimaWindowWidthSizeClass.Medium) }
        }
        awaitText("More")
        // The rail's last row is drawn inside the window, and the extras it leaves out are in the sheet.
        assertTrue(compose.onNodeWithText("More").fetchSemanticsNode().boundsInRoot.bottom <= 600f)
        // Before More is opened no node reads Help, so that extra is not on the rail itself.
        assertTrue(compose.onAllNodesWithText("Help").fetchSemanticsNodes().isEmpty())
        compose.onNodeWithText("More").performClick()
        // Logout appearing marks the sheet as drawn before the other extras are checked.
        awaitText("Logout")
        compose.onNodeWithText("My School").assertExists()
        compose.onNodeWithText("Help").assertExists()
    }
}
