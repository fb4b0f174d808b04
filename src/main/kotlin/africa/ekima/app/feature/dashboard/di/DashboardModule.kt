/*
 * Tells Koin how to build the dashboard view model from dependencies resolved out of the
 * container.
 */
package africa.ekima.app.feature.dashboard.di

import africa.ekima.app.core.data.repository.ChapterRepository
import africa.ekima.app.core.data.repository.SchoolRepository
import africa.ekima.app.core.data.repository.StudentRepository
import africa.ekima.app.core.data.repository.TopicRepository
import africa.ekima.app.core.data.session.AuthSessionManager
import africa.ekima.app.feature.dashboard.DashboardViewModel
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

val dashboardModule = module {
    viewModel {
        // The arguments are positional, so they must follow the constructor's parameter order.
        // Each get throws when the view model is created if its type has no Koin definition.
        DashboardViewModel(
            get<StudentRepository>(),
            get<SchoolRepository>(),
            get<ChapterRepository>(),
            get<TopicRepository>(),
            get<AuthSessionManager>(),
        )
    }
}
