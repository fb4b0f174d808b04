/*
 * Seeds two bookmarks through ResourceRepository as a logged-in school student. It then checks
 * that BookmarksViewModel lists both, and that remove drops one from uiState and from the server.
 */
package africa.ekima.app.feature.bookmarks

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.data.repository.ResourceRepository
import africa.ekima.app.feature.bookmarks.di.bookmarksModule
import africa.ekima.app.testing.TestBackend
import africa.ekima.app.testing.awaitValue
import kotlinx.coroutines.runBlocking
import org.junit.Test
import kotlin.test.assertEquals

class BookmarksTest {

    @Test
    fun bookmarksListedAndOneRemoved() = TestBackend(bookmarksModule).use { backend ->
        backend.loginSchoolStudent()
        val repository = backend.get<ResourceRepository>()
        // The bookmarks are added before the view model is created, so its first load must find
        // both.
        runBlocking {
            repository.bookmark("res-bio-cell-video")
            repository.bookmark("res-bio-cell-model")
        }
        val vm = backend.get<BookmarksViewModel>()

        val loaded = awaitValue(vm.uiState) { !it.isLoading }
        // The uids are compared as sets, so the listing order is not part of the check.
        assertEquals(setOf("res-bio-cell-video", "res-bio-cell-model"), loaded.bookmarks.map { it.uid }.toSet())

        vm.remove(loaded.bookmarks.single { it.uid == "res-bio-cell-video" })
        awaitValue(vm.uiState) { it.bookmarks.map { r -> r.uid } == listOf("res-bio-cell-model") }
        val onServer = runBlocking { repository.getBookmarks() } as AppResult.Success
        // getBookmarks wraps a result whose data holds another data list, hence the data.data
        // access.
        assertEquals(listOf("res-bio-cell-model"), onServer.data.data.map { it.uid })
    }
}
