/*
 * Loads the bookmark list once on creation and holds the open resource and any removal error for
 * BookmarksScreen. load and retry fetch the list from the repository. remove asks the server to
 * drop the bookmark and edits the local list only on success, also closing the resource if it is
 * the one removed.
 */
package africa.ekima.app.feature.bookmarks

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.data.repository.ResourceRepository
import africa.ekima.app.core.model.Resource
import africa.ekima.app.core.ui.error.toUserMessage
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

data class BookmarksUiState(
    val isLoading: Boolean = true,
    val bookmarks: List<Resource> = emptyList(),
    val errorMessage: String? = null,
    /** The resource open in the content renderer, or null. */
    val openedResource: Resource? = null,
    val actionError: String? = null,
) {
    /**
     * True only after a load has finished without an error and returned nothing.
     */
    val isEmpty: Boolean get() = !isLoading && errorMessage == null && bookmarks.isEmpty()
}

class BookmarksViewModel(
    private val resourceRepository: ResourceRepository,
) : ViewModel() {
    private val _uiState = MutableStateFlow(BookmarksUiState())
    val uiState: StateFlow<BookmarksUiState> = _uiState.asStateFlow()

    init {
        load()
    }

    fun retry() = load()

    fun onResourceOpened(resource: Resource?) {
        // Passing null closes the open resource.
        _uiState.update { it.copy(openedResource = resource) }
    }

    /** Leaves the list only once the server has dropped the bookmark. */
    fun remove(resource: Resource) {
        // An earlier removal error is cleared at once, before the request runs.
        _uiState.update { it.copy(actionError = null) }
        viewModelScope.launch {
            // On success, the list is filtered by uid, so a uid not in the list changes nothing;
            // an open resource with the same uid is closed as well.
            when (val result = resourceRepository.unbookmark(resource.uid)) {
                is AppResult.Success -> _uiState.update { s ->
                    s.copy(
                        bookmarks = s.bookmarks.filterNot { it.uid == resource.uid },
                        openedResource = s.openedResource?.takeUnless { it.uid == resource.uid },
                    )
                }
                is AppResult.Failure -> _uiState.update {
                    it.copy(actionError = result.error.toUserMessage("Couldn't remove the bookmark."))
                }
            }
        }
    }

    private fun load() {
        _uiState.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            // The resources are read from result.data.data, one level inside the response.
            when (val result = resourceRepository.getBookmarks()) {
                is AppResult.Success -> _uiState.update { it.copy(isLoading = false, bookmarks = result.data.data) }
                is AppResult.Failure -> _uiState.update {
                    it.copy(isLoading = false, errorMessage = result.error.toUserMessage("Couldn't load your bookmarks."))
                }
            }
        }
    }
}
