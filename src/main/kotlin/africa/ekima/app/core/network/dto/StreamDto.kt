/*
 * Serializable stream record carrying its subjects.
 */
package africa.ekima.app.core.network.dto

import kotlinx.serialization.Serializable

/**
 * Only uid and name are required when decoding; missing optional fields take their defaults.
 */
@Serializable
data class StreamDto(
    val uid: String,
    val name: String,
    val display: String? = null,
    val level: String? = null,
    val school: String? = null,
    val subjects: List<SubjectDto> = emptyList()
)
