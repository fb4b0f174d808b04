/*
 * Describes one resource by uid and file, typed by ResourceType; most other fields, including
 * bookmarked, are nullable.
 */
package africa.ekima.app.core.model

data class Resource(
    val uid: String,
    val name: String,
    val file: String,
    val description: String?,
    val thumbnail: String?,
    val type: ResourceType,
    val level: String?,
    val subject: String?,
    val topicId: String?,
    val chapterId: String?,
    val bookmarked: Boolean?,
)
