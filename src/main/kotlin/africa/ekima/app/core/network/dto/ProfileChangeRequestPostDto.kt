/*
 * Carries one user's request to change a single profile field.
 */
package africa.ekima.app.core.network.dto

import kotlinx.serialization.Serializable

/**
 * Only oldValue may be null; every other property is required.
 */
@Serializable
data class ProfileChangeRequestPostDto(
        val field: String,
        val oldValue: String?,
        val newValue: String,
        val reason: String,
        val userId: String,
)
