/*
 * Both fields default to null, so either JSON key may be absent.
 */
package africa.ekima.app.core.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class PrevSpinRewardDto(
    val reward: String? = null,
    val createdAt: String? = null
)
