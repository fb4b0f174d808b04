/*
 * Immutable subscription period whose start and expiry are held as plain strings.
 */
package africa.ekima.app.core.model

data class SubscriptionRecord(
    val uid: String,
    val planName: String,
    val status: String,
    val startsAt: String,
    val expiresAt: String
)
