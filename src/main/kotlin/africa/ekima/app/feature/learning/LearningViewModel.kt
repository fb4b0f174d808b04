/*
 * Keeps the learning screen's state in one StateFlow, seeded with the optional "subject" argument,
 * and starts loading as soon as it is built. Loading fetches that subject's topics and, for a
 * signed-in user, recommended topics in parallel, then merges both into the state. UI events (tab,
 * query, subject group, bookmark) each change the state through a copy inside update, so they
 * leave the other fields alone.
 */
package africa.ekima.app.feature.learning

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.data.repository.StudentRepository
import africa.ekima.app.core.data.repository.TopicRepository
import africa.ekima.app.core.data.session.AuthSessionManager
import africa.ekima.app.core.data.session.AuthState
import africa.ekima.app.core.model.Topic
import africa.ekima.app.core.ui.error.toUserMessage

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class LearningViewModel(
    savedStateHandle: SavedStateHandle,
    private val topicRepository: TopicRepository,
    private val studentRepository: StudentRepository,
    private val authSessionManager: AuthSessionManager,
) : ViewModel() {

    /**
     * Null when no "subject" argument was given; it is passed unchanged to getAll on every load.
     */
    private val subjectFilter: String? = savedStateHandle["subject"]

    private val _uiState = MutableStateFlow(
        LearningUiState(subjectFilter = subjectFilter),
    )
    val uiState: StateFlow<LearningUiState> = _uiState.asStateFlow()

    init {
        load()
    }

    fun onTabSelected(tab: LearningTab) {
        _uiState.update { it.copy(selectedTab = tab) }
    }

    fun onQueryChange(query: String) {
        _uiState.update { it.copy(query = query) }
    }

    fun onSubjectGroupToggle(subject: String) {
        _uiState.update {
            // Tapping the open group closes it, and tapping another group replaces it, so at most
            // one group is expanded.
            it.copy(expandedSubjectGroup = if (it.expandedSubjectGroup == subject) null else subject)
        }
    }

    /** Flips a topic's bookmark and updates the local lists once the server write succeeds. */
    fun onBookmarkToggle(topic: Topic) {
        // A null flag counts as not bookmarked, so null becomes true.
        val nowBookmarked = topic.bookmarked != true
        viewModelScope.launch {
            val result = if (nowBookmarked) {
                topicRepository.bookmark(topic.uid)
            } else {
                topicRepository.unbookmark(topic.uid)
            }
            if (result is AppResult.Success) {
                // Both lists are patched because the same topic can appear in each; a failed write
                // leaves the state untouched.
                _uiState.update { state ->
                    state.copy(
                        topics = state.topics.map {
                            if (it.uid == topic.uid) it.copy(bookmarked = nowBookmarked) else it
                        },
                        recommendedTopics = state.recommendedTopics.map {
                            if (it.uid == topic.uid) it.copy(bookmarked = nowBookmarked) else it
                        },
                    )
                }
            }
        }
    }

    fun retry() {
        _uiState.update { it.copy(isLoading = true, errorMessage = null) }
        load()
    }

    private fun load() {
        // Read once, before launching; any state other than Authenticated, or a null user, yields
        // null and skips recommendations.
        val uid = authSessionManager.authState.value.let { state ->
            if (state is AuthState.Authenticated) state.user?.uid else null
        }
        viewModelScope.launch {
            // coroutineScope waits for both async calls, and if either throws, the other is
            // cancelled.
            val (topics, recommended) = coroutineScope {
                val topicsDeferred = async { topicRepository.getAll(subjectFilter) }
                val recommendedDeferred = async {
                    uid?.let { studentRepository.getRecommendedTopics(it) }
                }
                topicsDeferred.await() to recommendedDeferred.await()
            }
            // A failed or skipped fetch keeps the previous list, so a failed retry does not blank
            // loaded data. Only a topics failure sets errorMessage; success clears it.
            _uiState.update { state ->
                state.copy(
                    isLoading = false,
                    topics = (topics as? AppResult.Success)?.data ?: state.topics,
                    recommendedTopics = (recommended as? AppResult.Success)?.data
                        ?: state.recommendedTopics,
                    errorMessage = (topics as? AppResult.Failure)
                        ?.error?.toUserMessage("Couldn't load your subjects."),
                )
            }
        }
    }
}
