package africa.ekima.app.feature.auth

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.data.repository.AuthRepository
import africa.ekima.app.core.model.RegistrationOption
import africa.ekima.app.core.model.RegistrationPending
import africa.ekima.app.core.model.SelfRegistrationRequest
import africa.ekima.app.core.ui.error.toUserMessage
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** What the learner types or picks; a school is either picked ([schoolId] set) or typed by name. */
data class RegistrationForm(
    val firstName: String = "",
    val middleName: String = "",
    val lastName: String = "",
    val gender: String = "",
    val dob: String = "",
    val phone: String = "",
    val password: String = "",
    val confirmPassword: String = "",
    val email: String = "",
    val guardianName: String = "",
    val guardianPhone: String = "",
    val educationLevel: RegistrationOption? = null,
    val schoolId: String? = null,
    val schoolName: String = "",
    val region: RegistrationOption? = null,
    val district: RegistrationOption? = null,
)

data class RegistrationUiState(
    val form: RegistrationForm = RegistrationForm(),
    val educationLevels: List<RegistrationOption> = emptyList(),
    val schools: List<RegistrationOption> = emptyList(),
    val regions: List<RegistrationOption> = emptyList(),
    val districts: List<RegistrationOption> = emptyList(),
    val isLoadingOptions: Boolean = false,
    val optionsError: String? = null,
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    /** Set once registered: the verification step shows. */
    val pending: RegistrationPending? = null,
    val code: String = "",
    val secondsLeft: Int = 0,
    val isResending: Boolean = false,
    val isVerified: Boolean = false,
)

/** Self-registration, then the verification of the code sent to the phone. */
class RegistrationViewModel(
    private val authRepository: AuthRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(RegistrationUiState())
    val uiState: StateFlow<RegistrationUiState> = _uiState.asStateFlow()

    private var countdown: Job? = null

    init {
        loadOptions()
    }

    fun updateForm(transform: RegistrationForm.() -> RegistrationForm) =
        _uiState.update { it.copy(form = it.form.transform(), errorMessage = null) }

    fun onCodeChange(value: String) = _uiState.update { it.copy(code = value, errorMessage = null) }

    fun loadOptions() {
        _uiState.update { it.copy(isLoadingOptions = true, optionsError = null) }
        viewModelScope.launch {
            val levels = async { authRepository.getRegistrationEducationLevels() }
            val schools = async { authRepository.getRegistrationSchools() }
            val regions = async { authRepository.getRegistrationRegions() }
            val districts = async { authRepository.getRegistrationDistricts() }
            val results = listOf(levels.await(), schools.await(), regions.await(), districts.await())
            val failure = results.filterIsInstance<AppResult.Failure>().firstOrNull()
            val lists = results.map { (it as? AppResult.Success)?.data.orEmpty() }
            _uiState.update {
                it.copy(
                    isLoadingOptions = false,
                    optionsError = failure?.error?.toUserMessage("Couldn't load the registration options."),
                    educationLevels = lists[0], schools = lists[1], regions = lists[2], districts = lists[3],
                )
            }
        }
    }

    fun register() {
        val state = _uiState.value
        if (state.isLoading) return
        _uiState.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            when (val result = authRepository.register(state.form.toRequest())) {
                is AppResult.Success -> {
                    _uiState.update { it.copy(isLoading = false, pending = result.data, code = "") }
                    startCountdown(result.data.expiresInSeconds)
                }
                is AppResult.Failure -> _uiState.update {
                    it.copy(isLoading = false, errorMessage = result.error.toUserMessage())
                }
            }
        }
    }

    fun verify() {
        val state = _uiState.value
        val pending = state.pending ?: return
        if (state.isLoading) return
        _uiState.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            val result = authRepository.verifyPhone(pending.phone, state.code)
            _uiState.update {
                when (result) {
                    is AppResult.Success -> if (result.data) {
                        it.copy(isLoading = false, isVerified = true)
                    } else {
                        it.copy(isLoading = false, errorMessage = "The code was not accepted. Please try again.")
                    }
                    is AppResult.Failure -> it.copy(isLoading = false, errorMessage = result.error.toUserMessage())
                }
            }
            if (_uiState.value.isVerified) countdown?.cancel()
        }
    }

    fun resendCode() {
        val state = _uiState.value
        val pending = state.pending ?: return
        if (state.isResending) return
        _uiState.update { it.copy(isResending = true, errorMessage = null) }
        viewModelScope.launch {
            when (val result = authRepository.resendCode(pending.phone)) {
                is AppResult.Success -> {
                    _uiState.update { it.copy(isResending = false, pending = result.data, code = "") }
                    startCountdown(result.data.expiresInSeconds)
                }
                is AppResult.Failure -> _uiState.update {
                    it.copy(isResending = false, errorMessage = result.error.toUserMessage())
                }
            }
        }
    }

    private fun startCountdown(seconds: Int) {
        countdown?.cancel()
        _uiState.update { it.copy(secondsLeft = seconds) }
        countdown = viewModelScope.launch {
            while (_uiState.value.secondsLeft > 0) {
                delay(1_000)
                _uiState.update { it.copy(secondsLeft = (it.secondsLeft - 1).coerceAtLeast(0)) }
            }
        }
    }
}

// Optional fields left blank go as null; the server checks the rest.
private fun RegistrationForm.toRequest() = SelfRegistrationRequest(
    firstName = firstName.trim(),
    middleName = middleName.trim().ifBlank { null },
    lastName = lastName.trim(),
    dob = dob.trim().ifBlank { null },
    gender = gender,
    phone = phone.trim(),
    password = password,
    confirmPassword = confirmPassword,
    email = email.trim().ifBlank { null },
    guardianName = guardianName.trim().ifBlank { null },
    guardianPhone = guardianPhone.trim().ifBlank { null },
    educationLevelId = educationLevel?.uid,
    declaredSchoolId = schoolId,
    declaredSchoolName = schoolName.trim(),
    region = region?.name.orEmpty(),
    district = district?.name,
)
