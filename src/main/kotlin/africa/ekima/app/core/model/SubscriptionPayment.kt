/*
 * Immutable record of one subscription payment; only paidAt and failureReason may be null.
 */
package africa.ekima.app.core.model

data class SubscriptionPayment(
    val uid: String,
    val planName: String,
    val status: String,
    val amount: Double,
    val currency: String,
    val payerPhone: String,
    val provider: String,
    val createdAt: String,
    val paidAt: String?,
    val failureReason: String?
)
