/*
 * Holds a phone number with an expiry given in whole seconds.
 */
package africa.ekima.app.core.model

data class RegistrationPending(
    val phone: String,
    val expiresInSeconds: Int,
)
