package africa.ekima.app.feature.resources

import africa.ekima.app.core.model.Resource
import africa.ekima.app.core.model.ResourceType

/**
 * UI state of the resources screen.
 */
data class ResourcesUiState(
    val isLoading: Boolean = true,
    val isLoadingMore: Boolean = false,
    val resources: List<Resource> = emptyList(),
    val query: String = "",
    val selectedType: ResourceType? = null,
    val page: Int = 1,
    val hasNext: Boolean = false,
    val errorMessage: String? = null,
    /** The currently opened resource, or null when none is open. */
    val openedResource: Resource? = null,
    val isLocked: Boolean = false,
) {
    /**
     * False while loading or when an error is set, so the empty view never replaces the spinner or
     * error message.
     */
    val isEmpty: Boolean get() = !isLoading && errorMessage == null && resources.isEmpty()
}
