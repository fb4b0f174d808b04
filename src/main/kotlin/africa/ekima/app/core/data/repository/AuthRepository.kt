/*
 * Turns login, logout and registration calls into AppResult values. Both logins go through
 * startSession, which wraps the API call and then checks the returned user's role and
 * accountManagementType. Only after both checks pass does it hand the token and user to
 * AuthSessionManager, which saves the session and switches the auth state. Registration,
 * verification and option lookups never touch the session; they return pending verification data
 * or lists for the sign-up form.
 */
package africa.ekima.app.core.data.repository

import africa.ekima.app.core.common.error.AppError
import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.data.mapper.toModel
import africa.ekima.app.core.data.session.AuthSessionManager
import africa.ekima.app.core.model.RegistrationOption
import africa.ekima.app.core.model.RegistrationPending
import africa.ekima.app.core.model.SelfRegistrationRequest
import africa.ekima.app.core.model.User
import africa.ekima.app.core.network.ImageUrlResolver
import africa.ekima.app.core.network.dto.AuthResponseDto
import africa.ekima.app.core.network.dto.LoginRequest
import africa.ekima.app.core.network.dto.PendingSelfRegistrationResponseDto
import africa.ekima.app.core.network.dto.ResendCodeRequestDto
import africa.ekima.app.core.network.dto.SelfRegistrationRequestDto
import africa.ekima.app.core.network.dto.StudentLoginRequest
import africa.ekima.app.core.network.dto.VerifyPhoneRequestDto
import africa.ekima.app.core.network.safeApiCall
import africa.ekima.app.core.network.service.AuthApi

/**
 * Signs learners in and out and registers new ones. A login is kept only for a student whose
 * account type matches the login used: the school login for school-managed accounts, the
 * username login for independent ones.
 */
class AuthRepository(
    private val authApi: AuthApi,
    private val sessionManager: AuthSessionManager,
    private val imageUrlResolver: ImageUrlResolver,
) {

    /**
     * For the school login, names and dob are trimmed and school is sent as given. Success
     * requires a SCHOOL_MANAGED student.
     */
    suspend fun loginStudent(firstName: String, lastName: String, school: String, dob: String): AppResult<User> =
        startSession(SCHOOL_MANAGED) {
            authApi.loginStudent(StudentLoginRequest(firstName.trim(), lastName.trim(), school, dob.trim()))
        }

    /**
     * The username is trimmed, but the password is sent exactly as typed. Success requires an
     * INDEPENDENT student.
     */
    suspend fun login(username: String, password: String): AppResult<User> =
        startSession(INDEPENDENT) { authApi.login(LoginRequest(username.trim(), password)) }

    /**
     * Clears the saved and in-memory session locally; no server call is made.
     */
    suspend fun logout() {
        sessionManager.clearSession()
    }

    /**
     * Copies the request field by field into the wire DTO without checking anything here. For
     * example, password and confirmPassword are both sent unchecked.
     */
    suspend fun register(request: SelfRegistrationRequest): AppResult<RegistrationPending> = safeApiCall {
        authApi.register(
            with(request) {
                SelfRegistrationRequestDto(
                    firstName = firstName, middleName = middleName, lastName = lastName, dob = dob,
                    gender = gender, phone = phone, password = password, confirmPassword = confirmPassword,
                    email = email, guardianName = guardianName, guardianPhone = guardianPhone,
                    educationLevelId = educationLevelId, declaredSchoolId = declaredSchoolId,
                    declaredSchoolName = declaredSchoolName, region = region, district = district,
                )
            },
        ).toPending()
    }

    /**
     * Only the code is trimmed. The result is the server's verified flag.
     */
    suspend fun verifyPhone(phone: String, code: String): AppResult<Boolean> =
        safeApiCall { authApi.verifyPhone(VerifyPhoneRequestDto(phone, code.trim())).verified }

    /**
     * Returns the phone and expiry that the server reports for the new code.
     */
    suspend fun resendCode(phone: String): AppResult<RegistrationPending> =
        safeApiCall { authApi.resendCode(ResendCodeRequestDto(phone)).toPending() }

    /**
     * Each registration list comes back as uid and name options, with nothing resolved.
     */
    suspend fun getRegistrationEducationLevels(): AppResult<List<RegistrationOption>> =
        safeApiCall { authApi.getRegistrationEducationLevels().map { it.toModel() } }

    suspend fun getRegistrationSchools(): AppResult<List<RegistrationOption>> =
        safeApiCall { authApi.getRegistrationSchools().map { it.toModel() } }

    suspend fun getRegistrationRegions(): AppResult<List<RegistrationOption>> =
        safeApiCall { authApi.getRegistrationRegions().map { it.toModel() } }

    suspend fun getRegistrationDistricts(): AppResult<List<RegistrationOption>> =
        safeApiCall { authApi.getRegistrationDistricts().map { it.toModel() } }

    private suspend fun startSession(
        accountType: String,
        call: suspend () -> AuthResponseDto,
    ): AppResult<User> {
        // A failed call returns its Failure unchanged, before any check, so network or HTTP errors
        // are never reported as mismatches.
        val response = when (val result = safeApiCall { call() }) {
            is AppResult.Failure -> return result
            is AppResult.Success -> result.data
        }
        val user = response.user
        return when {
            // The checks run in order, so a non-student gets RoleMismatch even if the account type
            // would also fail. A null role or account type never equals the expected text, so that
            // login fails too.
            !user.role.equals(STUDENT_ROLE, ignoreCase = true) -> AppResult.Failure(AppError.RoleMismatch)
            !accountType.equals(user.accountManagementType, ignoreCase = true) ->
                AppResult.Failure(AppError.AccountTypeMismatch)
            else -> {
                // Only a login that passed both checks gets here, so a rejected login never
                // replaces the current session.
                sessionManager.startSession(response.accessToken, user)
                AppResult.Success(user.toModel(imageUrlResolver))
            }
        }
    }

    private fun PendingSelfRegistrationResponseDto.toPending() = RegistrationPending(phone, expiresInSeconds)

    private companion object {
        const val STUDENT_ROLE = "STUDENT"
        // Compared against accountManagementType with case ignored.
        const val SCHOOL_MANAGED = "SCHOOL_MANAGED"
        const val INDEPENDENT = "INDEPENDENT"
    }
}
