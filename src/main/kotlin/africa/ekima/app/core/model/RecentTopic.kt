package africa.ekima.app.core.model

/**
 * Last visited topic.
 */
data class RecentTopic(
    val uid: String,
    val name: String,
    val thumbnail: String?,
    val level: String?,
    val overall: Int?,
    val accessedAt: String?,
    val subject: String?,
    val subjectId: String?,
)
