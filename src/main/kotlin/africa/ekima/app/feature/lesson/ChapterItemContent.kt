/*
 * Draws one chapter row of a lazy list from its index, expanding it when it is selected and
 * passing that index to the chapter-selection action on click.
 */
package africa.ekima.app.feature.lesson

import africa.ekima.app.core.model.Chapter

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class ChapterItemContent(
    private val items: List<Chapter>,
    private val uiState: LessonUiState,
    private val actions: ChapterNavigationActions,
) {
    @Composable
    fun LazyItemScope.invoke(index: Int) {
        val chapter = items[index]
        // At most one row is expanded, and a selected index that matches no row expands none.
        val expanded = index == uiState.selectedChapterIndex
        ChapterBlock(
            chapter = chapter,
            expanded = expanded,
            onClick = { actions.onChapterSelected(index) },
        ) {
            ExpandedChapterSubItems(uiState = uiState, actions = actions)
        }
    }
}
