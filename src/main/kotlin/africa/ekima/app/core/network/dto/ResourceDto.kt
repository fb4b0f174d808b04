/*
 * Holds one resource record for kotlinx.serialization; only uid, name and file must be present,
 * and every other field defaults to null.
 */
package africa.ekima.app.core.network.dto

import kotlinx.serialization.Serializable

/**
 * A null bookmarked means the field was missing or null, which is not the same as false.
 */
@Serializable
data class ResourceDto(
    val uid: String,
    val name: String,
    val file: String,
    val description: String? = null,
    val thumbnail: String? = null,
    val type: String? = null,
    val level: String? = null,
    val subject: String? = null,
    val topicId: String? = null,
    val chapterId: String? = null,
    val bookmarked: Boolean? = null,
)
