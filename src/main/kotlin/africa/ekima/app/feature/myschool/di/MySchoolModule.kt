/*
 * Registers MySchoolViewModel with Koin, resolving its repository and session manager by type.
 */
package africa.ekima.app.feature.myschool.di

import africa.ekima.app.feature.myschool.MySchoolViewModel
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

val mySchoolModule = module {
    viewModel { MySchoolViewModel(get(), get()) }
}
