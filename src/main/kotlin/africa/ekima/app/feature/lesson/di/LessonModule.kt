/*
 * Declares a Koin module that supplies LessonViewModel instances through Koin's viewModel
 * definition.
 */
package africa.ekima.app.feature.lesson.di

import africa.ekima.app.feature.lesson.LessonViewModel
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

val lessonModule = module {
    // Each get() resolves one constructor argument by its type from the loaded Koin modules.
    viewModel { LessonViewModel(get(), get(), get(), get(), get(), get(), get()) }
}
