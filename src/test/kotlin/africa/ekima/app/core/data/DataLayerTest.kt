/*
 * Tests the data layer against a TestBackend; each test opens its own backend and closes it when
 * the block ends. Repositories and the session manager come from the backend's container. A few
 * checks build a second session manager or SessionStore over the same session file to see what a
 * restarted process would find. Covered are session restore, session expiry on a 401, role and
 * account-type refusals, the mapping of HTTP and network failures to AppError, resource paging and
 * filters, and the merging of chapter progress updates.
 */
package africa.ekima.app.core.data

import africa.ekima.app.core.common.error.AppError
import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.data.repository.AuthRepository
import africa.ekima.app.core.data.repository.ChapterRepository
import africa.ekima.app.core.data.repository.ProgressRepository
import africa.ekima.app.core.data.repository.ResourceRepository
import africa.ekima.app.core.data.repository.SchoolRepository
import africa.ekima.app.core.data.repository.TopicRepository
import africa.ekima.app.core.data.session.AuthSessionManager
import africa.ekima.app.core.data.session.AuthState
import africa.ekima.app.core.data.session.SessionStore
import africa.ekima.app.core.model.ResourceType
import africa.ekima.app.core.network.ImageUrlResolver
import africa.ekima.app.testing.TestBackend
import kotlinx.coroutines.runBlocking
import org.junit.Test
import java.io.File
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertTrue

class DataLayerTest {

    /**
     * Unwraps a Success. On a Failure the cast throws ClassCastException, so the test fails at
     * that call.
     */
    private fun <T> AppResult<T>.data(): T = (this as AppResult.Success).data

    @Test
    fun studentLoginIsRestoredAfterARestart() = TestBackend().use { backend ->
        val user = backend.loginSchoolStudent()
        assertIs<AuthState.Authenticated>(backend.get<AuthSessionManager>().authState.value)

        // A new process: a fresh session manager over the same session file.
        val restarted = AuthSessionManager(
            SessionStore(File(backend.sessionDir, "session.json")),
            ImageUrlResolver(backend.server.baseUrl),
        )
        // A new manager starts Unknown and reads nothing until restoreSession is called.
        assertEquals(AuthState.Unknown, restarted.authState.value)
        restarted.restoreSession()
        assertEquals(user.uid, (restarted.authState.value as AuthState.Authenticated).user.uid)
        // A non-null token shows that the access token came back from the file, not only the user.
        assertTrue(restarted.currentAccessToken() != null)
    }

    @Test
    fun anUnauthorizedCallExpiresTheSession() = TestBackend().use { backend ->
        backend.loginSchoolStudent()
        backend.server.expireTokens()
        // This first call after the expiry gets a 401 from the server.
        val result = runBlocking { backend.get<TopicRepository>().getAll() }
        assertEquals(401, ((result as AppResult.Failure).error as AppError.Http).code)
        val sessions = backend.get<AuthSessionManager>()
        // That single 401 moves the state to SessionExpired, drops the in-memory token and leaves
        // a fresh SessionStore nothing to load, so a restart would not sign back in.
        assertEquals(AuthState.SessionExpired, sessions.authState.value)
        assertEquals(null, sessions.currentAccessToken())
        assertEquals(null, SessionStore(File(backend.sessionDir, "session.json")).load())
    }

    @Test
    fun loginsAreRefusedForTheWrongRoleOrAccountType() = TestBackend().use { backend ->
        val auth = backend.get<AuthRepository>()
        runBlocking {
            // Both refusals are compared as whole Failure values, so AppResult and AppError must
            // compare by equality.
            assertEquals(
                AppResult.Failure(AppError.RoleMismatch),
                auth.login("teacher@school.example", TestBackend.INDEPENDENT_PASSWORD),
            )
            assertEquals(
                AppResult.Failure(AppError.AccountTypeMismatch),
                auth.login(TestBackend.SCHOOL_STUDENT_USERNAME, TestBackend.INDEPENDENT_PASSWORD),
            )
        }
        // Refused logins leave the state at Unknown.
        assertEquals(AuthState.Unknown, backend.get<AuthSessionManager>().authState.value)
    }

