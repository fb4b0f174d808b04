/*
 * Immutable subscription plan with its duration in months and an active flag.
 */
package africa.ekima.app.core.model

data class SubscriptionPlan(
    val uid: String,
    val code: String,
    val name: String,
    val durationMonths: Int,
    val currency: String,
    val active: Boolean
)
