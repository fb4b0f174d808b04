package africa.ekima.app.feature.profile

import africa.ekima.app.core.model.User

/**
 * A profile field a user may ask to have changed. [key] identifies the field, [label] is its
 * display name, and [currentValue] reads the field's current text from the [User].
 */
data class RequestableField(
    val key: String,
    val label: String,
    val currentValue: (User) -> String?,
)
