/*
 * Starts the global Koin container with the app configuration module, then the network, data,
 * navigation and feature modules, so later code can resolve dependencies by type. The base URL and
 * logging flag reach the other modules only through appConfigModule.
 */
package africa.ekima.app

import africa.ekima.app.core.data.di.dataModule
import africa.ekima.app.core.data.di.platformDataModule
import africa.ekima.app.core.network.di.networkModule
import africa.ekima.app.di.appConfigModule
import africa.ekima.app.di.navHostModule
import africa.ekima.app.feature.auth.di.authFeatureModule
import africa.ekima.app.feature.badges.di.badgesModule
import africa.ekima.app.feature.bookmarks.di.bookmarksModule
import africa.ekima.app.feature.dashboard.di.dashboardModule
import africa.ekima.app.feature.learning.di.learningModule
import africa.ekima.app.feature.lesson.di.lessonModule
import africa.ekima.app.feature.myschool.di.mySchoolModule
import africa.ekima.app.feature.profile.di.profileModule
import africa.ekima.app.feature.progress.di.progressModule
import africa.ekima.app.feature.resources.di.resourcesModule
import africa.ekima.app.feature.subscription.di.subscriptionModule
import org.koin.core.KoinApplication
import org.koin.core.context.startKoin

/**
 * appDeclaration defaults to doing nothing, so callers pass only the URL and logging flag unless
 * they need extra setup.
 */
fun initKoin(
    baseUrl: String,
    debugLogging: Boolean,
    appDeclaration: KoinApplication.() -> Unit = {},
) {
    // startKoin registers one process-wide context, so a second call while it is running throws.
    startKoin {
        // Caller setup runs before modules are added, so anything it configures, such as a logger,
        // is ready when they load.
        appDeclaration()
        // Under Koin's default override setting, a later module's definition of a type replaces an
        // earlier one, so list order matters.
        modules(
            appConfigModule(baseUrl, debugLogging),
            networkModule, dataModule, platformDataModule,
            navHostModule, authFeatureModule, badgesModule, bookmarksModule,
            dashboardModule, learningModule, lessonModule,
            mySchoolModule, profileModule, progressModule,
            resourcesModule, subscriptionModule,
        )
    }
}
