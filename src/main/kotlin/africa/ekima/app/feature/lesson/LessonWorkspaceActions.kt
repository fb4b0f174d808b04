/*
 * Bundles the lesson workspace's event callbacks, passing chapter, tab and resource choices, watch
 * percent and quiz score to the caller.
 */
package africa.ekima.app.feature.lesson

data class LessonWorkspaceActions(
    val onChapterSelected: (Int) -> Unit,
    val onTabSelected: (LessonTab) -> Unit,
    val onVideoResourceSelected: (String) -> Unit,
    val onActivityResourceSelected: (String) -> Unit,
    val onNavClose: () -> Unit,
    val onVideoWatchPercent: (Int) -> Unit,
    val onActivityLoaded: () -> Unit,
    val onQuizCompleted: (Float) -> Unit,
)
