package africa.ekima.app.core.network.dto

import kotlinx.serialization.Serializable

/**
 * A topic the learner visited lately. Only [uid] and [name] are required.
 */
@Serializable
data class RecentTopicDto(
    val uid: String,
    val name: String,
    val thumbnail: String? = null,
    val level: String? = null,
    val overall: Int? = null,
    val accessedAt: String? = null,
    val subject: String? = null,
    val subjectId: String? = null,
)
