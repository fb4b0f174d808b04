/*
 * Loads the learner's summary and recent topics together and exposes them as one ProgressUiState.
 * load runs on creation and on retry, reading the user id from the auth session's current value.
 * Both repository calls run in parallel in viewModelScope, and the state is updated once, after
 * both finish.
 */
package africa.ekima.app.feature.progress

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.data.repository.ProgressRepository
import africa.ekima.app.core.data.repository.StudentRepository
import africa.ekima.app.core.data.session.AuthSessionManager
import africa.ekima.app.core.data.session.AuthState
import africa.ekima.app.core.model.RecentTopic
import africa.ekima.app.core.model.Summary
import africa.ekima.app.core.ui.error.toUserMessage
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

data class ProgressUiState(
    val isLoading: Boolean = true,
    val summary: Summary? = null,
    val recentTopics: List<RecentTopic> = emptyList(),
    val errorMessage: String? = null,
)

class ProgressViewModel(
    private val studentRepository: StudentRepository,
    private val progressRepository: ProgressRepository,
    private val authSessionManager: AuthSessionManager,
) : ViewModel() {
    private val _uiState = MutableStateFlow(ProgressUiState())
    val uiState: StateFlow<ProgressUiState> = _uiState.asStateFlow()

    init {
        load()
    }

    fun retry() = load()

    private fun load() {
        val userId = (authSessionManager.authState.value as? AuthState.Authenticated)?.user?.uid
        // Without a signed-in user, loading just stops with no error and no data, so the screen
        // shows its empty list.
        if (userId == null) {
            _uiState.update { it.copy(isLoading = false) }
            return
        }
        // Clearing the old error before the calls start lets a retry show the loading state
        // instead of the stale error.
        _uiState.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            // Both requests start before either is awaited, so the wait is the longer of the two,
            // not their sum.
            val summary = async { studentRepository.getSummary() }
            val topics = async { progressRepository.getRecentTopics(userId) }
            val summaryResult = summary.await()
            val topicsResult = topics.await()
            // Either part failing shows the error; the retry asks for both again.
            val failure = (summaryResult as? AppResult.Failure) ?: (topicsResult as? AppResult.Failure)
            _uiState.update {
                if (failure != null) {
                    it.copy(isLoading = false, errorMessage = failure.error.toUserMessage("Couldn't load your progress."))
                } else {
                    // With no failure, both results can only be Success, so these casts hold; on
                    // failure, the earlier summary and topics are kept.
                    it.copy(
                        isLoading = false,
                        summary = (summaryResult as AppResult.Success).data,
                        recentTopics = (topicsResult as AppResult.Success).data,
                    )
                }
            }
        }
    }
}
