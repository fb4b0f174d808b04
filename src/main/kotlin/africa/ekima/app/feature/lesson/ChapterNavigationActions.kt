/*
 * Groups the navigation callbacks passed into chapter rows; onChapterSelected receives the tapped
 * row's list index.
 */
package africa.ekima.app.feature.lesson

data class ChapterNavigationActions(
    val onChapterSelected: (Int) -> Unit,
    val onNotesSelected: () -> Unit,
    val onVideoResourceSelected: (String) -> Unit,
    val onActivityResourceSelected: (String) -> Unit,
    val onQuizSelected: () -> Unit,
    val onClose: () -> Unit,
)
