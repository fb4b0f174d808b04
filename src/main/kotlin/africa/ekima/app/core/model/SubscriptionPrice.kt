/*
 * Immutable subscription price: an amount and currency paired with a role string.
 */
package africa.ekima.app.core.model

data class SubscriptionPrice(
    val uid: String,
    val role: String,
    val amount: Double,
    val currency: String
)
