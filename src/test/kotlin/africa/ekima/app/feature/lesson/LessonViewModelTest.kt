/*
 * Tests LessonViewModel on the school student's topic "top-bio-1". The view model is built
 * directly, with a SavedStateHandle holding the concept and subject ids, so that its chapter and
 * question repositories can be swapped. The first test follows the normal load, the automatic
 * opening of the first chapter, and the progress reports. The second delays the first chapter's
 * replies to check that a late reply does not overwrite the chapter selected after it.
 */
package africa.ekima.app.feature.lesson

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.data.repository.ChapterRepository
import africa.ekima.app.core.data.repository.ProgressRepository
import africa.ekima.app.core.data.repository.QuestionRepository
import africa.ekima.app.core.network.service.ChapterApi
import africa.ekima.app.core.network.service.QuestionApi
import africa.ekima.app.testing.TestBackend
import africa.ekima.app.testing.awaitValue
import androidx.lifecycle.SavedStateHandle
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import org.junit.Test
import kotlin.test.assertEquals

class LessonViewModelTest {

    /**
     * Every other dependency comes from the backend; the two repository parameters default to the
     * backend's own and are replaced only by the race test.
     */
    private fun TestBackend.lessonViewModel(
        chapterRepository: ChapterRepository = get(),
        questionRepository: QuestionRepository = get(),
    ) = LessonViewModel(
        SavedStateHandle(mapOf("conceptId" to "top-bio-1", "subjectId" to "sub-bio")),
        get(), chapterRepository, get(), questionRepository, get(), get(),
    )

    @Test
    fun opensTheTopicsChaptersAndReportsProgressToTheServer() = TestBackend().use { backend ->
        backend.loginSchoolStudent()
        val viewModel = backend.lessonViewModel()

        val loaded = awaitValue(viewModel.uiState) { !it.isLoading }
        assertEquals(listOf("chp-bio-1-1", "chp-bio-1-2"), loaded.chapters.map { it.uid })
        // The first chapter opens by itself: its resources and questions are fetched.
        val opened = awaitValue(viewModel.uiState) { it.resources.isNotEmpty() && it.questions.isNotEmpty() }
        assertEquals("chp-bio-1-1", opened.selectedChapter?.uid)
        assertEquals("res-bio-cell-video", opened.selectedVideoResource?.uid)
        assertEquals(listOf("qst-01", "qst-02"), opened.questions.map { it.uid })

        // After the dwell time the notes count as read.
        awaitValue(viewModel.uiState) { it.selectedChapterProgress?.notes == 100 }

        // A quiz score of 50 must appear as the chapter's quiz progress both in uiState and on the
        // server.
        viewModel.onQuizCompleted(50f)
        awaitValue(viewModel.uiState) { it.selectedChapterProgress?.quiz == 50 }
        val server = runBlocking { backend.get<ProgressRepository>().getChapterProgress("chp-bio-1-1") }
        assertEquals(50, (server as AppResult.Success).data?.quiz)
    }

    @Test
    fun theFirstChaptersLateResourcesAndQuestionsDoNotReplaceTheNextChapters() = TestBackend().use { backend ->
        backend.loginSchoolStudent()
        // The first chapter's resources and questions answer only once the second chapter's have.
        val firstChapterHold = CompletableDeferred<Unit>()
        // Suspends only calls for chp-bio-1-1 until the hold completes; calls for other chapters
        // pass straight through.
        suspend fun holdFirstChapter(chapterId: String?) { if (chapterId == "chp-bio-1-1") firstChapterHold.await() }
        val chapterApi: ChapterApi = backend.get()
        val questionApi: QuestionApi = backend.get()
        val viewModel = backend.lessonViewModel(
            ChapterRepository(object : ChapterApi by chapterApi {
                // The real call runs at once, but its result is handed back only after
                // holdFirstChapter returns.
                override suspend fun getResources(chapterId: String, limit: Int) =
                    chapterApi.getResources(chapterId, limit).also { holdFirstChapter(chapterId) }
            }, backend.get()),
            QuestionRepository(object : QuestionApi by questionApi {
                // The questions call for the first chapter is delayed in the same way.
                override suspend fun getAll(chapterId: String?, topicId: String?) =
                    questionApi.getAll(chapterId, topicId).also { holdFirstChapter(chapterId) }
            }, backend.get()),
        )
        awaitValue(viewModel.uiState) { !it.isLoading }

        // Selects index 1, the second chapter, while the first chapter's requests are still held.
        viewModel.onChapterSelected(1)
        // The second chapter's data must be in place before the first chapter's replies are
        // released.
        awaitValue(viewModel.uiState) { it.resources.isNotEmpty() && it.questions.isNotEmpty() }
        firstChapterHold.complete(Unit)
        // A fixed pause gives the released replies time to reach uiState if they were going to.
        Thread.sleep(500)
        val shown = viewModel.uiState.value
        // The shown resources and questions must still be the second chapter's.
        assertEquals(
            listOf(listOf("res-bio-cell-model", "res-bio-cell-quiz"), listOf("qst-03", "qst-04")),
            listOf(shown.resources.map { it.uid }, shown.questions.map { it.uid }),
        )
    }
}
