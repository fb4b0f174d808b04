/*
 * Handles profile changes. A new image upload also refreshes the signed-in user in
 * AuthSessionManager. Change requests are listed or submitted, with their status and reviewer note
 * coming back from the server.
 */
package africa.ekima.app.core.data.repository

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.data.mapper.toModel
import africa.ekima.app.core.data.session.AuthSessionManager
import africa.ekima.app.core.model.ProfileChangeRequest
import africa.ekima.app.core.model.User
import africa.ekima.app.core.network.ImageUrlResolver
import africa.ekima.app.core.network.dto.ProfileChangeRequestPostDto
import africa.ekima.app.core.network.safeApiCall
import africa.ekima.app.core.network.service.UserApi

class ProfileRepository(
    private val userApi: UserApi,
    private val sessionManager: AuthSessionManager,
    private val imageUrlResolver: ImageUrlResolver,
) {
    /** The updated user also replaces the signed-in one, so every screen shows the new image. */
    suspend fun uploadProfileImage(
        userId: String,
        imageBytes: ByteArray,
        fileName: String,
        mimeType: String,
    ): AppResult<User> = safeApiCall {
        // Sends the raw bytes along with their file name and MIME type.
        val updated = userApi.uploadProfileImage(userId, imageBytes, fileName, mimeType)
        // Runs before mapping, so the saved session and authState take the server's new user. If
        // there is no session, updateUser ignores it.
        sessionManager.updateUser(updated)
        updated.toModel(imageUrlResolver)
    }

    suspend fun getChangeRequests(userId: String): AppResult<List<ProfileChangeRequest>> =
        safeApiCall { userApi.getChangeRequests(userId).map { it.toModel() } }

    suspend fun submitChangeRequest(
        userId: String,
        field: String,
        oldValue: String?,
        newValue: String,
        reason: String,
    ): AppResult<ProfileChangeRequest> = safeApiCall {
        // oldValue may be null. In the reply, a missing uid, oldValue or status is mapped to an
        // empty string.
        userApi.postChangeRequest(ProfileChangeRequestPostDto(field, oldValue, newValue, reason, userId)).toModel()
    }
}
