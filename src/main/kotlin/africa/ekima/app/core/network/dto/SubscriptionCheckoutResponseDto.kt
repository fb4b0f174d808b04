/*
 * Pairs a SubscriptionPaymentDto with a message string for serialization.
 */
package africa.ekima.app.core.network.dto

import kotlinx.serialization.Serializable

/**
 * Neither field has a default, so decoding fails when either key is absent.
 */
@Serializable
data class SubscriptionCheckoutResponseDto(
    val payment: SubscriptionPaymentDto,
    val message: String,
)
