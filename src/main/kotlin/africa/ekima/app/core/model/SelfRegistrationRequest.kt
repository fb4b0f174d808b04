/*
 * Holds what a person submits to register themselves: name, contact, password twice, guardian,
 * education and school details. Nullable fields are optional, and declaredSchoolName and region
 * are required.
 */
package africa.ekima.app.core.model

data class SelfRegistrationRequest(
    val firstName: String,
    val middleName: String?,
    val lastName: String,
    val dob: String?,
    val gender: String,
    val phone: String,
    val password: String,
    val confirmPassword: String,
    val email: String?,
    val guardianName: String?,
    val guardianPhone: String?,
    val educationLevelId: String?,
    val declaredSchoolId: String?,
    val declaredSchoolName: String,
    val region : String,
    val district :String? ,
)
