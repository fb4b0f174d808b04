/*
 * Describes one question record that kotlinx.serialization can decode from or encode to serialized
 * data.
 */
package africa.ekima.app.core.network.dto

import kotlinx.serialization.Serializable

/**
 * Decoding needs uid, type, question and answer, while missing optional properties take their
 * defaults.
 */
@Serializable
data class QuestionDto(
    val uid: String,
    val type: String,
    val question: String,
    val choices: List<String> = emptyList(),
    val blanks: Int? = null,
    val answer: String,
    val topicId: String? = null,
    val chapterId: String? = null,
    val thumbnail: String? = null
)
