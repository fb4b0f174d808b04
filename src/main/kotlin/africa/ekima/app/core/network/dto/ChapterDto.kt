package africa.ekima.app.core.network.dto

import kotlinx.serialization.Serializable

/**
 * Only uid and name lack defaults, so decoding fails when either key is missing; every other field
 * falls back to null when absent, so callers must handle null rather than empty values.
 */
@Serializable
data class ChapterDto(
    val uid: String,
    val name: String,
    val description: String? = null,
    val thumbnail: String? = null,
    val content: String? = null,
    val topicId: String? = null,
    val subjectId: String? = null,
    val levelId: String? = null,
    val teacherId: String? = null,
    val bookmarked: Boolean? = null,
    // Audio fields from backend
    val maleAudio: String? = null,
    val femaleAudio: String? = null,
    val subject: String? = null,
    val level: String? = null,
    val views: Int? = null,
)
