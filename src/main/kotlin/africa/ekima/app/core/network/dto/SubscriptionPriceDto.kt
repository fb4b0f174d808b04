/*
 * Serializable record pairing a role with a price amount and its currency.
 */
package africa.ekima.app.core.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class SubscriptionPriceDto(
    val uid: String,
    val role: String,
    val amount: Double,
    val currency: String,
)
