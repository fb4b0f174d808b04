/*
 * Holds a pending self-registration response for kotlinx.serialization; no field has a default, so
 * a missing JSON key fails decoding.
 */
package africa.ekima.app.core.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class PendingSelfRegistrationResponseDto(
    val userId: String,
    val phone: String,
    val status: String,
    val verificationRequired: Boolean,
    val expiresInSeconds: Int
)
