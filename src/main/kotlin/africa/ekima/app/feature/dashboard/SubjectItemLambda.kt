/*
 * Renders the subject at a lazy list index as a card, with its lesson count and a width set as a
 * fraction of the parent.
 */
package africa.ekima.app.feature.dashboard

import africa.ekima.app.core.designsystem.theme.ekimaSubjectAccents
import africa.ekima.app.core.model.Subject
import africa.ekima.app.feature.dashboard.component.SubjectCard
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

private class SubjectItemLambda(
    private val items: List<Subject>,
    private val lessonCounts: Map<String, Int>,
    private val fraction: Float,
    private val onClick: (Subject) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or this lookup throws.
        val subject = items[index]
        // Lesson counts are keyed by subject name, so a name missing from the map passes null.
        SubjectCard(
            name = subject.name,
            // Cycle through accents by item position.
            accentColor = ekimaSubjectAccents[index % ekimaSubjectAccents.size],
            onClick = { onClick(subject) },
            lessonCount = lessonCounts[subject.name],
            modifier = with(scope) { Modifier.fillParentMaxWidth(fraction) },
        )
    }
}
