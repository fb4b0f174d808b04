/*
 * Shows topics grouped by subject, with tabs, a search field and a grid, all driven by
 * LearningViewModel's state. The screen flattens the subject groups into a list of GridEntry
 * values: each subject contributes a header, followed either by one horizontally scrolling row of
 * its topics or, for the single expanded subject, by one grid card per topic. That list feeds a
 * LazyVerticalGrid whose keys and spans come from the entries, so headers and rows fill a whole
 * line while cards share lines. Tapping a locked topic opens a subscription prompt instead of the
 * topic, while tab, query and bookmark changes go straight to the view model.
 */
package africa.ekima.app.feature.learning

import africa.ekima.app.core.designsystem.theme.EkimaCorners
import africa.ekima.app.core.designsystem.theme.EkimaSpacing
import africa.ekima.app.core.model.Topic
import africa.ekima.app.core.ui.component.EkimaAsyncImage
import africa.ekima.app.core.ui.component.EkimaCard
import africa.ekima.app.core.ui.component.EkimaTextField
import africa.ekima.app.core.ui.component.LockedTopicOverlay
import africa.ekima.app.core.ui.component.SubscriptionPromptDialog
import africa.ekima.app.core.ui.state.EmptyContent
import africa.ekima.app.core.ui.state.ErrorContent

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.outlined.BookmarkBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.PrimaryTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.koin.compose.viewmodel.koinViewModel

/** Width of a topic card in a subject's row, and the narrowest column of the topic grid. */
internal val GROUPED_ROW_CARD_WIDTH = 220.dp

/** Height of a placeholder card while the topics load: about a topic card's height. */
internal val SKELETON_CARD_HEIGHT = 200.dp

/** One cell of the topic grid: a subject's header, its collapsed row, or a card of the expanded subject. */
private sealed class GridEntry(val key: String) {
    /**
     * The prefix for each kind keeps the keys of headers, rows and cards apart, even when a
     * subject name matches a topic uid.
     */
    class Header(val subject: String, val count: Int, val expanded: Boolean) : GridEntry("header:$subject")
    /**
     * The subject is used only to build the key and is not stored.
     */
    class TopicRow(subject: String, val topics: List<Topic>) : GridEntry("row:$subject")
    /**
     * Cards are keyed by topic uid rather than by position, so they keep their identity as
     * subjects above them expand or collapse.
     */
    class Card(val topic: Topic) : GridEntry("topic:${topic.uid}")
}

/**
 * Topics grouped by subject. A collapsed subject shows its topics as one scrolling row; the one
 * expanded subject shows them all as grid cards.
 */
