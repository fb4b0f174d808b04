/*
 * Registers SubscriptionViewModel in Koin, resolving its repository from the container by type.
 */
package africa.ekima.app.feature.subscription.di

import africa.ekima.app.feature.subscription.SubscriptionViewModel
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

val subscriptionModule = module {
    viewModel { SubscriptionViewModel(get()) }
}
