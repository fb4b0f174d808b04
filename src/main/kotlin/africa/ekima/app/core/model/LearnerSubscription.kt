/*
 * Holds a learner's access plan, with optional expiry text and an optional subscription record.
 */
package africa.ekima.app.core.model

data class LearnerSubscription(
    val accessPlan: String,
    val subscriptionExpiresAt: String?,
    val subscription: SubscriptionRecord?
)
