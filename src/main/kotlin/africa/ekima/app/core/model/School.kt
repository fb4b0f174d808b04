/*
 * Holds one school's details; only uid and name are non-null, and studentCount stays a String.
 */
package africa.ekima.app.core.model

data class School(
    val uid: String,
    val name: String,
    val logo: String?,
    val regNo: String?,
    val region: String?,
    val district: String?,
    val type: String?,
    val studentCount: String?,
    val syllabus: String?,
    val instituteId: String?,
    val subdomain: String?,
)
