/*
 * Registers ProgressViewModel with Koin, resolving both repositories and the session manager by
 * type.
 */
package africa.ekima.app.feature.progress.di

import africa.ekima.app.feature.progress.ProgressViewModel
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

val progressModule = module {
    viewModel { ProgressViewModel(get(), get(), get()) }
}
