/*
 * Holds the screen state for a searchable, type-filtered, paged list of resources, plus the
 * currently opened resource and its bookmark flag. Construction either marks the screen locked or
 * loads page one and starts watching the query. Type changes and retries reload at once, while
 * query edits reload after a pause. loadMore appends later pages. Each request reads the query and
 * type from the current state, so the state must be updated before a load starts.
 */
package africa.ekima.app.feature.resources

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.data.mapper.toApiValue
import africa.ekima.app.core.data.repository.ResourceRepository
import africa.ekima.app.core.data.session.AuthSessionManager
import africa.ekima.app.core.data.session.AuthState
import africa.ekima.app.core.data.session.hasActiveSubscription
import africa.ekima.app.core.data.session.isIndependentAccount
import africa.ekima.app.core.model.PagedResult
import africa.ekima.app.core.model.Resource
import africa.ekima.app.core.model.ResourceType
import africa.ekima.app.core.ui.error.toUserMessage

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ResourcesViewModel(
    private val resourceRepository: ResourceRepository,
    private val authSessionManager: AuthSessionManager,
) : ViewModel() {
    private val _uiState = MutableStateFlow(ResourcesUiState())
    val uiState: StateFlow<ResourcesUiState> = _uiState.asStateFlow()
    private val queryFlow = MutableStateFlow("")
    private var loadJob: Job? = null
    private var loadMoreJob: Job? = null

    /** Resources are locked for independent accounts without an active subscription. */
    private fun isLocked(): Boolean {
        // With no authenticated user the screen is not locked.
        val user = (authSessionManager.authState.value as? AuthState.Authenticated)?.user
            ?: return false
        return user.isIndependentAccount && !user.hasActiveSubscription
    }

    init {
        // The lock is checked only here, so if it applies, no load and no query watcher are ever
        // started.
        if (isLocked()) {
            _uiState.update { it.copy(isLoading = false, isLocked = true) }
        } else {
            load()
            viewModelScope.launch {
                // drop(1) skips the initial empty query, which the load above already covers. With
                // the debounce, typing "a" then "ab" within 400 ms triggers a single load, and
                // collectLatest drops a waiting load when a newer query arrives.
                queryFlow.drop(1).debounce(400).collectLatest { load() }
            }
        }
    }

    fun onQueryChange(query: String) {
        // The state is set first because fetch reads the query from the state, not from queryFlow.
        _uiState.update { it.copy(query = query) }
        queryFlow.value = query
    }

    fun onTypeSelected(type: ResourceType?) {
        _uiState.update { it.copy(selectedType = type) }
        load()
    }

    fun retry() = load()

    fun loadMore() {
        val s = _uiState.value
        // Skips the call when there is no next page or when either request is already running.
        if (!s.hasNext || s.isLoadingMore || s.isLoading) return
        _uiState.update { it.copy(isLoadingMore = true) }
        loadMoreJob = viewModelScope.launch {
            // The page comes from the snapshot taken above, so after page 2 this requests page 3.
            // On failure the page is unchanged, and the next call retries the same page without
            // showing an error.
            when (val result = fetch(s.page + 1)) {
                is AppResult.Success -> _uiState.update {
                    it.copy(
                        resources = it.resources + result.data.data,
                        page = result.data.page,
                        hasNext = result.data.hasNext,
                        isLoadingMore = false,
                    )
                }
                is AppResult.Failure -> _uiState.update { it.copy(isLoadingMore = false) }
            }
        }
    }

    fun onResourceOpened(resource: Resource?) {
        _uiState.update { it.copy(openedResource = resource) }
    }

    fun onBookmarkToggle(resource: Resource) {
        // A null flag counts as not bookmarked, so toggling it sets true.
        val newValue = resource.bookmarked != true
        applyBookmarkState(resource.uid, newValue) // optimistic
        viewModelScope.launch {
            val result = if (newValue) resourceRepository.bookmark(resource.uid)
            else resourceRepository.unbookmark(resource.uid)
            // The rollback restores the old value, except that a previous null becomes false.
            if (result is AppResult.Failure) applyBookmarkState(resource.uid, !newValue)
        }
    }

    private fun applyBookmarkState(uid: String, bookmarked: Boolean) {
        // Both the list entry and the opened copy change, so the detail view and the list stay in
        // step.
        _uiState.update { s ->
            s.copy(
                resources = s.resources.map {
                    if (it.uid == uid) it.copy(bookmarked = bookmarked) else it
                },
                openedResource = s.openedResource?.let {
                    if (it.uid == uid) it.copy(bookmarked = bookmarked) else it
                },
            )
        }
    }

    private fun load() {
        // A new first page replaces whatever an earlier load or next page would still bring.
        loadJob?.cancel()
        loadMoreJob?.cancel()
        // isLoadingMore is reset because the cancelled next-page job can no longer clear it.
        _uiState.update { it.copy(isLoading = true, isLoadingMore = false, errorMessage = null) }
        loadJob = viewModelScope.launch {
            // The first page replaces the list instead of appending to it.
            when (val result = fetch(1)) {
                is AppResult.Success -> _uiState.update {
                    it.copy(
                        resources = result.data.data,
                        page = result.data.page,
                        hasNext = result.data.hasNext,
                        isLoading = false,
                    )
                }
                is AppResult.Failure -> _uiState.update {
                    // On failure the previous list is kept and only the message is set.
                    it.copy(
                        isLoading = false,
                        errorMessage = result.error.toUserMessage("Couldn't load resources."),
                    )
                }
            }
        }
    }

    private suspend fun fetch(page: Int): AppResult<PagedResult<Resource>> =
        resourceRepository.getAll(
            q = _uiState.value.query.ifBlank { null },
            type = _uiState.value.selectedType?.toApiValue(),
            page = page,
        )
}
