/*
 * Serializable record where a missing thumbnail or views field decodes as null through its
 * default.
 */
package africa.ekima.app.core.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class SubjectDto(
    val uid: String,
    val name: String,
    val thumbnail: String? = null,
    val views: Int? = null,
)
