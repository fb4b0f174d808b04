/*
 * Shows the learner's progress from ProgressViewModel: a loading or error state, otherwise a lazy
 * column with a title, summary figures when a summary exists, and the recent topics with a percent
 * bar each. Summary figures treat missing values as zero and format counts compactly. A topic tap
 * goes up through onTopicClick.
 */
package africa.ekima.app.feature.progress

import africa.ekima.app.core.designsystem.theme.EkimaCorners
import africa.ekima.app.core.designsystem.theme.EkimaElevation
import africa.ekima.app.core.designsystem.theme.EkimaSpacing
import africa.ekima.app.core.designsystem.theme.centeredContentWidth
import africa.ekima.app.core.model.RecentTopic
import africa.ekima.app.core.model.Summary
import africa.ekima.app.core.ui.component.EkimaCard
import africa.ekima.app.core.ui.component.EkimaListItem
import africa.ekima.app.core.ui.component.SectionHeader
import africa.ekima.app.core.ui.format.formatCompactNumber
import africa.ekima.app.core.ui.state.EmptyContent
import africa.ekima.app.core.ui.state.ErrorContent
import africa.ekima.app.core.ui.state.LoadingContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.koin.compose.viewmodel.koinViewModel

/** The learner's summary figures and the topics last visited; a tap on one opens its lesson. */
@Composable
fun ProgressScreen(
    onTopicClick: (RecentTopic) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: ProgressViewModel = koinViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Loading wins over an error. With neither, the list shows even when the summary is missing
    // and no topics came back.
    when {
        uiState.isLoading -> LoadingContent(modifier)
        uiState.errorMessage != null -> ErrorContent(uiState.errorMessage ?: "", modifier, onRetry = viewModel::retry)
        else -> LazyColumn(
            modifier = modifier.fillMaxSize().centeredContentWidth(),
            contentPadding = PaddingValues(EkimaSpacing.base),
            verticalArrangement = Arrangement.spacedBy(EkimaSpacing.sm),
        ) {
            item { Text("Progress", style = MaterialTheme.typography.headlineMedium) }
            // The figures row is left out entirely when no summary is present.
            uiState.summary?.let { summary -> item { SummaryFigures(summary) } }
            item { SectionHeader("Recent topics") }
            // The empty message is added alongside the items call below, which adds nothing for an
            // empty list.
            if (uiState.recentTopics.isEmpty()) {
                item { EmptyContent("No topics yet. Start a lesson to see your progress here.", Modifier.height(200.dp)) }
            }
            // Keys by topic uid, so each uid must be unique in the list.
            items(uiState.recentTopics, key = { it.uid }) { topic ->
                EkimaCard(onClick = { onTopicClick(topic) }, modifier = Modifier.fillMaxWidth()) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        EkimaListItem(
                            title = topic.name,
                            metadata = listOfNotNull(topic.subject, topic.level).joinToString(" · "),
                            thumbnailUrl = topic.thumbnail,
                            modifier = Modifier.weight(1f),
                        )
                        // A null percentage counts as 0 and values are clamped to 0..100, e.g. 130
                        // shows 100% and -5 shows 0%.
                        val overall = (topic.overall ?: 0).coerceIn(0, 100)
                        Column(
                            modifier = Modifier.padding(end = EkimaSpacing.md).widthIn(max = 120.dp),
                            horizontalAlignment = Alignment.End,
                        ) {
                            Text("$overall%", style = MaterialTheme.typography.labelLarge)
                            // The bar takes a 0..1 fraction, so 75 becomes 0.75.
                            LinearProgressIndicator(progress = { overall / 100f })
                        }
                    }
                }
            }
        }
    }
}

/**
 * Builds seven label-value pairs and lays each out as a small card in a FlowRow, which wraps to a
 * new line when the width runs out.
 */
@Composable
private fun SummaryFigures(summary: Summary) {
    // Missing figures count as zero.
    val minutes = (summary.timeSpent ?: 0) / 60_000
    // The average quiz is truncated, not rounded, so 87.9 shows as 87%.
    val figures = listOf(
        "Coins" to formatCompactNumber(summary.coins ?: 0),
        "Gems" to formatCompactNumber(summary.gems ?: 0),
        "Day streak" to formatCompactNumber(summary.streaks ?: 0),
        "Badges" to formatCompactNumber(summary.badges ?: 0),
        "Topics covered" to formatCompactNumber(summary.topicCovered ?: 0),
        "Average quiz" to "${(summary.avgQuiz ?: 0.0).toInt()}%",
        // timeSpent is in milliseconds.
        "Time spent" to "${minutes / 60}h ${minutes % 60}m",
    )
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(EkimaSpacing.sm),
        verticalArrangement = Arrangement.spacedBy(EkimaSpacing.sm),
    ) {
        figures.forEach { (label, value) ->
            Card(
                shape = RoundedCornerShape(EkimaCorners.card),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                elevation = CardDefaults.cardElevation(defaultElevation = EkimaElevation.card),
            ) {
                // Every card is at least 120dp wide, whatever its value.
                Column(modifier = Modifier.widthIn(min = 120.dp).padding(EkimaSpacing.md)) {
                    Text(value, style = MaterialTheme.typography.titleLarge, color = MaterialTheme.colorScheme.primary)
                    Text(label, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
        }
    }
}
