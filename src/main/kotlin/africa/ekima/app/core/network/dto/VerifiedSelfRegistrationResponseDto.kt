package africa.ekima.app.core.network.dto

import kotlinx.serialization.Serializable

/**
 * Response after a successful self-registration verification. Carries the
 * user's id, phone, status and verification flag only; no tokens.
 */
@Serializable
data class VerifiedSelfRegistrationResponseDto(
    val userId: String,
    val phone: String,
    val status: String,
    val verified: Boolean,
)
