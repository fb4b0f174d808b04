/*
 * Serializable student login payload; all four string fields are required, with no defaults.
 */
package africa.ekima.app.core.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class StudentLoginRequest(val firstName: String, val lastName: String, val school: String, val dob: String)
