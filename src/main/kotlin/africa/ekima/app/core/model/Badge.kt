/*
 * Immutable badge record whose description and image may be null and whose status is free text.
 */
package africa.ekima.app.core.model

data class Badge(
    val uid: String,
    val name: String,
    val description: String?,
    val image: String?,
    val status: String
)
