/*
 * Holds one topic's details as an immutable value, where only uid and name must be present.
 */
package africa.ekima.app.core.model

/**
 * As a data class, equality and copy() cover every field, nested progress included.
 */
data class Topic(
    val uid: String,
    val name: String,
    val description: String?,
    val thumbnail: String?,
    val level: String?,
    val subject: String?,
    val views: Int?,
    val bookmarked: Boolean?,
    val recommended: Boolean?,
    val progress: Progress?,
    val number: Int?,
    val locked: Boolean?,
    val accessReason: String?
)
