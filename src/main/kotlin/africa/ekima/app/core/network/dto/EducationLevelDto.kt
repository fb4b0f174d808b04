/*
 * Serializable education level with a single name field, null when the payload omits it.
 */
package africa.ekima.app.core.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class EducationLevelDto(
    val name: String? = null,
)
