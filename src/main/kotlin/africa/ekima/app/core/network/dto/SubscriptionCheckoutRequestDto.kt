/*
 * Serializable holder of three required strings: plan id, payer phone and idempotency key.
 */
package africa.ekima.app.core.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class SubscriptionCheckoutRequestDto(
    val planId: String,
    val payerPhone: String,
    val idempotencyKey: String,
)
