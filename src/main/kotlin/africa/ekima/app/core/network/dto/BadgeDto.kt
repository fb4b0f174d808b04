package africa.ekima.app.core.network.dto

import kotlinx.serialization.Serializable

// ─── Badge ────────────────────────────────────────────────────────────────────

@Serializable
data class BadgeDto(
    val uid: String,
    val name: String,
    val description: String? = null,
    val image: String? = null,
    val status: String? = null,
)