@Composable
fun LearningScreen(
    onTopicClick: (Topic) -> Unit,
    onBackClick: () -> Unit,
    onSubscriptionClick: () -> Unit,
    viewModel: LearningViewModel = koinViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    Column(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().padding(EkimaSpacing.sm), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBackClick, content = ComposableSingletonsLearningScreen.backIcon)
            // When a subject filter is set, it replaces the default title.
            Text(uiState.subjectFilter ?: "Learning", style = MaterialTheme.typography.titleLarge)
        }
        // The selected index is the enum's ordinal, so the order of LearningTab's values must
        // match the order of the Tab calls below.
        PrimaryTabRow(selectedTabIndex = uiState.selectedTab.ordinal) {
            Tab(
                selected = uiState.selectedTab == LearningTab.GENERAL,
                onClick = { viewModel.onTabSelected(LearningTab.GENERAL) },
                text = ComposableSingletonsLearningScreen.lessonsTabText,
            )
            Tab(
                selected = uiState.selectedTab == LearningTab.RECOMMENDED,
                onClick = { viewModel.onTabSelected(LearningTab.RECOMMENDED) },
                text = ComposableSingletonsLearningScreen.recommendedTabText,
            )
        }
        EkimaTextField(
            value = uiState.query,
            onValueChange = viewModel::onQueryChange,
            modifier = Modifier.fillMaxWidth().padding(EkimaSpacing.base),
            placeholder = "Search topics",
            leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null) },
        )
        when {
            // While loading, six placeholder cards fill the grid in place of topics.
            uiState.isLoading -> TopicGrid { items(6, itemContent = ComposableSingletonsLearningScreen.lessonCardSkeleton) }
            // errorMessage is known to be non-null here; orEmpty only satisfies the type.
            uiState.errorMessage != null -> ErrorContent(uiState.errorMessage.orEmpty(), onRetry = viewModel::retry)
            uiState.groupedTopics.isEmpty() -> EmptyContent("No topics found.")
            else -> {
                // Example: Maths with 3 topics (expanded) and Physics with 2 (collapsed) flatten
                // to Header(Maths), Card, Card, Card, Header(Physics), TopicRow(Physics), which is
                // six entries.
                val entries: List<GridEntry> = uiState.groupedTopics.flatMap { (subject, topics) ->
                    val expanded = uiState.expandedSubjectGroup == subject
                    // Only the subject equal to expandedSubjectGroup expands, so at most one
                    // subject shows cards at a time.
                    listOf(GridEntry.Header(subject, topics.size, expanded)) +
                        if (expanded) topics.map { GridEntry.Card(it) } else listOf(GridEntry.TopicRow(subject, topics))
                }
                TopicGrid {
                    // Key, span and content type are all looked up by index in the same entries
                    // list, so they stay aligned with the content lambda below.
                    items(
                        count = entries.size,
                        key = GridKeyLookup({ (it as GridEntry).key }, entries),
                        // Headers and rows take the whole line; cards take one column each.
                        span = GridSpanLookup({ scope, entry -> GridItemSpan(if (entry is GridEntry.Card) 1 else scope.maxLineSpan) }, entries),
                        contentType = GridContentTypeLookup(NullContentTypeSelector, entries),
                    ) { index ->
                        when (val entry = entries[index]) {
                            is GridEntry.Header -> SubjectGroupHeader(entry, SubjectGroupToggleCallback(viewModel, entry.subject))
                            is GridEntry.TopicRow -> LazyRow(
                                horizontalArrangement = Arrangement.spacedBy(EkimaSpacing.md),
                                content = TopicRowContent(entry.topics, onTopicClick, viewModel, onSubscriptionClick),
                            )
                            is GridEntry.Card -> TopicGridCard(
                                topic = entry.topic,
                                onClick = TopicClickCallback(onTopicClick, entry.topic),
                                onBookmarkToggle = BookmarkToggleCallback(viewModel, entry.topic),
                                onNavigateToSubscription = onSubscriptionClick,
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun TopicGrid(content: LazyGridScope.() -> Unit) {
    // Each column is at least GROUPED_ROW_CARD_WIDTH wide. The column count grows with the
    // available width, and the cells stretch to share it.
    LazyVerticalGrid(
        columns = GridCells.Adaptive(GROUPED_ROW_CARD_WIDTH),
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(EkimaSpacing.base),
        verticalArrangement = Arrangement.spacedBy(EkimaSpacing.md),
        horizontalArrangement = Arrangement.spacedBy(EkimaSpacing.md),
        content = content,
    )
}

@Composable
private fun SubjectGroupHeader(header: GridEntry.Header, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = EkimaSpacing.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(header.subject, Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
        // The singular form is used only for exactly one topic: "1 topic", but "0 topics" and "5
        // topics".
        Text("${header.count} " + if (header.count == 1) "topic" else "topics", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelMedium)
        Icon(
            if (header.expanded) Icons.Filled.ExpandLess else Icons.Filled.ExpandMore,
            contentDescription = if (header.expanded) "Collapse ${header.subject}" else "Expand ${header.subject}",
        )
    }
}

/** A topic card. A locked topic opens the subscription prompt instead of calling [onClick]. */
@Composable
internal fun TopicGridCard(
    topic: Topic,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    onBookmarkToggle: () -> Unit,
    onNavigateToSubscription: () -> Unit,
) {
    // A null locked flag counts as unlocked.
    val locked = topic.locked == true
    // The prompt flag is remembered per card, so each card controls its own dialog, and the flag
    // resets if the card leaves composition.
    var showPrompt by remember { mutableStateOf(false) }
    EkimaCard(onClick = { if (locked) showPrompt = true else onClick() }, modifier = modifier) {
        val imageShape = RoundedCornerShape(topStart = EkimaCorners.card, topEnd = EkimaCorners.card)
        Box {
            EkimaAsyncImage(topic.thumbnail, topic.name, Modifier.fillMaxWidth().height(120.dp), imageShape)
            // The overlay matches the Box, which is sized by the 120 dp image, so it covers only
            // the thumbnail.
            if (locked) LockedTopicOverlay(Modifier.matchParentSize())
        }
        Row(Modifier.padding(start = EkimaSpacing.sm), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(topic.name, style = MaterialTheme.typography.titleSmall, maxLines = 2, overflow = TextOverflow.Ellipsis)
                // Joins whichever of level and number are present, for example "Beginner • Topic
                // 3", or just "Topic 3" when there is no level; with both missing the line is
                // empty.
                Text(
                    listOfNotNull(topic.level, topic.number?.let { "Topic $it" }).joinToString(" • "),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
            // The bookmark button works on locked topics too; only the card's main tap is gated.
            IconButton(onClick = onBookmarkToggle) {
                // A null bookmarked flag shows the outlined, not-bookmarked icon.
                if (topic.bookmarked == true) {
                    Icon(Icons.Filled.Bookmark, contentDescription = "Remove bookmark")
                } else {
                    Icon(Icons.Outlined.BookmarkBorder, contentDescription = "Bookmark")
                }
            }
        }
    }
    // Subscribing closes the prompt first and then navigates; dismissing only closes it.
    if (showPrompt) {
        SubscriptionPromptDialog(
            topicName = topic.name,
            onDismiss = { showPrompt = false },
            onSubscribe = {
                showPrompt = false
                onNavigateToSubscription()
            },
        )
    }
}
