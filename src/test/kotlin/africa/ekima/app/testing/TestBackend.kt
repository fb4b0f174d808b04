/*
 * Starts a StubServer on a free port and a global Koin context holding the app's network, data and
 * platform data modules, plus any extra modules a test passes. The server's baseUrl is registered
 * under the name baseUrl, debugLogging is set to false, and the SessionStore file is placed in a
 * temporary directory. Tests resolve objects with get, sign in one of the seed users, and must
 * close the backend, usually through use, so that Koin stops, the server stops and the directory
 * is deleted. Because startKoin is global, only one TestBackend can be open at a time.
 */
package africa.ekima.app.testing

import africa.ekima.app.core.data.di.dataModule
import africa.ekima.app.core.data.di.platformDataModule
import africa.ekima.app.core.data.repository.AuthRepository
import africa.ekima.app.core.data.repository.SchoolRepository
import africa.ekima.app.core.data.session.SessionStore
import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.model.User
import africa.ekima.app.core.network.di.networkModule
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import stub.api.StubServer
import java.io.File
import java.nio.file.Files

/**
 * The app's own network and data modules, wired as the program wires them, against the API
 * stand-in on a free loopback port, with the session file in a temporary folder.
 */
class TestBackend(
    vararg extraModules: Module,
    val sessionDir: File = Files.createTempDirectory("ekima-session").toFile(),
) : AutoCloseable {
    /**
     * Port 0 lets the system pick a free port. The server is created before koin, so baseUrl is
     * known when Koin resolves it.
     */
    val server: StubServer = StubServer(0).start()
    val koin: Koin = startKoin {
        modules(
            module {
                single(named("baseUrl")) { server.baseUrl }
                single(named("debugLogging")) { false }
            },
            networkModule, dataModule, platformDataModule,
            module { single { SessionStore(File(sessionDir, "session.json")) } },
            *extraModules,
        )
    }.koin

    /**
     * Reified, so T can come from the expected type, as in ResourcesViewModel(backend.get(),
     * backend.get()).
     */
    inline fun <reified T : Any> get(): T = koin.get()

    /** The seed's school-managed student. */
    fun loginSchoolStudent(): User = runBlocking {
        // Uses the first school returned. If either call fails, the casts throw and the test fails
        // there.
        val school = (get<SchoolRepository>().getAllSchools() as AppResult.Success).data.first().uid
        val result = get<AuthRepository>().loginStudent(SEED_FIRST_NAME, SEED_LAST_NAME, school, SEED_DOB)
        (result as AppResult.Success).data
    }

    /** The seed's independent learner, without a subscription. */
    fun loginIndependent(): User = runBlocking {
        (get<AuthRepository>().login(INDEPENDENT_PHONE, INDEPENDENT_PASSWORD) as AppResult.Success).data
    }

    /**
     * Stopping Koin lets the next test call startKoin again. Deleting the directory also removes
     * the session file.
     */
    override fun close() {
        stopKoin()
        server.stop()
        sessionDir.deleteRecursively()
    }

    /**
     * These credentials have to match the users the server is seeded with.
     */
    companion object {
        const val SEED_FIRST_NAME = "Amina"
        const val SEED_LAST_NAME = "Okello"
        const val SEED_DOB = "2010-05-14"
        const val INDEPENDENT_PHONE = "0700000001"
        const val INDEPENDENT_PASSWORD = "Passw0rd!"
        const val SCHOOL_STUDENT_USERNAME = "amina.okello@school.example"
    }
}

/** Waits (10 s at most) for the first value of [flow] that [predicate] accepts. */
fun <T> awaitValue(flow: Flow<T>, predicate: (T) -> Boolean): T =
    runBlocking { withTimeout(10_000) { flow.first(predicate) } }
