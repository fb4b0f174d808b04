/*
 * Serializable record of a requested change to one profile field, with its reason and review
 * outcome.
 */
package africa.ekima.app.core.network.dto

import kotlinx.serialization.Serializable

/**
 * Decoding requires field, newValue and reason; properties with defaults may be absent and become
 * null.
 */
@Serializable
data class ProfileChangeRequestDto(
    val uid: String? = null,
    val field: String,
    val oldValue: String? = null,
    val newValue: String,
    val reason: String,
    val status: String? = null,
    val reviewerNote: String? = null,
    val createdAt: String? = null,
)
