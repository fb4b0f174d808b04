/*
 * Serializable progress record for a chapter or topic, holding optional per-activity scores plus
 * an overall score.
 */
package africa.ekima.app.core.network.dto

import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so JSON lacking any key still decodes.
 */
@Serializable
data class ProgressDto(
    val chapterId: String? = null,
    val topicId: String? = null,
    val notes: Int? = null,
    val video: Int? = null,
    val quiz: Int? = null,
    val game: Int? = null,
    val experiment: Int? = null,
    val overall: Int? = null
)
