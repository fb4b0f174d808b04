/*
 * Sends user profile calls through the injected Ktor HttpClient: a multipart profile-image upload
 * and a list and create pair for profile change requests. Each method is one suspending request
 * whose response body is decoded into the declared DTO type by body(). The class holds no state
 * beyond the client, so calls need no particular order.
 */
package africa.ekima.app.core.network.service

import africa.ekima.app.core.network.dto.ProfileChangeRequestDto
import africa.ekima.app.core.network.dto.ProfileChangeRequestPostDto
import africa.ekima.app.core.network.dto.UserDto
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.forms.formData
import io.ktor.client.request.forms.submitFormWithBinaryData
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType

class UserApiImpl(private val client: HttpClient) : UserApi {

    override suspend fun uploadProfileImage(
        userId: String,
        imageBytes: ByteArray,
        fileName: String,
        mimeType: String,
    ): UserDto {
        // POST /user/profile-image/{id} — multipart with an "image" field
        return client.submitFormWithBinaryData(
            url = "user/profile-image/$userId",
            formData = formData {
                // The raw bytes go as a binary part named "image", with per-part headers so the
                // server receives them as a file upload.
                append("image", imageBytes, Headers.build {
                    append(HttpHeaders.ContentType, mimeType)
                    // The caller's fileName is placed between quotes as given.
                    append(HttpHeaders.ContentDisposition, "filename=\"$fileName\"")
                })
            },
        ).body()
    }

    override suspend fun getChangeRequests(userId: String): List<ProfileChangeRequestDto> {
        // GET /school/user-profile/change-request?userId=...
        return client.get("school/user-profile/change-request") {
            // The user id is passed as a query parameter, not a path segment.
            parameter("userId", userId)
        }.body()
    }

    override suspend fun postChangeRequest(body: ProfileChangeRequestPostDto): ProfileChangeRequestDto {
        // POST /school/user-profile/change-request
        return client.post("school/user-profile/change-request") {
            // Declaring JSON lets content negotiation pick a JSON serializer for the DTO passed to
            // setBody.
            contentType(ContentType.Application.Json)
            setBody(body)
        }.body()
    }
}
