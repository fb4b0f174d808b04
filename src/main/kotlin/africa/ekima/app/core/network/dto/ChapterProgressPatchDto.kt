/*
 * Serializable body of five optional integer progress values; each one stays null unless the
 * caller sets it.
 */
package africa.ekima.app.core.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class ChapterProgressPatchDto(
    val notes: Int? = null,
    val video: Int? = null,
    val quiz: Int? = null,
    val game: Int? = null,
    val experiment: Int? = null,
)
