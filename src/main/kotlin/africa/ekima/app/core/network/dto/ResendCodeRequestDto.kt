package africa.ekima.app.core.network.dto

import kotlinx.serialization.Serializable

/** Asks for a new verification code for a pending registration. */
@Serializable
data class ResendCodeRequestDto(
    val phone: String,
)
