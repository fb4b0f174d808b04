/*
 * Holds one registration option as a uid and name pair for kotlinx.serialization.
 */
package africa.ekima.app.core.network.dto

import kotlinx.serialization.Serializable

/**
 * Neither field has a default, so decoding fails when either key is missing.
 */
@Serializable
data class PublicRegistrationOptionDto(
    val uid: String,
    val name: String,
)
