package africa.ekima.app.feature.learning

import africa.ekima.app.core.model.Topic
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.ui.Modifier

/** Content of a grouped topic row: lays out [topics], keyed by uid, as fixed-width
 *  [TopicGridCard]s, wiring each card to [onTopicClick], bookmarking through [viewModel]
 *  and [onNavigateToSubscription]. */
internal class TopicRowContent(
    private val topics: List<Topic>,
    private val onTopicClick: (Topic) -> Unit,
    private val viewModel: LearningViewModel,
    private val onNavigateToSubscription: () -> Unit,
) : (LazyListScope) -> Unit {
    /**
     * Each card's lambdas capture its own topic. Every card gets the same fixed width.
     */
    override fun invoke(lazyRow: LazyListScope) {
        // Keys must be unique within the row, as Compose rejects duplicate keys. Keying by uid
        // keeps each card's state with its topic when the list reorders.
        lazyRow.items(topics, key = { it.uid }) { topic ->
            TopicGridCard(
                topic = topic,
                onClick = { onTopicClick(topic) },
                modifier = Modifier.width(GROUPED_ROW_CARD_WIDTH),
                onBookmarkToggle = { viewModel.onBookmarkToggle(topic) },
                onNavigateToSubscription = onNavigateToSubscription,
            )
        }
    }
}
