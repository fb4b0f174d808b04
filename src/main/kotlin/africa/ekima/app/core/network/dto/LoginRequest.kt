/*
 * Serializable login payload with username and password, plus an optional school id that defaults
 * to null.
 */
package africa.ekima.app.core.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class LoginRequest(
    val username: String,
    val password: String,
    val schoolId: String? = null,
)
