/*
 * Holds the lesson screen's state as one immutable value; getters derive the current chapter, the
 * video and experiment resource lists, and selections that fall back to the first item.
 */
package africa.ekima.app.feature.lesson

import africa.ekima.app.core.model.Chapter
import africa.ekima.app.core.model.Progress
import africa.ekima.app.core.model.Question
import africa.ekima.app.core.model.Resource
import africa.ekima.app.core.model.ResourceType
import africa.ekima.app.core.model.Topic

data class LessonUiState(
    val isLoading: Boolean = true,
    val topic: Topic? = null,
    val chapters: List<Chapter> = emptyList(),
    val selectedChapterIndex: Int = 0,
    val selectedTab: LessonTab = LessonTab.NOTES,
    val isNavOpen: Boolean = false,
    val resources: List<Resource> = emptyList(),
    val questions: List<Question> = emptyList(),
    val selectedChapterProgress: Progress? = null,
    val selectedVideoResourceId: String? = null,
    val selectedActivityResourceId: String? = null,
    val errorMessage: String? = null,
) {
    /**
     * Null when the index is outside chapters, e.g. index 2 with two chapters.
     */
    val selectedChapter: Chapter? get() = chapters.getOrNull(selectedChapterIndex)
    val videoResources: List<Resource> get() = resources.filter {
        it.type == ResourceType.CONCEPTUAL_VIDEO || it.type == ResourceType.CLASS_VIDEO
    }
    val experimentResources: List<Resource> get() = resources.filter {
        it.type == ResourceType.EXPERIMENT || it.type == ResourceType.SIMULATION
    }
    /**
     * A null or unmatched id falls back to the first video; null only when no videos exist.
     */
    val selectedVideoResource: Resource? get() = videoResources.firstOrNull { it.uid == selectedVideoResourceId }
        ?: videoResources.firstOrNull()
    val selectedActivityResource: Resource? get() = experimentResources.firstOrNull { it.uid == selectedActivityResourceId }
        ?: experimentResources.firstOrNull()
    /**
     * True only when loading finished without error yet no topic or chapters arrived.
     */
    val isEmpty: Boolean get() = !isLoading && errorMessage == null && topic == null && chapters.isEmpty()
}
