/*
 * Serializable subscription payload; accessPlan is required, while the expiry and nested record
 * default to null when omitted.
 */
package africa.ekima.app.core.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class LearnerSubscriptionDto(
    val accessPlan: String,
    val subscriptionExpiresAt: String? = null,
    val subscription: SubscriptionRecordDto? = null,
)
