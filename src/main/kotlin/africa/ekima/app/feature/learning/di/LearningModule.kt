/*
 * Registers LearningViewModel with Koin, which fills each of its four constructor arguments by
 * type from the graph.
 */
package africa.ekima.app.feature.learning.di

import africa.ekima.app.feature.learning.LearningViewModel
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

/**
 * The SavedStateHandle comes first: it carries the nav argument "subject" that filters the list.
 */
val learningModule = module {
    viewModel { LearningViewModel(get(), get(), get(), get()) }
}
