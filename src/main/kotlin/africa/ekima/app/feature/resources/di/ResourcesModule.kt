/*
 * Declares the Koin module that builds the resources screen's ViewModel, taking the resource
 * repository and the session manager from the container each time a new ViewModel instance is
 * made.
 */
package africa.ekima.app.feature.resources.di

import africa.ekima.app.core.data.repository.ResourceRepository
import africa.ekima.app.core.data.session.AuthSessionManager
import africa.ekima.app.feature.resources.ResourcesViewModel
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

val resourcesModule = module {
    // Registered with viewModel so each screen's ViewModelStoreOwner keeps one instance across
    // configuration changes.
    viewModel {
        // Both dependencies must be declared in another loaded module, or resolution fails here.
        ResourcesViewModel(
            resourceRepository = get<ResourceRepository>(),
            authSessionManager = get<AuthSessionManager>(),
        )
    }
}
