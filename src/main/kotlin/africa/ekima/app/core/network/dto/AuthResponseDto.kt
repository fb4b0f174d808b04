/*
 * Deserializes an authentication response, accepting the refresh token under either a camelCase or
 * snake_case JSON key.
 */
package africa.ekima.app.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Both token keys default to null, so either may be absent; the camelCase value wins when both
 * arrive.
 */
@Serializable
data class AuthResponseDto(
    val accessToken: String,
    @SerialName("refreshToken")   private val refreshTokenCamel:  String? = null,
    @SerialName("refresh_token")  private val refreshTokenSnake:  String? = null,
    val user: UserDto,
) {
    /** Use whichever field the backend populated */
    val refreshToken: String? get() = refreshTokenCamel ?: refreshTokenSnake
}