    @Test
    fun failuresAreMappedToAppErrors() = TestBackend().use { backend ->
        val school = runBlocking { backend.get<SchoolRepository>().getAllSchools() }.data().first().uid
        val wrongDob = runBlocking {
            backend.get<AuthRepository>().loginStudent(
                TestBackend.SEED_FIRST_NAME, TestBackend.SEED_LAST_NAME, school, "2001-01-01",
            )
        }
        // A wrong date of birth comes back as an Http error with code 401 and a non-blank message.
        val error = (wrongDob as AppResult.Failure).error
        assertIs<AppError.Http>(error)
        assertEquals(401, error.code)
        assertTrue(!error.message.isNullOrBlank())
        // The login failure carried no token, so it is no session expiry.
        assertEquals(AuthState.Unknown, backend.get<AuthSessionManager>().authState.value)

        // With the server stopped the same call cannot connect, and it maps to AppError.Network
        // rather than an Http error.
        backend.server.stop()
        val offline = runBlocking { backend.get<SchoolRepository>().getAllSchools() }
        assertEquals(AppResult.Failure(AppError.Network), offline)
    }

    @Test
    fun resourcesArePagedAndFiltered() = TestBackend().use { backend ->
        backend.loginSchoolStudent()
        val resources = backend.get<ResourceRepository>()
        // Example: with limit 2 and more than two resources, page 1 has two items, hasNext true
        // and hasPrevious false. The page at totalPages has hasNext false and hasPrevious true.
        val first = runBlocking { resources.getAll(page = 1, limit = 2) }.data()
        assertEquals(2, first.data.size)
        assertTrue(first.hasNext && !first.hasPrevious && first.total > 2)
        val last = runBlocking { resources.getAll(page = first.totalPages, limit = 2) }.data()
        assertTrue(!last.hasNext && last.hasPrevious)
        // Since total exceeds the limit, the first and last pages differ, and they must share no
        // uids.
        assertTrue(first.data.map { it.uid }.intersect(last.data.map { it.uid }.toSet()).isEmpty())

        val videos = runBlocking { resources.getAll(type = "CONCEPTUAL_VIDEO") }.data().data
        // The filter is passed as the enum's wire string, and every returned item must map back to
        // ResourceType.CONCEPTUAL_VIDEO.
        assertTrue(videos.isNotEmpty() && videos.all { it.type == ResourceType.CONCEPTUAL_VIDEO })
        // File URLs are absolute on the server's host: the base URL without a trailing "v1/" is a
        // prefix of every file.
        assertTrue(videos.all { it.file.startsWith(backend.server.baseUrl.removeSuffix("v1/")) })
        // A search by a known video's name must return at least that video; other matches are
        // allowed.
        val named = runBlocking { resources.getAll(q = videos.first().name) }.data().data
        assertTrue(named.any { it.uid == videos.first().uid })
    }

    @Test
    fun progressUpdatesMergeIntoTheChapterProgress() = TestBackend().use { backend ->
        backend.loginSchoolStudent()
        val topic = runBlocking { backend.get<TopicRepository>().getAll() }.data().first()
        val chapter = runBlocking { backend.get<ChapterRepository>().getAll(topic.uid) }.data().first()
        val progress = backend.get<ProgressRepository>()
        // The first update sets only the notes percentage, and the second only the quiz score.
        runBlocking { progress.updateChapterProgress(chapter.uid, notesPercent = 100) }.data()
        val updated = runBlocking { progress.updateChapterProgress(chapter.uid, quizScore = 50) }.data()
        // Notes stay at 100 after the quiz-only update, so updates merge into stored progress
        // rather than replace it. With notes 100 and quiz 50, overall is expected at 75.
        assertEquals(100, updated.notes)
        assertEquals(50, updated.quiz)
        assertEquals(75, updated.overall)
        // A fresh read must return exactly what the last update returned.
        assertEquals(updated, runBlocking { progress.getChapterProgress(chapter.uid) }.data())
    }
}
