/*
 * Asks to change one field from oldValue to newValue, giving a reason, a status and an optional
 * reviewer note.
 */
package africa.ekima.app.core.model

data class ProfileChangeRequest(
    val uid: String,
    val field: String,
    val oldValue: String,
    val newValue: String,
    val reason: String,
    val status: String,
    val reviewerNote: String?,
    val createdAt: String?
)
