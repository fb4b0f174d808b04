package africa.ekima.app.core.network.dto

import kotlinx.serialization.Serializable

/**
 * Request body for a self-registration call, serialized with kotlinx.serialization. Names, gender,
 * phone, both passwords, declaredSchoolName and region are required; every other field has a
 * default, and a default Json configuration leaves fields still at their defaults out of the
 * encoded output.
 */
@Serializable
data class SelfRegistrationRequestDto(
    val accountType: String = "Student",
    val firstName: String,
    val middleName: String? = null,
    val lastName: String,
    val dob: String? = null,
    val gender: String,
    val phone: String,
    val password: String,
    val confirmPassword: String,
    val email: String? = null,
    val guardianName: String? = null,
    val guardianPhone: String? = null,
    val educationLevelId: String? = null,

    val declaredSchoolId: String? = null,
    val declaredSchoolName: String,
    val region: String,
    val district: String? = null,

    val termsAccepted: Boolean = true
)
