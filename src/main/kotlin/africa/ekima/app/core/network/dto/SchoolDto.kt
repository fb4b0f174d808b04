/*
 * Holds one school record for kotlinx.serialization; only uid and name are required, and omitted
 * optional fields decode as null.
 */
package africa.ekima.app.core.network.dto

import kotlinx.serialization.Serializable

/**
 * Incoming keys must match these property names exactly.
 */
@Serializable
data class SchoolDto(
    val uid: String,
    val name: String,
    val logo: String? = null,
    val regNo: String? = null,
    val region: String? = null,
    val district: String? = null,
    val type: String? = null,
    val studentCount: String? = null,
    val syllabus: String? = null,
    val instituteId: String? = null,
    val subdomain: String? = null,
)
