/*
 * Records one chapter's progress through ProgressRepository, then checks the summary and the
 * recent topics that ProgressViewModel shows.
 */
package africa.ekima.app.feature.progress

import africa.ekima.app.core.data.repository.ProgressRepository
import africa.ekima.app.feature.progress.di.progressModule
import africa.ekima.app.testing.TestBackend
import africa.ekima.app.testing.awaitValue
import kotlinx.coroutines.runBlocking
import org.junit.Test
import kotlin.test.assertEquals

class ProgressTest {

    @Test
    fun summaryAndRecentTopicsAfterAProgressUpdate() = TestBackend(progressModule).use { backend ->
        backend.loginSchoolStudent()
        runBlocking {
            // Notes at 100 and a quiz score of 80 are recorded for the first Biology chapter.
            backend.get<ProgressRepository>().updateChapterProgress("chp-bio-1-1", notesPercent = 100, quizScore = 80)
        }
        val loaded = awaitValue(backend.get<ProgressViewModel>().uiState) { !it.isLoading }

        val summary = loaded.summary!!
        // One topic counts as covered, and the quiz average is that single score, 80.
        assertEquals(1, summary.topicCovered)
        assertEquals(80.0, summary.avgQuiz)
        val topic = loaded.recentTopics.single()
        assertEquals("top-bio-1", topic.uid)
        // The chapter stands at 90 (the mean of its parts); the topic's other chapter, untouched, at 0.
        assertEquals(45, topic.overall)
        assertEquals("Biology", topic.subject)
    }
}
