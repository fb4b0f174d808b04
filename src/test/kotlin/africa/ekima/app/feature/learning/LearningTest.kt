/*
 * Tests LearningViewModel and LearningScreen for an independent learner. The view model is built
 * from Koin with a SavedStateHandle holding the subject the route passed, or null for all
 * subjects. The tests check grouping and query filtering, a bookmark toggle that the server must
 * keep, and that a locked topic opens the subscription prompt instead of the lesson.
 */
package africa.ekima.app.feature.learning

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.data.repository.TopicRepository
import africa.ekima.app.core.model.Topic
import africa.ekima.app.feature.learning.di.learningModule
import africa.ekima.app.testing.TestBackend
import africa.ekima.app.testing.awaitValue
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.SavedStateHandle
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.koin.core.parameter.parametersOf
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

class LearningTest {

    @get:Rule
    val rule = createComposeRule()

    /**
     * The "subject" key matches the route's query parameter, and a null value gives the view model
     * no subject.
     */
    private fun TestBackend.learning(subject: String?): LearningViewModel =
        koin.get { parametersOf(SavedStateHandle(mapOf("subject" to subject))) }

    @Test
    fun listsTheNavSubjectsTopicsAndFiltersThemByQuery() = TestBackend(learningModule).use { backend ->
        backend.loginIndependent()
        val viewModel = backend.learning("Chemistry")
        val loaded = awaitValue(viewModel.uiState) { !it.isLoading }
        // With "Chemistry" passed, topics are grouped under that one subject only, with three of
        // them visible.
        assertEquals(listOf("Chemistry"), loaded.groupedTopics.map { it.first })
        assertEquals(3, loaded.visibleTopics.size)

        // Matching ignores case, since the lowercase query "atom" finds "Atomic Structure" and
        // nothing else.
        viewModel.onQueryChange("atom")
        val filtered = awaitValue(viewModel.uiState) { it.query == "atom" }
        assertEquals(listOf("Atomic Structure"), filtered.visibleTopics.map { it.name })
    }

    @Test
    fun bookmarkToggleIsKeptByTheServer() = TestBackend(learningModule).use { backend ->
        backend.loginIndependent()
        val viewModel = backend.learning(null)
        val topic = awaitValue(viewModel.uiState) { !it.isLoading }.topics.first()
        // Reads the bookmark flag straight from TopicRepository, so the check is against the
        // server's value rather than the view model's.
        fun onServer() = (runBlocking { backend.get<TopicRepository>().getDetail(topic.uid) } as AppResult.Success).data.bookmarked

        viewModel.onBookmarkToggle(topic)
        // Waits for the toggle to appear in uiState before asking the server.
        val marked = awaitValue(viewModel.uiState) { s -> s.topics.first { it.uid == topic.uid }.bookmarked == true }
        assertEquals(true, onServer())

        // The second toggle passes the updated topic, whose bookmarked is true, so this toggle
        // unmarks it.
        viewModel.onBookmarkToggle(marked.topics.first { it.uid == topic.uid })
        awaitValue(viewModel.uiState) { s -> s.topics.first { it.uid == topic.uid }.bookmarked == false }
        assertEquals(false, onServer())
    }

    @Test
    fun lockedTopicOpensTheSubscriptionPromptInsteadOfTheLesson() = TestBackend(learningModule).use { backend ->
        backend.loginIndependent()
        val viewModel = backend.learning("Physics")
        awaitValue(viewModel.uiState) { !it.isLoading }
        var opened: Topic? = null
        var subscribe = false
        // The first callback records the opened topic, the second is left empty, and the third
        // records the subscribe request.
        rule.setContent { LearningScreen({ opened = it }, {}, { subscribe = true }, viewModel) }

        // For this learner "Forces" is locked: tapping it shows a prompt whose "Subscribe" calls
        // the subscribe callback and opens nothing.
        rule.onNodeWithText("Forces").performClick()
        rule.onNodeWithText("Subscribe").performClick()
        assertNull(opened)
        assertTrue(subscribe)

        // "Measurement" is free, so tapping it opens top-phy-1 directly.
        rule.onNodeWithText("Measurement").performClick()
        assertEquals("top-phy-1", opened?.uid)
    }
}
