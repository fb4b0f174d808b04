/*
 * Serializable record of one subscription plan: identifiers, name, length in whole months,
 * currency and an active flag.
 */
package africa.ekima.app.core.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class SubscriptionPlanDto(
    val uid: String,
    val code: String,
    val name: String,
    val durationMonths: Int,
    val currency: String,
    val active: Boolean,
)
