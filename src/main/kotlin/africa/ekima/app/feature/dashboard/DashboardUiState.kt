/*
 * Immutable snapshot of the dashboard screen. It starts in the loading state with empty data, and
 * the view model replaces it through copy once its requests return.
 */
package africa.ekima.app.feature.dashboard

import africa.ekima.app.core.model.Chapter
import africa.ekima.app.core.model.Subject
import africa.ekima.app.core.model.Summary
import africa.ekima.app.core.model.Topic

data class DashboardUiState(
    val isLoading: Boolean = true,
    val firstName: String = "",
    val avatarUrl: String? = null,
    val subjects: List<Subject> = emptyList(),
    val recommendedTopics: List<Topic> = emptyList(),
    val popularConcepts: List<Chapter> = emptyList(),
    val summary: Summary? = null,
    val subjectLessonCounts: Map<String, Int> = emptyMap(),
    val freeTopics: List<Topic> = emptyList(),
    val errorMessage: String? = null,
) {
    /**
     * True only when loading has finished with no error and all four lists are empty. The summary
     * and the lesson counts are not checked.
     */
    val isEmpty: Boolean
        get() = !isLoading && errorMessage == null && subjects.isEmpty() &&
                recommendedTopics.isEmpty() && popularConcepts.isEmpty() && freeTopics.isEmpty()
}
