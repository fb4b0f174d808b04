/*
 * Serializable response that pairs a plan with its price and a checkout flag; none of the fields
 * has a default, so decoding requires all three.
 */
package africa.ekima.app.core.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class CurrentSubscriptionPlanResponseDto(
    val plan: SubscriptionPlanDto,
    val price: SubscriptionPriceDto,
    val checkoutEnabled: Boolean,
)
