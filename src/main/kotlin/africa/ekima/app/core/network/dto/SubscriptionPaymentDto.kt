/*
 * Describes one subscription payment, decodable with kotlinx.serialization, with amount, currency,
 * payer phone and provider.
 */
package africa.ekima.app.core.network.dto

import kotlinx.serialization.Serializable

/**
 * Input lacking paidAt or failureReason still decodes, leaving them null.
 */
@Serializable
data class SubscriptionPaymentDto(
    val uid: String,
    val planName: String,
    val status: String,
    val amount: Double,
    val currency: String,
    val payerPhone: String,
    val provider: String,
    val createdAt: String,
    val paidAt: String? = null,
    val failureReason: String? = null,
)
