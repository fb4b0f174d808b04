/*
 * Holds nullable integer progress values for each activity and overall, tied to optional chapter
 * and topic ids.
 */
package africa.ekima.app.core.model

data class Progress(
    val chapterId: String?,
    val topicId: String?,
    val notes: Int?,
    val video: Int?,
    val quiz: Int?,
    val game: Int?,
    val experiment: Int?,
    val overall: Int?
)
