/*
 * Declares suspending calls for authentication and self-registration. Student login and general
 * login both return the same auth response. Registering and resending a code both yield a pending
 * registration, and phone verification yields a verified one. Four parameterless lookups supply
 * the options used in a registration form.
 */
package africa.ekima.app.core.network.service

import africa.ekima.app.core.network.dto.AuthResponseDto
import africa.ekima.app.core.network.dto.LoginRequest
import africa.ekima.app.core.network.dto.PendingSelfRegistrationResponseDto
import africa.ekima.app.core.network.dto.PublicRegistrationOptionDto
import africa.ekima.app.core.network.dto.ResendCodeRequestDto
import africa.ekima.app.core.network.dto.SelfRegistrationRequestDto
import africa.ekima.app.core.network.dto.StudentLoginRequest
import africa.ekima.app.core.network.dto.VerifiedSelfRegistrationResponseDto
import africa.ekima.app.core.network.dto.VerifyPhoneRequestDto

interface AuthApi {
    suspend fun loginStudent(request: StudentLoginRequest): AuthResponseDto
    suspend fun login(request: LoginRequest): AuthResponseDto
    suspend fun register(request: SelfRegistrationRequestDto): PendingSelfRegistrationResponseDto
    suspend fun verifyPhone(request: VerifyPhoneRequestDto): VerifiedSelfRegistrationResponseDto
    suspend fun resendCode(request: ResendCodeRequestDto): PendingSelfRegistrationResponseDto
    /**
     * None of the four option lookups takes a parameter, so nothing here narrows districts by
     * region or schools by education level.
     */
    suspend fun getRegistrationEducationLevels(): List<PublicRegistrationOptionDto>
    suspend fun getRegistrationSchools(): List<PublicRegistrationOptionDto>
    suspend fun getRegistrationRegions(): List<PublicRegistrationOptionDto>
    suspend fun getRegistrationDistricts(): List<PublicRegistrationOptionDto>
}
