/*
 * Pairs a subscription payment with a message; decoding fails if either field is missing.
 */
package africa.ekima.app.core.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class SubscriptionReconcileResponseDto(
    val payment: SubscriptionPaymentDto,
    val message: String,
)
