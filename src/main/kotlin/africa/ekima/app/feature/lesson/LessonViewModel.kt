/*
 * Loads one lesson's topic and chapter list, then tracks the selected chapter's resources,
 * questions and progress in a single StateFlow. Loading fetches the topic and chapters in
 * parallel. Opening a chapter, either after a load or on selection, starts independent requests
 * plus a notes dwell timer, and each result is written only if that chapter is still selected.
 * Video, activity and quiz events send progress updates, and every progress result passes through
 * applyChapterProgress. Quiz completion also runs the badge and spin checks.
 */
package africa.ekima.app.feature.lesson

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.data.gamification.GamificationManager
import africa.ekima.app.core.data.repository.ChapterRepository
import africa.ekima.app.core.data.repository.ProgressRepository
import africa.ekima.app.core.data.repository.QuestionRepository
import africa.ekima.app.core.data.repository.TopicRepository
import africa.ekima.app.core.data.session.AuthSessionManager
import africa.ekima.app.core.data.session.AuthState
import africa.ekima.app.core.model.Chapter
import africa.ekima.app.core.model.Progress
import africa.ekima.app.core.ui.error.toUserMessage

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlin.math.roundToInt

import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Drives a single concept (lesson) plus its chapters. The id is read from the `conceptId`
 * saved-state argument; if it is missing, construction throws IllegalStateException.
 */
