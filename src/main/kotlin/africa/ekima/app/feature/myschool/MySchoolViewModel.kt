/*
 * Loads the chapters of the signed-in learner's school once on creation and again on each retry,
 * and exposes the outcome as one immutable MySchoolUiState. The school id is read from the auth
 * session at each load. The repository call runs in viewModelScope, so it is cancelled with the
 * view model.
 */
package africa.ekima.app.feature.myschool

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.data.repository.ChapterRepository
import africa.ekima.app.core.data.session.AuthSessionManager
import africa.ekima.app.core.data.session.AuthState
import africa.ekima.app.core.model.Chapter
import africa.ekima.app.core.ui.error.toUserMessage
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

data class MySchoolUiState(
    val isLoading: Boolean = true,
    val hasSchool: Boolean = true,
    val schoolName: String? = null,
    val chapters: List<Chapter> = emptyList(),
    val errorMessage: String? = null,
) {
    /**
     * True only once loading has ended without an error and no chapters came back.
     */
    val isEmpty: Boolean get() = !isLoading && errorMessage == null && chapters.isEmpty()
}

class MySchoolViewModel(
    private val chapterRepository: ChapterRepository,
    private val authSessionManager: AuthSessionManager,
) : ViewModel() {
    private val _uiState = MutableStateFlow(MySchoolUiState())
    val uiState: StateFlow<MySchoolUiState> = _uiState.asStateFlow()

    init {
        load()
    }

    fun retry() = load()

    private fun load() {
        // Reads the auth state's current value once, so later sign-in changes are not seen until
        // the next retry.
        val user = (authSessionManager.authState.value as? AuthState.Authenticated)?.user
        val schoolId = user?.schoolId
        // A learner without a school has nothing to list: the empty state, no request.
        if (schoolId.isNullOrBlank()) {
            _uiState.update { it.copy(isLoading = false, hasSchool = false, chapters = emptyList()) }
            return
        }
        // The school name comes from the user record, so the header can show it before the
        // chapters arrive.
        _uiState.update { it.copy(isLoading = true, errorMessage = null, schoolName = user.schoolName) }
        viewModelScope.launch {
            when (val result = chapterRepository.getBySchool(schoolId)) {
                is AppResult.Success -> _uiState.update { it.copy(isLoading = false, chapters = result.data) }
                is AppResult.Failure -> _uiState.update {
                    it.copy(isLoading = false, errorMessage = result.error.toUserMessage("Couldn't load your school's chapters."))
                }
            }
        }
    }
}
