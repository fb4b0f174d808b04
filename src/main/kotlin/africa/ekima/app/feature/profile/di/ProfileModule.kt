package africa.ekima.app.feature.profile.di

import africa.ekima.app.feature.profile.ProfileViewModel
import org.koin.core.module.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The profile feature's Koin graph. The view model is built from the profile repository, the
 * auth session manager and the auth repository.
 */
val profileModule: Module = module {
    // Each get() resolves by its parameter's type, so all three types must be registered in Koin.
    viewModel { ProfileViewModel(get(), get(), get()) }
}