class LessonViewModel(
    savedStateHandle: SavedStateHandle,
    private val topicRepository: TopicRepository,
    private val chapterRepository: ChapterRepository,
    private val progressRepository: ProgressRepository,
    private val questionRepository: QuestionRepository,
    private val gamificationManager: GamificationManager,
    private val authSessionManager: AuthSessionManager,
) : ViewModel() {

    /**
     * The saved-state key is "conceptId", but the value is used as the topic id for both the topic
     * detail and the chapter list.
     */
    private val topicId: String = checkNotNull(savedStateHandle["conceptId"])

    /**
     * All writes go through update, so the many concurrent coroutines below each apply their
     * change to the latest state.
     */
    private val _uiState = MutableStateFlow(LessonUiState())
    val uiState: StateFlow<LessonUiState> = _uiState.asStateFlow()

    /**
     * Kept so that opening another chapter cancels the previous chapter's pending notes update.
     */
    private var notesDwellJob: Job? = null

    init {
        load()
    }

    fun retry() {
        // Earlier topic and chapters are kept, because load only replaces the parts that succeed.
        _uiState.update { it.copy(isLoading = true, errorMessage = null) }
        load()
    }

    fun onChapterSelected(index: Int) {
        // Reselecting the current chapter does nothing, so it is not marked read again and its
        // timer is not restarted.
        if (index == _uiState.value.selectedChapterIndex) return
        // Reset so the new chapter's first video percent is reported even if it is lower than the
        // last chapter's.
        lastReportedVideoPercent = 0
        // Per-chapter data is cleared so the previous chapter's resources or progress are not
        // shown while the new fetches run.
        _uiState.update {
            it.copy(
                selectedChapterIndex = index,
                resources = emptyList(),
                questions = emptyList(),
                selectedChapterProgress = null,
                selectedVideoResourceId = null,
                selectedActivityResourceId = null,
            )
        }
        // Read after the update, so the chapter that is opened is the one at the new index.
        _uiState.value.selectedChapter?.let(::onChapterOpened)
    }

    fun onNavOpen() {
        _uiState.update { it.copy(isNavOpen = true) }
    }

    fun onNavClose() {
        _uiState.update { it.copy(isNavOpen = false) }
    }

    /**
     * Picking a tab also closes the navigation panel.
     */
    fun onTabSelected(tab: LessonTab) {
        _uiState.update { it.copy(selectedTab = tab, isNavOpen = false) }
    }

    /**
     * Switching to the VIDEO tab, closing the panel and setting the resource happen in one update,
     * so no state is emitted with only part of the change.
     */
    fun onVideoResourceSelected(resourceId: String) {
        _uiState.update {
            it.copy(
                selectedTab = LessonTab.VIDEO,
                isNavOpen = false,
                selectedVideoResourceId = resourceId,
            )
        }
    }

    fun onActivityResourceSelected(resourceId: String) {
        _uiState.update {
            it.copy(
                selectedTab = LessonTab.ACTIVITY,
                isNavOpen = false,
                selectedActivityResourceId = resourceId,
            )
        }
    }

    /**
     * Highest video percent sent for the current chapter; onChapterSelected resets it.
     */
    private var lastReportedVideoPercent = 0

    fun onVideoWatchPercent(percent: Int) {
        val chapterId = _uiState.value.selectedChapter?.uid ?: return
        // Only rising values are sent, except that 100 always passes. With a last value of 40,
        // values of 30 and 40 are dropped, 55 is sent, and 100 is sent every time.
        if (percent <= lastReportedVideoPercent && percent != 100) return
        // This is set before the request runs, so a failed update is not re-sent for the same
        // percent.
        lastReportedVideoPercent = percent
        viewModelScope.launch {
            val result = progressRepository.updateChapterProgress(chapterId, videoPercent = percent)
            applyChapterProgress(chapterId, result)
        }
    }

    fun onActivityLoaded() {
        val chapterId = _uiState.value.selectedChapter?.uid ?: return
        viewModelScope.launch {
            // Loading the activity alone counts it as fully done.
            val result = progressRepository.updateChapterProgress(chapterId, activityPercent = 100)
            applyChapterProgress(chapterId, result)
        }
    }

    fun onQuizCompleted(scorePercent: Float) {
        val chapterId = _uiState.value.selectedChapter?.uid ?: return
        viewModelScope.launch {
            val result =
                progressRepository.updateChapterProgress(
                    chapterId,
                    quizScore = scorePercent.roundToInt(),
                )
            applyChapterProgress(chapterId, result)
        }
        // Badges are checked only for a signed-in user with a score of exactly 100. Spin
        // eligibility is checked for every score, whether or not the user is signed in.
        val userId = (authSessionManager.authState.value as? AuthState.Authenticated)?.user?.uid
        if (userId != null && scorePercent == 100f) {
            viewModelScope.launch { gamificationManager.checkBadges(userId) }
        }
        viewModelScope.launch { gamificationManager.checkSpinEligibility(scorePercent) }
    }

    private fun load() {
        viewModelScope.launch {
            // The two async calls run the fetches at the same time; awaiting them in sequence does
            // not make them run one after the other.
            coroutineScope {
                val topicDeferred = async { topicRepository.getDetail(topicId) }
                val chaptersDeferred = async { chapterRepository.getAll(topicId) }
                val topicResult = topicDeferred.await()
                val chaptersResult = chaptersDeferred.await()

                // An error is shown only when both fetches fail. The message comes from the
                // chapters failure, with fixed text as a fallback.
                val allFailed =
                    topicResult is AppResult.Failure && chaptersResult is AppResult.Failure
                val errorMessage =
                    if (allFailed) {
                        (chaptersResult as? AppResult.Failure)?.error?.toUserMessage()
                            ?: "Couldn't load this lesson."
                    } else {
                        null
                    }
                // A failed part keeps its previous value, so a partial failure during retry does
                // not wipe data that was already loaded.
                _uiState.update { state ->
                    state.copy(
                        isLoading = false,
                        topic = (topicResult as? AppResult.Success)?.data ?: state.topic,
                        // Chapters are shown in the reverse of the repository's order.
                        chapters = (chaptersResult as? AppResult.Success)?.data?.asReversed()
                            ?: state.chapters,
                        errorMessage = errorMessage,
                    )
                }
                // Open the default selected chapter right away so it is marked read and its
                // resources, questions and progress are fetched.
                _uiState.value.selectedChapter?.let(::onChapterOpened)
            }
        }
    }

    /**
     * Called from load and onChapterSelected whenever a chapter becomes the current one.
     */
    private fun onChapterOpened(chapter: Chapter) {
        // Separate launches, so a slow or failed request doesn't hold up the others; failed
        // resource or question fetches leave those lists empty, and late ones for a chapter that
        // is no longer selected are dropped.
        viewModelScope.launch { chapterRepository.markRead(chapter.uid) }
        viewModelScope.launch {
            chapterRepository.getResources(chapter.uid)
                .let { result ->
                    if (result is AppResult.Success) {
                        _uiState.update {
                            // The uid check drops a response that arrives after the user has moved
                            // to another chapter.
                            if (it.selectedChapter?.uid == chapter.uid) it.copy(resources = result.data) else it
                        }
                    }
                }
        }
        viewModelScope.launch {
            questionRepository.getAll(chapter.uid).let { result ->
                if (result is AppResult.Success) {
                    _uiState.update {
                        if (it.selectedChapter?.uid == chapter.uid) it.copy(questions = result.data) else it
                    }
                }
            }
        }
        viewModelScope.launch {
            val result = progressRepository.getChapterProgress(chapter.uid)
            applyChapterProgress(chapter.uid, result)
        }
        startNotesDwellTimer(chapter.uid)
    }

    /**
     * Dwell timer: marks the chapter's notes as complete (`notesPercent = 100`) after 3000 ms.
     * Opening a chapter cancels any running timer and starts a new one.
     */
    private fun startNotesDwellTimer(chapterId: String) {
        // Only the most recently opened chapter can have its notes marked complete by the timer.
        notesDwellJob?.cancel()
        notesDwellJob =
            viewModelScope.launch {
                // If another chapter is opened within 3000 ms, this job is cancelled during the
                // delay and no update is sent.
                delay(3_000)
                val result =
                    progressRepository.updateChapterProgress(
                        chapterId = chapterId,
                        notesPercent = 100,
                    )
                applyChapterProgress(chapterId, result)
            }
    }

    private fun applyChapterProgress(chapterId: String, result: AppResult<Progress?>) {
        // A failure leaves the existing progress as it is, while a success carrying null data
        // clears it.
        if (result !is AppResult.Success) return
        _uiState.update { state ->
            if (state.selectedChapter?.uid == chapterId) {
                state.copy(selectedChapterProgress = result.data)
            } else {
                state
            }
        }
    }
}
