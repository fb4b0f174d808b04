/*
 * Holds one user's profile, school placement, guardian contact, progress counters and subscription
 * details as a kotlinx-serializable record for network exchange, with the education level nested
 * as an EducationLevelDto.
 */
package africa.ekima.app.core.network.dto

import kotlinx.serialization.Serializable

/**
 * Only uid, firstName, lastName and role lack defaults, so decoding JSON that omits any of them
 * fails; every other field falls back to null when absent, and dates and status values stay raw
 * strings.
 */
@Serializable
data class UserDto(
    val uid: String,
    val firstName: String,
    val middleName: String? = null,
    val lastName: String,
    val gender: String? = null,
    val dob: String? = null,
    val image: String? = null,
    val phone: String? = null,
    val email: String? = null,
    val role: String,
    val status: String? = null,
    val schoolId: String? = null,
    val schoolName: String? = null,
    val streamId: String? = null,
    val level: String? = null,
    val educationLevel: EducationLevelDto? = null,
    val guardianName: String? = null,
    val guardianPhone: String? = null,
    val gems: Int? = null,
    val coins: Int? = null,
    val streaks: Int? = null,
    val points: Int? = null,
    val timeSpent: Int? = null,
    val avgQuiz: Double? = null,
    val topicCovered: Int? = null,
    val badges: Int? = null,
    val registrationSource: String? = null,
    val accountManagementType: String? = null,
    val accessPlan: String? = null,
    val subscriptionExpiresAt: String? = null,
)
