package africa.ekima.app.feature.dashboard

import africa.ekima.app.core.model.Subject
import africa.ekima.app.core.model.Topic

/**
 * Subjects for an independent learner are the distinct `subject` values of the
 * topics at the given level.
 */
internal fun buildIndependentSubjects(
    topics: List<Topic>,
    level: String?,
): IndependentSubjects {
    val scopedLevel = level?.trim().orEmpty()
    if (scopedLevel.isBlank()) return IndependentSubjects(emptyList(), emptyMap())

    val levelTopics = topics
        .filter { topic -> topic.level?.trim().equals(scopedLevel, ignoreCase = true) }
        .sortedWithLessonSequence()

    // groupBy keeps first-seen order, so subjects follow the sort order and take(8) keeps the
    // first eight.
    val grouped = levelTopics
        .filter { topic -> !topic.subject.isNullOrBlank() }
        .groupBy { topic -> topic.subject!! }

    val subjects = grouped.entries
        .take(8)
        .map { (name, subjectTopics) ->
            Subject(name, name, subjectTopics.firstNotNullOfOrNull { it.thumbnail }, null)
        }

    // Counts cover every subject, including those past the eight kept above.
    val counts = grouped.mapValues { (_, subjectTopics) -> subjectTopics.size }

    return IndependentSubjects(subjects = subjects, lessonCounts = counts)
}

/**
 * Within a subject, topics with no number sort after all numbered ones.
 */
internal fun List<Topic>.sortedWithLessonSequence(): List<Topic> = sortedWith(
    compareBy<Topic> { topic -> topic.subject.orEmpty() }
        .thenBy { topic -> topic.number ?: Int.MAX_VALUE },
)
