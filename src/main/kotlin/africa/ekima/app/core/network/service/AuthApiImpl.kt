/*
 * Calls the authentication and registration HTTP endpoints through a Ktor client, covering student
 * and general login, self-registration with phone verification, and the option lists a
 * registration form needs. Each POST sends its request DTO as a JSON body and turns the response
 * into the declared DTO type with body(). register and resendCode both return the pending
 * registration type, and verifyPhone returns the verified one. All paths are relative, so the
 * injected client must supply the host.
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

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

/**
 * The client is injected and never closed here, so whoever creates it owns its lifecycle.
 */
class AuthApiImpl(private val client: HttpClient) : AuthApi {

    override suspend fun loginStudent(request: StudentLoginRequest): AuthResponseDto {
        return client.post("auth/login/student") {
            // Declaring JSON lets Ktor's content negotiation pick a converter to serialize the DTO
            // passed to setBody.
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()
    }

    override suspend fun login(request: LoginRequest): AuthResponseDto {
        return client.post("auth/login") {
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()
    }

    override suspend fun register(request: SelfRegistrationRequestDto): PendingSelfRegistrationResponseDto {
        return client.post("auth/register") {
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()
    }

    override suspend fun verifyPhone(request: VerifyPhoneRequestDto): VerifiedSelfRegistrationResponseDto {
        return client.post("auth/register/verify-phone") {
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()
    }

    override suspend fun resendCode(request: ResendCodeRequestDto): PendingSelfRegistrationResponseDto {
        return client.post("auth/register/resend-code") {
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()
    }

    /**
     * These GETs send no parameters, and each list is returned exactly as the server sends it,
     * which may be empty.
     */
    override suspend fun getRegistrationEducationLevels(): List<PublicRegistrationOptionDto> =
        client.get("auth/register/options/levels").body()

    override suspend fun getRegistrationSchools(): List<PublicRegistrationOptionDto> =
        client.get("auth/register/options/schools").body()

    override suspend fun getRegistrationRegions(): List<PublicRegistrationOptionDto> =
        client.get("auth/register/options/regions").body()

    override suspend fun getRegistrationDistricts(): List<PublicRegistrationOptionDto> =
        client.get("auth/register/options/districts").body()
}
