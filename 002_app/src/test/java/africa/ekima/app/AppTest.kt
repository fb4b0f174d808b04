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
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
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
import kotlin.test.assertTrue

/** The program as Main joins it, against the API stand-in. */
@OptIn(ExperimentalTestApi::class, DelicateCoilApi::class)
class AppTest {

    @get:Rule
    val compose = createComposeRule()

    private val server = StubServer(0).start()
    private val sessionDir: File = Files.createTempDirectory("ekima-app").toFile()

    private fun startApp() {
        // Other UI tests in this JVM may have built Coil's loader already; the app sets its own.
        SingletonImageLoader.reset()
        initKoin(server.baseUrl, debugLogging = false)
        KoinPlatform.getKoin().loadModules(
            listOf(module { single { SessionStore(File(sessionDir, "session.json")) } }),
            allowOverride = true,
        )
        KoinPlatform.getKoin().get<AuthSessionManager>().restoreSession()
    }

    @After
    fun tearDown() {
        stopKoin()
        server.stop()
        sessionDir.deleteRecursively()
    }

    private fun showApp() = compose.setContent { PribeRex(windowWidthSizeClass = EkimaWindowWidthSizeClass.Compact) }

    private fun awaitText(text: String) = compose.waitUntilAtLeastOneExists(hasText(text, substring = true), 10_000)

    @Test
    fun everyViewModelThatInitKoinLoadsResolves() {
        startApp()
        val koin = KoinPlatform.getKoin()
        val lesson = SavedStateHandle(mapOf("subjectId" to "sub-bio", "conceptId" to "top-bio-1"))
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

    @Test
    fun aSavedSessionOpensTheMainScaffoldAndA401BringsSignInBack() {
        startApp()
        runBlocking {
            val school = "sch-001"
            assertTrue(KoinPlatform.getKoin().get<AuthRepository>().loginStudent("Amina", "Okello", school, "2010-05-14") is AppResult.Success)
        }
        stopKoin()
        // A restart: the session comes back from the saved file.
        startApp()
        showApp()
        awaitText("More")
        awaitText("Amina")

        server.expireTokens()
        runBlocking { KoinPlatform.getKoin().get<TopicRepository>().getAll() }
        awaitText("Sign in with your school details.")
        awaitText("Your session expired")
    }
}
