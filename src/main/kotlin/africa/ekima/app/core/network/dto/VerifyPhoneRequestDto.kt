package africa.ekima.app.core.network.dto

import kotlinx.serialization.Serializable

/**
 * Wire shape of a phone verification request: the phone number and the code
 * sent to it.
 */
@Serializable
data class VerifyPhoneRequestDto(
    val phone: String,
    val code: String,
)
