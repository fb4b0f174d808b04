/*
 * Registers the navigation-layer Koin bindings: one shared FullscreenChromeState and factories for
 * the two navigation view models. The view models' dependencies are resolved from other loaded
 * modules. Because FullscreenChromeState is a single, MainScaffoldViewModel receives the same
 * instance as every other consumer.
 */
package africa.ekima.app.di

import africa.ekima.app.core.data.gamification.GamificationManager
import africa.ekima.app.core.data.repository.AuthRepository
import africa.ekima.app.core.data.session.AuthSessionManager
import africa.ekima.app.core.navigation.FullscreenChromeState
import africa.ekima.app.core.network.AuthTokenCache
import africa.ekima.app.navigation.EkimaNavHostViewModel
import africa.ekima.app.navigation.MainScaffoldViewModel
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

val navHostModule = module {
    single { FullscreenChromeState() }
    // Each get<T>() throws when the view model is created if no loaded module binds T.
    viewModel {
        EkimaNavHostViewModel(
            authSessionManager = get<AuthSessionManager>(),
            gamificationManager = get<GamificationManager>(),
            authTokenCache = get<AuthTokenCache>(),
        )
    }
    viewModel {
        MainScaffoldViewModel(
            authRepository = get<AuthRepository>(),
            authSessionManager = get<AuthSessionManager>(),
            fullscreenChromeState = get<FullscreenChromeState>(),
        )
    }
}
