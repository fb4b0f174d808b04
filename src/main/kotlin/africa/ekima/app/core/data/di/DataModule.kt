/*
 * Wires the data layer for Koin. Each repository, the session manager and the gamification manager
 * is a single, so every screen shares one instance and whatever state it holds. Constructor
 * arguments come from get(), so the APIs and ImageUrlResolver must be defined in another loaded
 * module. platformDataModule supplies the SessionStore separately, and both modules must be loaded
 * for AuthSessionManager to resolve.
 */
package africa.ekima.app.core.data.di

import africa.ekima.app.core.data.gamification.GamificationManager
import africa.ekima.app.core.data.repository.AuthRepository
import africa.ekima.app.core.data.repository.BadgeRepository
import africa.ekima.app.core.data.repository.ChapterRepository
import africa.ekima.app.core.data.repository.ProfileRepository
import africa.ekima.app.core.data.repository.ProgressRepository
import africa.ekima.app.core.data.repository.QuestionRepository
import africa.ekima.app.core.data.repository.ResourceRepository
import africa.ekima.app.core.data.repository.SchoolRepository
import africa.ekima.app.core.data.repository.StudentRepository
import africa.ekima.app.core.data.repository.SubscriptionRepository
import africa.ekima.app.core.data.repository.TopicRepository
import africa.ekima.app.core.data.session.AuthSessionManager
import africa.ekima.app.core.data.session.SessionStore
import africa.ekima.app.core.network.SessionTokenProvider
import org.koin.dsl.bind
import org.koin.dsl.module
import java.io.File

val dataModule = module {
    // bind makes this same single answer lookups of SessionTokenProvider too. The token reader
    // therefore gets the very instance that AuthRepository and ProfileRepository update, not a
    // second one with a session of its own.
    single { AuthSessionManager(store = get(), imageUrlResolver = get()) } bind SessionTokenProvider::class
    single { AuthRepository(authApi = get(), sessionManager = get(), imageUrlResolver = get()) }
    single { ChapterRepository(chapterApi = get(), imageUrlResolver = get()) }
    single { ProfileRepository(userApi = get(), sessionManager = get(), imageUrlResolver = get()) }
    single { ProgressRepository(progressApi = get(), imageUrlResolver = get()) }
    single { QuestionRepository(questionApi = get(), imageUrlResolver = get()) }
    single { ResourceRepository(resourceApi = get(), imageUrlResolver = get()) }
    single { SchoolRepository(schoolApi = get(), imageUrlResolver = get()) }
    single { StudentRepository(studentApi = get(), imageUrlResolver = get()) }
    single { TopicRepository(topicApi = get(), imageUrlResolver = get()) }
    single { BadgeRepository(badgeApi = get(), spinWheelApi = get(), imageUrlResolver = get()) }
    single { SubscriptionRepository(subscriptionApi = get()) }
    // GamificationManager keeps its event list and offered-badge set in memory, so it has to stay
    // a single for them to hold across screens.
    single { GamificationManager(badgeRepository = get()) }
}

/** The session file lives under the user's home, in the app's own folder. */
val platformDataModule = module {
    single { SessionStore(File(File(System.getProperty("user.home"), ".ekimastudent"), "session.json")) }
}
