/*
 * Describes a subject by uid and name, with a thumbnail and view count that may be null.
 */
package africa.ekima.app.core.model

data class Subject(
    val uid: String,
    val name: String,
    val thumbnail: String?,
    val views: Int?
)
