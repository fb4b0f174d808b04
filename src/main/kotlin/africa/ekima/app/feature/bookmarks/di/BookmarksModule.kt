/*
 * Registers BookmarksViewModel with Koin, with its repository resolved by get().
 */
package africa.ekima.app.feature.bookmarks.di

import africa.ekima.app.feature.bookmarks.BookmarksViewModel
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

val bookmarksModule = module {
    viewModel { BookmarksViewModel(get()) }
}
