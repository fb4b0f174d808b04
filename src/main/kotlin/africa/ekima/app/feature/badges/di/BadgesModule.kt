/*
 * Registers both badge-feature view models with Koin, each built from dependencies that get()
 * resolves by type.
 */
package africa.ekima.app.feature.badges.di

import africa.ekima.app.feature.badges.BadgesViewModel
import africa.ekima.app.feature.badges.GamificationViewModel
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

val badgesModule = module {
    viewModel { BadgesViewModel(get(), get(), get()) }
    viewModel { GamificationViewModel(get()) }
}
