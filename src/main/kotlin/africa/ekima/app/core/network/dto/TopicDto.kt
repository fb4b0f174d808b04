package africa.ekima.app.core.network.dto

import kotlinx.serialization.Serializable

/**
 * Topic summary. Only [uid] and [name] are required; every other field defaults to null.
 */
@Serializable
data class TopicDto(
    val uid: String,
    val name: String,
    val description: String? = null,
    val thumbnail: String? = null,
    val level: String? = null,
    val subject: String? = null,
    val views: Int? = null,
    val bookmarked: Boolean? = null,
    val recommended: Boolean? = null,
    val locked: Boolean? = null,
    val accessReason: String? = null,
    val number: Int? = null,
)
