/*
 * Describes one subscription entirely as strings, so status and both timestamps reach callers as
 * unparsed text.
 */
package africa.ekima.app.core.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class SubscriptionRecordDto(
    val uid: String,
    val planName: String,
    val status: String,
    val startsAt: String,
    val expiresAt: String,
)
