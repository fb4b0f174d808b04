/*
 * Declares the suspending user calls for profile image upload and for listing and posting profile
 * change requests, each keyed by a user id or a request body.
 */
package africa.ekima.app.core.network.service

import africa.ekima.app.core.network.dto.ProfileChangeRequestDto
import africa.ekima.app.core.network.dto.ProfileChangeRequestPostDto
import africa.ekima.app.core.network.dto.UserDto

/**
 * API for user-related operations (profile, uploads, etc.).
 */
interface UserApi {

    /**
     * The image is passed as raw bytes along with its file name and MIME type, and the user is
     * returned as a UserDto.
     */
    suspend fun uploadProfileImage(
        userId: String,
        imageBytes: ByteArray,
        fileName: String,
        mimeType: String,
    ): UserDto

    suspend fun getChangeRequests(userId: String): List<ProfileChangeRequestDto>

    /**
     * The post body uses its own DTO type, while the result has the same type that
     * getChangeRequests returns in a list.
     */
    suspend fun postChangeRequest(body: ProfileChangeRequestPostDto): ProfileChangeRequestDto
}
