/*
 * Pairs an independent learner's subjects with per-subject lesson counts.
 */
package africa.ekima.app.feature.dashboard

import africa.ekima.app.core.model.Subject

internal data class IndependentSubjects(
    val subjects: List<Subject>,
    val lessonCounts: Map<String, Int>,
)
