package africa.ekima.app.feature.lesson

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.data.repository.ProgressRepository
import africa.ekima.app.testing.TestBackend
import africa.ekima.app.testing.awaitValue
import androidx.lifecycle.SavedStateHandle
import kotlinx.coroutines.runBlocking
import org.junit.Test
import kotlin.test.assertEquals

class LessonViewModelTest {

    @Test
    fun opensTheTopicsChaptersAndReportsProgressToTheServer() = TestBackend().use { backend ->
        backend.loginSchoolStudent()
        val viewModel = LessonViewModel(
            SavedStateHandle(mapOf("conceptId" to "top-bio-1", "subjectId" to "sub-bio")),
            backend.get(), backend.get(), backend.get(), backend.get(), backend.get(), backend.get(),
        )

        val loaded = awaitValue(viewModel.uiState) { !it.isLoading }
        assertEquals(listOf("chp-bio-1-1", "chp-bio-1-2"), loaded.chapters.map { it.uid })
        // The first chapter opens by itself: its resources and questions are fetched.
        val opened = awaitValue(viewModel.uiState) { it.resources.isNotEmpty() && it.questions.isNotEmpty() }
        assertEquals("chp-bio-1-1", opened.selectedChapter?.uid)
        assertEquals("res-bio-cell-video", opened.selectedVideoResource?.uid)
        assertEquals(listOf("qst-01", "qst-02"), opened.questions.map { it.uid })

        // After the dwell time the notes count as read.
        awaitValue(viewModel.uiState) { it.selectedChapterProgress?.notes == 100 }

        viewModel.onQuizCompleted(50f)
        awaitValue(viewModel.uiState) { it.selectedChapterProgress?.quiz == 50 }
        val server = runBlocking { backend.get<ProgressRepository>().getChapterProgress("chp-bio-1-1") }
        assertEquals(50, (server as AppResult.Success).data?.quiz)
    }
}
