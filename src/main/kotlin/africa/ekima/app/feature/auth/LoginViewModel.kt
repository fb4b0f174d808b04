package africa.ekima.app.feature.auth

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.data.repository.AuthRepository
import africa.ekima.app.core.ui.error.toUserMessage
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

data class LoginUiState(
    val username: String = "",
    val password: String = "",
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val isAuthenticated: Boolean = false,
)

/** The independent learner's login with a username (phone or email) and password. */
class LoginViewModel(
    private val authRepository: AuthRepository,
    username: String,
) : ViewModel() {

    private val _uiState = MutableStateFlow(LoginUiState(username = username))
    val uiState: StateFlow<LoginUiState> = _uiState.asStateFlow()

    fun onUsernameChange(value: String) = _uiState.update { it.copy(username = value, errorMessage = null) }

    fun onPasswordChange(value: String) = _uiState.update { it.copy(password = value, errorMessage = null) }

    fun login() {
        val state = _uiState.value
        if (state.isLoading) return
        _uiState.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            val result = authRepository.login(state.username, state.password)
            _uiState.update {
                when (result) {
                    is AppResult.Success -> it.copy(isLoading = false, isAuthenticated = true)
                    is AppResult.Failure -> it.copy(isLoading = false, errorMessage = result.error.toUserMessage())
                }
            }
        }
    }
}
