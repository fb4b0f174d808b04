package africa.ekima.app.core.model

/**
 * Generic lookup pair (uid + name).
 */
data class RegistrationOption(
    val uid: String,
    val name: String,
)
