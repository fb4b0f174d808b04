/*
 * Holds optional coin, gem and other values for kotlinx serialization; each field defaults to
 * null.
 */
package africa.ekima.app.core.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class SpinWheelRewardRequestDto(
    val coin: Int? = null,
    val gem: Int? = null,
    val other: String? = null
)
