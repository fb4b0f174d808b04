/*
 * Immutable chapter record in which only uid and name are required, and every other field, even
 * bookmarked and views, may be null.
 */
package africa.ekima.app.core.model

data class Chapter(
    val uid: String,
    val name: String,
    val description: String?,
    val thumbnail: String?,
    val content: String?,
    val topicId: String?,
    val subjectId: String?,
    val levelId: String?,
    val teacherId: String?,
    val bookmarked: Boolean?,
    val maleAudio: String?,
    val femaleAudio: String?,
    val subject: String?,
    val level: String?,
    val views: Int?
)
