/*
 * Holds one user's profile as an immutable value, combining identity, contact details, school
 * placement, guardian details, progress counters and access or subscription fields.
 */
package africa.ekima.app.core.model

/**
 * Only uid, firstName, lastName and role must be present; every other field is nullable. Equality,
 * hashing and copy come from the data class and compare all fields.
 */
data class User(
    val uid: String,
    val firstName: String,
    val middleName: String?,
    val lastName: String,
    val gender: String?,
    val dob: String?,
    val image: String?,
    val phone: String?,
    val email: String?,
    val role: String,
    val status: String?,
    val schoolId: String?,
    val schoolName: String?,
    val streamId: String?,
    val level: String?,
    val guardianName: String?,
    val guardianPhone: String?,
    val gems: Int?,
    val coins: Int?,
    val streaks: Int?,
    val points: Int?,
    val timeSpent: Int?,
    val avgQuiz: Double?,
    val topicCovered: Int?,
    val badges: Int?,
    val registrationSource: String?,
    val accountManagementType: String?,
    val accessPlan: String?,
    val subscriptionExpiresAt: String?,
)
