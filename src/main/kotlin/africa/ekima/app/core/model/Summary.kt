/*
 * Immutable set of summary figures; every field is nullable, so any may be absent.
 */
package africa.ekima.app.core.model

data class Summary(
    val gems: Int?,
    val coins: Int?,
    val timeSpent: Int?,
    val badges: Int?,
    val avgQuiz: Double?,
    val streaks: Int?,
    val topicCovered: Int?
)
