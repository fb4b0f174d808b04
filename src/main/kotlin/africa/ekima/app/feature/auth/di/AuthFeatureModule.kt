package africa.ekima.app.feature.auth.di

import africa.ekima.app.feature.auth.LoginViewModel
import africa.ekima.app.feature.auth.RegistrationViewModel
import africa.ekima.app.feature.auth.StudentLoginViewModel
import org.koin.core.module.Module
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

/** The auth feature's view models; the username login takes the username to prefill as its parameter. */
val authFeatureModule: Module = module {
    viewModel { StudentLoginViewModel(get(), get()) }
    viewModel { (username: String) -> LoginViewModel(get(), username) }
    viewModel { RegistrationViewModel(get()) }
}
