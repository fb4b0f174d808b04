/*
 * Holds the profile screen's state, the user fields a change can be requested for, and the check a
 * profile image must pass. ProfileUiState is an immutable snapshot with defaults, so it changes by
 * being copied with new values.
 */
package africa.ekima.app.feature.profile

import africa.ekima.app.core.model.ProfileChangeRequest
import africa.ekima.app.core.model.User

/**
 * isLoadingRequests starts true, so a fresh state reads as loading until the change requests have
 * been fetched.
 */
data class ProfileUiState(
    val user: User? = null,
    val changeRequests: List<ProfileChangeRequest> = emptyList(),
    val isLoadingRequests: Boolean = true,
    val isUploadingImage: Boolean = false,
    val uploadError: String? = null,
    val isSubmittingRequest: Boolean = false,
    val submitError: String? = null,
    val submitSuccess: Boolean = false,
)

// Profile fields that can be requested for change, each mapped to the current user value.
val REQUESTABLE_FIELDS: List<RequestableField> = listOf(
    RequestableField("firstName", "First Name") { it.firstName },
    RequestableField("middleName", "Middle Name") { it.middleName },
    RequestableField("lastName", "Last Name") { it.lastName },
    RequestableField("gender", "Gender") { it.gender },
    RequestableField("dob", "Date of Birth") { it.dob },
    RequestableField("phone", "Phone") { it.phone },
    RequestableField("email", "Email") { it.email },
    RequestableField("guardianName", "Guardian Name") { it.guardianName },
    RequestableField("guardianPhone", "Guardian Phone") { it.guardianPhone },
    RequestableField("schoolName", "School") { it.schoolName },
)

/**
 * Matching is exact and case-sensitive: "image/PNG" or "image/jpg" are rejected.
 */
private val ALLOWED_IMAGE_MIME_TYPES: Set<String> = setOf(
    "image/png",
    "image/webp",
    "image/jpeg",
    "image/gif",
)

// 2 MB
private const val MAX_IMAGE_SIZE_BYTES = 2L * 1024 * 1024

// Returns an error message for a rejected image, or null when it is acceptable.
fun validateProfileImage(mimeType: String?, sizeBytes: Long): String? = when {
    // A null type is never in the set, so it fails here; the type is checked first, so an
    // oversized PNG-less file gets this message.
    mimeType !in ALLOWED_IMAGE_MIME_TYPES -> "Allowed file types: PNG, WEBP, JPG, GIF"
    // The check is strictly greater, so exactly 2,097,152 bytes passes and 2,097,153 fails.
    sizeBytes > MAX_IMAGE_SIZE_BYTES -> "Image exceeds the 2MB size limit"
    else -> null
}
