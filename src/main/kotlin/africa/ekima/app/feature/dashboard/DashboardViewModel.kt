/*
 * Loads the signed-in user's dashboard. On construction and on retry, it fills the name and avatar
 * from the session at once, then runs five repository calls in parallel and merges their results
 * in a single state update. A successful result replaces its field, while a failed one keeps the
 * previous value. Independent accounts get subjects and lesson counts built from every topic at
 * their level. Those without an active subscription also get the unlocked topics. An error shows
 * only when the stream, recommended and popular calls all fail.
 */
package africa.ekima.app.feature.dashboard

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.data.repository.ChapterRepository
import africa.ekima.app.core.data.repository.SchoolRepository
import africa.ekima.app.core.data.repository.StudentRepository
import africa.ekima.app.core.data.repository.TopicRepository
import africa.ekima.app.core.data.session.AuthSessionManager
import africa.ekima.app.core.data.session.AuthState
import africa.ekima.app.core.data.session.hasActiveSubscription
import africa.ekima.app.core.data.session.isIndependentAccount
import africa.ekima.app.core.model.Subject
import africa.ekima.app.core.model.Topic
import africa.ekima.app.core.ui.error.toUserMessage

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class DashboardViewModel(
    private val studentRepository: StudentRepository,
    private val schoolRepository: SchoolRepository,
    private val chapterRepository: ChapterRepository,
    private val topicRepository: TopicRepository,
    private val authSessionManager: AuthSessionManager,
) : ViewModel() {

    private val _uiState =
        MutableStateFlow(DashboardUiState())
    val uiState: StateFlow<DashboardUiState> = _uiState.asStateFlow()

    init {
        load()
    }

    /**
     * If the session is no longer authenticated, load returns early and isLoading stays true.
     */
    fun retry() {
        _uiState.update { it.copy(isLoading = true, errorMessage = null) }
        load()
    }

    private fun load() {
        // Without an authenticated user, nothing is requested and the state keeps its defaults,
        // including isLoading = true.
        val user = (authSessionManager.authState.value as? AuthState.Authenticated)
            ?.user
            ?: return

        // Name and image come from the session; loading stays on until the requests finish.
        _uiState.update {
            it.copy(firstName = user.firstName, avatarUrl = user.image)
        }

        viewModelScope.launch {
            // An exception from any call cancels the sibling calls and skips the update, so
            // loading never ends.
            coroutineScope {
                // This is null when the user has no stream, and null counts as a failure below.
                val streamDeferred = async { user.streamId?.let { schoolRepository.getStreamDetail(it) } }
                val recommendedDeferred = async { studentRepository.getRecommendedTopics(user.uid) }
                val popularDeferred = async { chapterRepository.getPopular(limit = 10) }
                val summaryDeferred = async { studentRepository.getSummary() }
                val topicsDeferred = async { topicRepository.getAll() }

                // All five calls already run concurrently, so awaiting them in this order costs
                // only the time of the slowest one.
                val streamResult = streamDeferred.await()
                val recommendedResult = recommendedDeferred.await()
                val popularResult = popularDeferred.await()
                val summaryResult = summaryDeferred.await()
                val topicsResult = topicsDeferred.await()

                // A failed topics call gives an empty list, which leaves no lesson counts and no
                // free topics, with no error shown.
                val allTopics = (topicsResult as? AppResult.Success)?.data ?: emptyList()
                val isIndependent = user.isIndependentAccount
                // Topics without a subject are skipped. For example, subjects Math, Math, Physics
                // and null give {Math=2, Physics=1}.
                val lessonCounts: Map<String, Int> = allTopics
                    .mapNotNull { it.subject }
                    .groupingBy { it }
                    .eachCount()
                // This is null for other accounts, so subjects and counts fall back to the stream
                // and the global counts.
                val independentSubjects =
                    if (isIndependent) buildIndependentSubjects(allTopics, user.level) else null
                val freeTopics =
                    if (isIndependent && !user.hasActiveSubscription) {
                        // A null locked value is not false, so those topics are left out.
                        allTopics
                            .filter { it.locked == false }
                            .sortedWithLessonSequence()
                    } else {
                        emptyList()
                    }

                // Only stream, recommended and popular results decide whether the dashboard failed
                val allFailed =
                    (streamResult == null || streamResult is AppResult.Failure) &&
                        recommendedResult is AppResult.Failure &&
                        popularResult is AppResult.Failure

                // For independent accounts the built subjects win even when they are empty.
                // Otherwise subjects come from the stream, then from the previous state. The error
                // text prefers the recommended call's failure message.
                _uiState.update { state ->
                    state.copy(
                        isLoading = false,
                        subjects = independentSubjects?.subjects
                            ?: (streamResult as? AppResult.Success)?.data?.subjects
                            ?: state.subjects,
                        recommendedTopics =
                            (recommendedResult as? AppResult.Success)?.data
                                ?: state.recommendedTopics,
                        popularConcepts =
                            (popularResult as? AppResult.Success)?.data ?: state.popularConcepts,
                        summary = (summaryResult as? AppResult.Success)?.data ?: state.summary,
                        subjectLessonCounts = independentSubjects?.lessonCounts ?: lessonCounts,
                        freeTopics = freeTopics,
                        errorMessage =
                            if (allFailed) {
                                (recommendedResult as? AppResult.Failure)
                                    ?.error
                                    ?.toUserMessage()
                                    ?: "Couldn't load your dashboard."
                            } else {
                                null
                            },
                    )
                }
            }
        }
    }
}

/**
 * Subjects for an independent learner are the distinct `subject` values of the
 * topics at the given level.
 */
internal fun buildIndependentSubjects(
    topics: List<Topic>,
    level: String?,
): IndependentSubjects {
    // A null or blank level returns no subjects and no counts.
    val scopedLevel = level?.trim().orEmpty()
    if (scopedLevel.isBlank()) return IndependentSubjects(emptyList(), emptyMap())

    // Topic levels are trimmed and matched without case, and null levels never match. Sorting
    // first makes each group follow lesson order.
    val levelTopics = topics
        .filter { topic -> topic.level?.trim().equals(scopedLevel, ignoreCase = true) }
        .sortedWithLessonSequence()

    val grouped = levelTopics
        .filter { topic -> !topic.subject.isNullOrBlank() }
        .groupBy { topic -> topic.subject!! }

    // Only the first 8 subjects in sorted order are kept, but the counts below cover every
    // subject. Each thumbnail is the first non-null one in lesson order.
    val subjects = grouped.entries
        .take(8)
        .map { (name, subjectTopics) ->
            Subject(name, name, subjectTopics.firstNotNullOfOrNull { it.thumbnail }, null)
        }

    val counts = grouped.mapValues { (_, subjectTopics) -> subjectTopics.size }

    return IndependentSubjects(subjects = subjects, lessonCounts = counts)
}

/**
 * Orders topics by subject, with a missing subject sorting first, then by number, with a missing
 * number last. For example, (Math,null), (Math,2), (Bio,1) becomes Bio 1, Math 2, Math null.
 */
internal fun List<Topic>.sortedWithLessonSequence(): List<Topic> = sortedWith(
    compareBy<Topic> { topic -> topic.subject.orEmpty() }
        .thenBy { topic -> topic.number ?: Int.MAX_VALUE },
)
