/*
 * Tests ResourcesViewModel against a running TestBackend: paging and type filtering, bookmarks
 * that reach the server or roll back, late answers for superseded requests being dropped, and the
 * locked upsell for an independent learner. Each test opens its own TestBackend with use, so Koin
 * and the server are shut down when it ends. Two tests build the view model on a
 * ResourceRepository whose API is wrapped in SixPerPage, which forces six-item pages and can hold
 * unfiltered requests. State is read by polling uiState through awaitValue until a predicate
 * holds, with each wait capped at 10 seconds.
 */
package africa.ekima.app.feature.resources

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.data.repository.ResourceRepository
import africa.ekima.app.core.model.ResourceType
import africa.ekima.app.core.navigation.FullscreenChromeState
import africa.ekima.app.core.network.dto.PagedResponseDto
import africa.ekima.app.core.network.dto.ResourceDto
import africa.ekima.app.core.network.service.ResourceApi
import africa.ekima.app.testing.TestBackend
import africa.ekima.app.testing.awaitValue
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.update
import org.junit.Rule
import org.junit.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class ResourcesViewModelTest {
    @get:Rule
    val compose = createComposeRule()

    /**
     * The app's resource API asking for pages of 6, so the 16 seed resources span three pages.
     * Unfiltered requests are counted and wait for [unfilteredHold], so a test can make them answer late.
     */
    private class SixPerPage(private val api: ResourceApi) : ResourceApi by api {
        // Starts completed, so unfiltered requests pass straight through until a test swaps in a
        // fresh deferred. A request reads this property when it arrives, so a request already
        // waiting stays on the deferred it saw.
        var unfilteredHold = CompletableDeferred(Unit)
        // Counted before the wait, so a test can tell that a request has arrived even while it is
        // held.
        val unfilteredCalls = MutableStateFlow(0)
        override suspend fun getAll(name: String?, type: String?, page: Int, limit: Int): PagedResponseDto<ResourceDto> {
            if (type == null) {
                unfilteredCalls.update { it + 1 }
                unfilteredHold.await()
            }
            // The caller's limit is ignored and 6 is sent instead, so the 16 resources come as
            // pages of 6, 6 and 4.
            return api.getAll(name, type, page, 6)
        }
    }

    /**
     * Asks the repository for the bookmark uids every 50 ms until predicate accepts a list. The
     * cast to AppResult.Success throws on a failed call, so the wait ends with an exception
     * instead of retrying.
     */
    private fun TestBackend.awaitBookmarks(predicate: (List<String>) -> Boolean) = awaitValue(
        flow {
            while (true) {
                emit((get<ResourceRepository>().getBookmarks() as AppResult.Success).data.data.map { it.uid })
                delay(50)
            }
        },
        predicate,
    )

    @Test
    fun `load more pages through all resources, a type filters them and a bookmark toggles on the server`() {
        TestBackend().use { backend ->
            backend.loginSchoolStudent()
            // Only the API is wrapped; the repository's other dependency and the view model's come
            // from Koin.
            val vm = ResourcesViewModel(ResourceRepository(SixPerPage(backend.get()), backend.get()), backend.get())
            val first = awaitValue(vm.uiState) { !it.isLoading }
            assertEquals(6, first.resources.size)
            assertTrue(first.hasNext)
            vm.loadMore()
            awaitValue(vm.uiState) { it.resources.size == 12 && !it.isLoadingMore }
            vm.loadMore()
            // Page 3 holds the last 4 resources, giving 6 + 6 + 4 = 16.
            val last = awaitValue(vm.uiState) { it.resources.size == 16 && !it.isLoadingMore }
            // distinctBy checks that appending pages added no duplicates, and hasNext is false
            // because page 3 is the last.
            assertEquals(listOf(3, false, 16), listOf(last.page, last.hasNext, last.resources.distinctBy { it.uid }.size))

            vm.onTypeSelected(ResourceType.THREE_D_MODEL)
            val models = awaitValue(vm.uiState) { !it.isLoading }.resources
            assertEquals(listOf("res-bio-cell-model", "res-chem-atom-model"), models.map { it.uid })
            // A new type restarts the list from page 1.
            assertEquals(1, vm.uiState.value.page)

            val model = models.first()
            vm.onResourceOpened(model)
            vm.onBookmarkToggle(model)
            // The bookmark shows at once on the opened resource, before the server answers;
            // awaitBookmarks then confirms that the server stored it.
            assertEquals(true, vm.uiState.value.openedResource?.bookmarked)
            backend.awaitBookmarks { it == listOf(model.uid) }
            // The first list entry is the same model, now bookmarked, so this toggle removes the
            // bookmark, and the list copy changes at once.
            vm.onBookmarkToggle(vm.uiState.value.resources.first())
            assertEquals(false, vm.uiState.value.resources.first().bookmarked)
            backend.awaitBookmarks { it.isEmpty() }

            // A refused bookmark puts the previous value back.
            val unknown = model.copy(uid = "res-missing", bookmarked = false)
            // The server knows no resource with this uid, so the toggle is refused.
            vm.onResourceOpened(unknown)
            vm.onBookmarkToggle(unknown)
            // Flipped right away, then set back to false once the refusal comes in.
            assertEquals(true, vm.uiState.value.openedResource?.bookmarked)
            awaitValue(vm.uiState) { it.openedResource?.bookmarked == false }
        }
    }

    @Test
    fun `a late answer for an earlier type or page does not replace the newest list`() = TestBackend().use { backend ->
        backend.loginSchoolStudent()
        val api = SixPerPage(backend.get())
        val vm = ResourcesViewModel(ResourceRepository(api, backend.get()), backend.get())
        awaitValue(vm.uiState) { !it.isLoading }
        val models = listOf("res-bio-cell-model", "res-chem-atom-model")
        // A fresh deferred is set before the request, and the wait for the counter to rise ensures
        // the request is parked in SixPerPage before the test goes on.
        fun holdUnfiltered(request: () -> Unit) {
            api.unfilteredHold = CompletableDeferred()
            val calls = api.unfilteredCalls.value
            request()
            awaitValue(api.unfilteredCalls) { it > calls }
        }
        // Waits for the two-model list, then releases the held answer; the list and page must
        // still be the models and page 1 afterwards.
        fun assertModelsStayAfterTheHeldAnswer() {
            awaitValue(vm.uiState) { !it.isLoading && it.resources.map { r -> r.uid } == models }
            api.unfilteredHold.complete(Unit)
            // Nothing signals that the late answer has been handled, so a fixed 500 ms pause gives
            // it time to land.
            Thread.sleep(500)
            assertEquals(listOf(models, 1), vm.uiState.value.let { listOf(it.resources.map { r -> r.uid }, it.page) })
        }

        // A next page still on its way when the type changes.
        holdUnfiltered { vm.loadMore() }
        // Chosen while the page-2 request for all types is still held.
        vm.onTypeSelected(ResourceType.THREE_D_MODEL)
        assertModelsStayAfterTheHeldAnswer()

        // A first page for all types that answers after the one for 3D models.
        holdUnfiltered { vm.onTypeSelected(null) }
        // Chosen while the first page for all types is still held, so the 3D-model answer arrives
        // first.
        vm.onTypeSelected(ResourceType.THREE_D_MODEL)
        assertModelsStayAfterTheHeldAnswer()
    }

    @Test
    fun `an independent learner without a subscription gets the locked upsell leading to the subscription screen`() =
        TestBackend().use { backend ->
            backend.loginIndependent()
            // Both dependencies come straight from Koin, without SixPerPage.
            val vm = ResourcesViewModel(backend.get(), backend.get())
            val state = vm.uiState.value
            // Read straight after construction, without waiting: the locked state shows no loading
            // and no resources.
            assertEquals(listOf(true, false, 0), listOf(state.isLocked, state.isLoading, state.resources.size))

            var subscriptionOpened = false
            compose.setContent {
                ResourcesScreen(
                    onNavigateToSubscription = { subscriptionOpened = true },
                    viewModel = vm,
                    fullscreenChromeState = FullscreenChromeState(),
                )
            }
            // Tapping Subscribe must call onNavigateToSubscription.
            compose.onNodeWithText("Subscribe").performClick()
            assertTrue(subscriptionOpened)
        }
}
