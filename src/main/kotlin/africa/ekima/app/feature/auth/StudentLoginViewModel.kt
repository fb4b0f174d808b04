package africa.ekima.app.feature.auth

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.data.repository.AuthRepository
import africa.ekima.app.core.data.repository.SchoolRepository
import africa.ekima.app.core.model.School
import africa.ekima.app.core.ui.error.toUserMessage
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

data class StudentLoginUiState(
    val firstName: String = "",
    val lastName: String = "",
    val dob: String = "",
    val schools: List<School> = emptyList(),
    val school: School? = null,
    val isLoadingSchools: Boolean = false,
    val schoolsError: String? = null,
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val isAuthenticated: Boolean = false,
)

/** The school student's login: names, the school from the school list and the date of birth. */
class StudentLoginViewModel(
    private val authRepository: AuthRepository,
    private val schoolRepository: SchoolRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(StudentLoginUiState())
    val uiState: StateFlow<StudentLoginUiState> = _uiState.asStateFlow()

    init {
        loadSchools()
    }

    fun onFirstNameChange(value: String) = _uiState.update { it.copy(firstName = value, errorMessage = null) }

    fun onLastNameChange(value: String) = _uiState.update { it.copy(lastName = value, errorMessage = null) }

    fun onDobChange(value: String) = _uiState.update { it.copy(dob = value, errorMessage = null) }

    fun onSchoolSelected(school: School) = _uiState.update { it.copy(school = school, errorMessage = null) }

    fun loadSchools() {
        _uiState.update { it.copy(isLoadingSchools = true, schoolsError = null) }
        viewModelScope.launch {
            when (val result = schoolRepository.getAllSchools()) {
                is AppResult.Success -> _uiState.update { it.copy(isLoadingSchools = false, schools = result.data) }
                is AppResult.Failure -> _uiState.update {
                    it.copy(isLoadingSchools = false, schoolsError = result.error.toUserMessage("Couldn't load the schools."))
                }
            }
        }
    }

    fun login() {
        val state = _uiState.value
        if (state.isLoading) return
        // The server checks the input; a missing school goes as an empty id and comes back as its 400.
        _uiState.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            val result = authRepository.loginStudent(state.firstName, state.lastName, state.school?.uid.orEmpty(), state.dob)
            _uiState.update {
                when (result) {
                    is AppResult.Success -> it.copy(isLoading = false, isAuthenticated = true)
                    is AppResult.Failure -> it.copy(isLoading = false, errorMessage = result.error.toUserMessage())
                }
            }
        }
    }
}
