/*
 * Holds one earlier spin's reward and its creation time, both nullable.
 */
package africa.ekima.app.core.model

data class PrevSpinReward(
    val reward: String?,
    val createdAt: String?
)
