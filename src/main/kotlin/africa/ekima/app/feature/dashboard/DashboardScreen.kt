/*
 * Renders the learner home dashboard from the view model's UI state, showing exactly one of four
 * views: a shimmer skeleton while loading, an error view with retry, an empty message, or the full
 * home screen. The home screen stacks a header, a pager of up to five recommended topics, subject
 * cards, free lessons, popular chapters and a fixed set of learning tools. Each section adapts to
 * the window width size class read from LocalWindowWidthSizeClass, and row tiles get narrower on
 * wider windows through visibleTileFraction. Taps are passed up through callback parameters rather
 * than navigated here, except a tap on a locked featured topic, which first opens a subscription
 * prompt.
 */
package africa.ekima.app.feature.dashboard

import africa.ekima.app.core.designsystem.theme.EkimaCategoryAccents
import africa.ekima.app.core.designsystem.theme.EkimaCorners
import africa.ekima.app.core.designsystem.theme.EkimaPrimary
import africa.ekima.app.core.designsystem.theme.EkimaSpacing
import africa.ekima.app.core.designsystem.theme.EkimaSubjectAccents
import africa.ekima.app.core.designsystem.theme.EkimaWindowWidthSizeClass
import africa.ekima.app.core.designsystem.theme.LocalWindowWidthSizeClass
import africa.ekima.app.core.designsystem.theme.responsiveItemSpacing
import africa.ekima.app.core.designsystem.theme.responsivePagePadding
import africa.ekima.app.core.model.Chapter
import africa.ekima.app.core.model.Subject
import africa.ekima.app.core.model.Topic
import africa.ekima.app.core.ui.component.SectionHeader
import africa.ekima.app.core.ui.component.ShimmerBox
import africa.ekima.app.core.ui.component.SubscriptionPromptDialog
import africa.ekima.app.core.ui.state.EmptyContent
import africa.ekima.app.core.ui.state.ErrorContent
import africa.ekima.app.feature.dashboard.component.AdaptiveDashboardHeader
import africa.ekima.app.feature.dashboard.component.FeaturedLessonCard
import africa.ekima.app.feature.dashboard.component.LearnerHeader
import africa.ekima.app.feature.dashboard.component.LearningCard
import africa.ekima.app.feature.dashboard.component.SearchBar
import africa.ekima.app.feature.dashboard.component.SubjectCard

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Quiz
import androidx.compose.material.icons.filled.Science
import androidx.compose.material.icons.filled.ViewInAr
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.delay
import org.koin.compose.viewmodel.koinViewModel

/**
 * Time in milliseconds that ContinueLearningHero stays on a page before it scrolls on, so 6_000 is
 * six seconds per featured topic.
 */
private const val AUTO_ADVANCE_DELAY_MS = 6_000L

/**
 * Entry composable. Every callback defaults to a no-op, so a caller wires only the navigation it
 * needs, and the view model comes from Koin unless one is passed in.
 */
@Composable
fun DashboardScreen(
    modifier: Modifier = Modifier,
    onOpenTopic: (subjectUid: String, topicUid: String) -> Unit = { _, _ -> },
    onBrowseLearning: () -> Unit = {},
    onOpenSubject: (Subject) -> Unit = {},
    onBrowseResources: () -> Unit = {},
    onOpenBadges: () -> Unit = {},
    onNavigateToSubscription: () -> Unit = {},
    viewModel: DashboardViewModel = koinViewModel()
) {
    // The state is collected only while the lifecycle is at least started, and each new state
    // recomposes the whole screen.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Branches are tested in order: loading beats an error, and an error beats emptiness. A state
    // that is both loading and failed therefore shows only the skeleton.
    when {
        uiState.isLoading -> DashboardSkeleton(modifier)
        // uiState is a delegated property, so Kotlin cannot smart-cast errorMessage after the null
        // check; orEmpty supplies the non-null String. Retry is forwarded to the view model.
        uiState.errorMessage != null -> ErrorContent(
            message = uiState.errorMessage.orEmpty(),
            modifier = modifier,
            onRetry = viewModel::retry
        )
        uiState.isEmpty -> EmptyContent(message = "Nothing to show yet.", modifier = modifier)
        else -> LearnerHomeScreen(
            uiState = uiState,
            onOpenTopic = onOpenTopic,
            onBrowseLearning = onBrowseLearning,
            onOpenSubject = onOpenSubject,
            onBrowseResources = onBrowseResources,
            onOpenBadges = onOpenBadges,
            onNavigateToSubscription = onNavigateToSubscription,
            modifier = modifier
        )
    }
}

/**
 * Placeholder for the loading state, in the same order as the loaded screen: a circular avatar
 * beside a name bar, a search-bar-high strip, a hero block, then a row of tiles.
 */
@Composable
private fun DashboardSkeleton(modifier: Modifier = Modifier) {
    val pagePadding = responsivePagePadding()
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(bottom = EkimaSpacing.xxl),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.padding(pagePadding),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            ShimmerBox(
                modifier = Modifier.size(48.dp),
                shape = CircleShape
            )
            Spacer(Modifier.width(EkimaSpacing.sm))
            ShimmerBox(modifier = Modifier.height(20.dp).width(140.dp))
        }
        ShimmerBox(
            modifier = Modifier
                .padding(horizontal = pagePadding)
                .fillMaxWidth()
                .height(52.dp),
            shape = RoundedCornerShape(EkimaCorners.control)
        )
        ShimmerBox(
            modifier = Modifier
                .padding(horizontal = pagePadding)
                .padding(top = EkimaSpacing.lg)
                .fillMaxWidth()
                .height(140.dp),
            shape = RoundedCornerShape(EkimaCorners.hero)
        )
        Row(
            modifier = Modifier
                .padding(horizontal = pagePadding)
                .padding(top = EkimaSpacing.xxl)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(responsiveItemSpacing()),
            verticalAlignment = Alignment.Top
        ) {
            // Each of the four placeholders has weight 1f, so they split the row width equally
            // after spacing on every window size.
            repeat(4) {
                ShimmerBox(
                    modifier = Modifier
                        .weight(1f)
                        .height(120.dp),
                    shape = RoundedCornerShape(EkimaCorners.card)
                )
            }
        }
    }
}

/**
 * Lays out the loaded dashboard as one vertically scrolling column. Sections are spaced by the xxl
 * top padding on their headers, not by the column's arrangement.
 */
@Composable
private fun LearnerHomeScreen(
    uiState: DashboardUiState,
    onOpenTopic: (subjectUid: String, topicUid: String) -> Unit,
    onBrowseLearning: () -> Unit,
    onOpenSubject: (Subject) -> Unit,
    onBrowseResources: () -> Unit,
    onOpenBadges: () -> Unit,
    onNavigateToSubscription: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(bottom = EkimaSpacing.xxl),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Computed once and shared as the horizontal inset of every section, so all sections line
        // up on the same edge.
        val pagePadding = responsivePagePadding()
        val summary = uiState.summary
        // The combined header needs a summary. On a wide window with a null summary, the code
        // falls back to the phone layout of a learner header above a search bar.
        if (summary != null && LocalWindowWidthSizeClass.current != EkimaWindowWidthSizeClass.Compact) {
            // Wider windows get the combined header; phones stack the
            // learner header above the search bar.
            AdaptiveDashboardHeader(
                summary = summary,
                avatarUrl = uiState.avatarUrl,
                firstName = uiState.firstName,
                onOpenBadges = onOpenBadges,
                onBrowseLearning = onBrowseLearning,
                pagePadding
            )
        } else {
            LearnerHeader(
                firstName = uiState.firstName,
                avatarUrl = uiState.avatarUrl,
                modifier = Modifier.padding(pagePadding)
            )
            SearchBar(
                onClick = onBrowseLearning,
                modifier = Modifier.padding(horizontal = pagePadding)
            )
        }
        if (uiState.recommendedTopics.isNotEmpty()) {
            // Only the first five recommended topics reach the pager. A topic without a subject is
            // opened with the literal subject uid "unknown".
            ContinueLearningHero(
                topics = uiState.recommendedTopics.take(5),
                onClick = { topic -> onOpenTopic(topic.subject ?: "unknown", topic.uid) },
                onSubscribeClick = onNavigateToSubscription,
                modifier = Modifier
                    .padding(horizontal = pagePadding)
                    .padding(top = EkimaSpacing.lg)
            )
        }
        if (uiState.subjects.isNotEmpty()) {
            SectionHeader(
                title = "My Subjects",
                onActionClick = onBrowseLearning,
                modifier = Modifier
                    .padding(horizontal = pagePadding)
                    .padding(top = EkimaSpacing.xxl)
            )
            // No horizontal padding is passed here. The compact row insets itself with
            // contentPadding, and the grids add responsivePagePadding themselves.
            SubjectSection(
                subjects = uiState.subjects,
                lessonCounts = uiState.subjectLessonCounts,
                onClick = onOpenSubject,
                modifier = Modifier.padding(top = EkimaSpacing.md)
            )
        }
        // Content sections and their headers only appear when they have items.
        if (uiState.freeTopics.isNotEmpty()) {
            SectionHeader(
                title = "Free Lessons",
                onActionClick = onBrowseLearning,
                modifier = Modifier
                    .padding(horizontal = pagePadding)
                    .padding(top = EkimaSpacing.xxl)
            )
            FreeLessonsSection(
                topics = uiState.freeTopics,
                onClick = { topic -> onOpenTopic(topic.subject ?: "unknown", topic.uid) },
                modifier = Modifier.padding(horizontal = pagePadding, vertical = EkimaSpacing.md)
            )
        }
        // Popular concepts are chapters; a chapter opens its parent topic,
        // falling back to the chapter's own uid.
        if (uiState.popularConcepts.isNotEmpty()) {
            SectionHeader(
                title = "Popular Concepts",
                onActionClick = onBrowseLearning,
                modifier = Modifier
                    .padding(horizontal = pagePadding)
                    .padding(top = EkimaSpacing.xxl)
            )
            PopularConceptsSection(
                chapters = uiState.popularConcepts,
                onClick = { chapter ->
                    onOpenTopic(
                        chapter.subject ?: "unknown",
                        chapter.topicId ?: chapter.uid
                    )
                },
                modifier = Modifier.padding(horizontal = pagePadding, vertical = EkimaSpacing.md)
            )
        }
        // Learning Tools is shown in every loaded state because its tiles are fixed and do not
        // depend on uiState.
        SectionHeader(
            title = "Learning Tools",
            modifier = Modifier.padding(
                start = pagePadding,
                end = pagePadding,
                top = EkimaSpacing.xxl
            )
        )
        LearningToolsSection(
            onBrowseLearning = onBrowseLearning,
            onBrowseResources = onBrowseResources,
            modifier = Modifier.padding(top = EkimaSpacing.md)
        )
    }
}

/**
 * Fraction of the row width a tile takes: the compact tile count plus
 * extra tiles on medium and expanded windows.
 */
@Composable
private fun visibleTileFraction(compactCount: Int): Float {
    // Worked example for compactCount 3: Compact gives 1/3, Medium 1/4 and Expanded 1/5. For
    // compactCount 2 the results are 1/2, 1/3 and 1/4.
    val extra = when (LocalWindowWidthSizeClass.current) {
        EkimaWindowWidthSizeClass.Expanded -> 2
        EkimaWindowWidthSizeClass.Medium -> 1
        EkimaWindowWidthSizeClass.Compact -> 0
    }
    return 1f / (compactCount + extra)
}

/** Subject cards: horizontal strip on phones, a full-width grid wide. */
@Composable
private fun SubjectSection(
    subjects: List<Subject>,
    lessonCounts: Map<String, Int>,
    onClick: (Subject) -> Unit,
    modifier: Modifier = Modifier
) {
    // Compact windows get a lazily composed scrolling row. Medium and Expanded windows compose
    // every subject at once in a grid of 2 or 4 columns.
    when (LocalWindowWidthSizeClass.current) {
        EkimaWindowWidthSizeClass.Expanded ->
            SubjectGrid(
                subjects = subjects,
                lessonCounts = lessonCounts,
                columns = 4,
                onClick = onClick,
                modifier = modifier
            )
        EkimaWindowWidthSizeClass.Medium ->
            SubjectGrid(
                subjects = subjects,
                lessonCounts = lessonCounts,
                columns = 2,
                onClick = onClick,
                modifier = modifier
            )
        EkimaWindowWidthSizeClass.Compact -> {
            // This branch runs only when the size class is Compact, so the fraction here is always
            // 1/3.
            val fraction = visibleTileFraction(3)
            LazyRow(
                modifier = modifier.fillMaxWidth(),
                contentPadding = PaddingValues(horizontal = EkimaSpacing.base),
                horizontalArrangement = Arrangement.spacedBy(responsiveItemSpacing())
            ) {
                // Subject uids serve as item keys and must be unique within the list. The accent
                // cycles by list position, so with six accents the seventh subject reuses the
                // first. Lesson counts are looked up by subject name, not uid, and a missing name
                // gives a null count.
                itemsIndexed(
                    items = subjects,
                    key = { _, subject -> subject.uid }
                ) { index, subject ->
                    SubjectCard(
                        name = subject.name,
                        accentColor = EkimaSubjectAccents[index % EkimaSubjectAccents.size],
                        onClick = { onClick(subject) },
                        modifier = Modifier.fillParentMaxWidth(fraction),
                        lessonCount = lessonCounts[subject.name]
                    )
                }
            }
        }
    }
}

@Composable
private fun SubjectGrid(
    subjects: List<Subject>,
    lessonCounts: Map<String, Int>,
    columns: Int,
    onClick: (Subject) -> Unit,
    modifier: Modifier = Modifier
) {
    val spacing = responsiveItemSpacing()
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = responsivePagePadding()),
        verticalArrangement = Arrangement.spacedBy(spacing),
        horizontalAlignment = Alignment.Start
    ) {
        // withIndex runs before chunked, so each card keeps its position in the full list for the
        // accent, matching the compact row. For example, five subjects in two columns become rows
        // [0,1], [2,3] and [4].
        subjects.withIndex().toList().chunked(columns).forEach { rowSubjects ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(spacing),
                verticalAlignment = Alignment.Top
            ) {
                rowSubjects.forEach { indexedSubject ->
                    val subject = indexedSubject.value
                    SubjectCard(
                        name = subject.name,
                        accentColor = EkimaSubjectAccents[
                            indexedSubject.index % EkimaSubjectAccents.size
                        ],
                        onClick = { onClick(subject) },
                        modifier = Modifier.weight(1f),
                        lessonCount = lessonCounts[subject.name]
                    )
                }
                // Keep a short final row's cards at the grid width instead
                // of stretching them across the whole screen.
                repeat(columns - rowSubjects.size) {
                    // With five subjects in four columns, the last row holds one card and three
                    // weighted spacers, so that card stays a quarter of the row wide.
                    Spacer(modifier = Modifier.weight(1f))
                }
            }
        }
    }
}

/**
 * Shows a swipeable, auto-advancing pager of featured topics with dot indicators. The caller
 * composes it only when there is at least one topic.
 */
@Composable
private fun ContinueLearningHero(
    topics: List<Topic>,
    onClick: (Topic) -> Unit,
    onSubscribeClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The page count is read through a lambda, so the pager follows a change in the list size
    // without creating a new state.
    val pagerState = rememberPagerState(pageCount = { topics.size })
    // The locked topic whose subscription prompt is open, or null when no dialog is shown. It uses
    // remember rather than rememberSaveable, so it does not survive a configuration change.
    var subscriptionPromptTopic by remember { mutableStateOf<Topic?>(null) }

    // Automatically advance the pager
    if (topics.size > 1) {
        // The loop is keyed on the topic count. It restarts only when the count changes, and it is
        // cancelled when the hero leaves composition or the list drops to a single topic.
        LaunchedEffect(topics.size) {
            while (true) {
                delay(AUTO_ADVANCE_DELAY_MS)
                // The next page comes from wherever the pager is now, including after a manual
                // swipe, and wraps to the start. With three topics on page 2, (2 + 1) % 3 gives
                // page 0.
                val nextPage = (pagerState.currentPage + 1) % topics.size
                pagerState.animateScrollToPage(nextPage)
            }
        }
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxWidth()
        ) { page ->
            val topic = topics[page]
            // The subtitle joins subject and level with a bullet and drops nulls. When both are
            // null the joined string is empty, and takeIf turns it into null.
            FeaturedLessonCard(
                title = topic.name,
                subtitle = listOfNotNull(topic.subject, topic.level)
                    .joinToString(" • ")
                    .takeIf { it.isNotBlank() },
                imageUrl = topic.thumbnail,
                onClick = {
                    if (topic.locked == true) {
                        // Only an explicit true locks a topic, so a null locked flag counts as
                        // unlocked. A locked tap opens the prompt instead of calling onClick.
                        subscriptionPromptTopic = topic
                    } else {
                        onClick(topic)
                    }
                },
                locked = topic.locked == true
            )
        }

        // Progression indicators
        if (topics.size > 1) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = EkimaSpacing.sm),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                repeat(topics.size) { step ->
                    val isSelected = pagerState.currentPage == step
                    val size = if (isSelected) 8.dp else 6.dp
                    Box(
                        modifier = Modifier
                            .padding(horizontal = 3.dp)
                            .size(size)
                            .clip(CircleShape)
                            .background(
                                color = if (isSelected) {
                                    EkimaPrimary
                                } else {
                                    EkimaPrimary.copy(alpha = 0.25f)
                                }
                            )
                    )
                }
            }
        }
    }

    // Subscription dialog
    subscriptionPromptTopic?.let { nonNullTopic ->
        SubscriptionPromptDialog(
            topicName = nonNullTopic.name,
            onDismiss = { subscriptionPromptTopic = null },
            onSubscribe = {
                subscriptionPromptTopic = null
                onSubscribeClick()
            }
        )
    }
}

/**
 * Row of popular chapters. It has no contentPadding, so the caller's horizontal modifier padding
 * insets the row. Tiles are half the row wide on phones, a third on Medium windows and a quarter
 * on Expanded ones.
 */
@Composable
private fun PopularConceptsSection(
    chapters: List<Chapter>,
    onClick: (Chapter) -> Unit,
    modifier: Modifier = Modifier
) {
    val fraction = visibleTileFraction(2)
    LazyRow(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(responsiveItemSpacing())
    ) {
        // Chapter uids are the item keys, so a chapter list with a repeated uid cannot be shown in
        // this row.
        items(
            items = chapters,
            key = { chapter -> chapter.uid }
        ) { chapter ->
            LessonCard(
                title = chapter.name,
                subtitle = listOfNotNull(
                    chapter.subject,
                    chapter.level
                ).joinToString(" • ").takeIf { it.isNotBlank() },
                imageUrl = chapter.thumbnail,
                onClick = { onClick(chapter) },
                widthFraction = fraction
            )
        }
    }
}

/**
 * Free lessons row.
 */
@Composable
private fun FreeLessonsSection(
    topics: List<Topic>,
    onClick: (Topic) -> Unit,
    modifier: Modifier = Modifier
) {
    // Uses the same width fractions as the popular row: 1/2, 1/3 or 1/4 of the row per tile, from
    // Compact to Expanded.
    val fraction = visibleTileFraction(2)
    LazyRow(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(responsiveItemSpacing())
    ) {
        // Topic uids are the item keys and must be unique within the free topics list.
        items(
            items = topics,
            key = { topic -> topic.uid }
        ) { topic ->
            LessonCard(
                title = topic.name,
                subtitle = listOfNotNull(topic.subject, topic.level)
                    .joinToString(" • ").takeIf { it.isNotBlank() },
                imageUrl = topic.thumbnail,
                onClick = { onClick(topic) },
                widthFraction = fraction
            )
        }
    }
}

@Composable
private fun LearningToolsSection(
    onBrowseLearning: () -> Unit,
    onBrowseResources: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Quizzes and Notes both call onBrowseLearning, while 3D Models and Virtual Labs call
    // onBrowseResources. The accents are taken from indices 3 down to 0, so EkimaCategoryAccents
    // needs at least four entries.
    val tools = listOf(
        QuickTool(
            title = "Quizzes",
            subtitle = "Test your skills",
            icon = Icons.Filled.Quiz,
            accentColor = EkimaCategoryAccents[3],
            onClick = onBrowseLearning
        ),
        QuickTool(
            title = "Notes",
            subtitle = "Quick revision",
            icon = Icons.Filled.Description,
            accentColor = EkimaCategoryAccents[2],
            onClick = onBrowseLearning
        ),
        QuickTool(
            title = "3D Models",
            subtitle = "Explore in 3D",
            icon = Icons.Filled.ViewInAr,
            accentColor = EkimaCategoryAccents[1],
            onClick = onBrowseResources
        ),
        QuickTool(
            title = "Virtual Labs",
            subtitle = "Learn by doing",
            icon = Icons.Filled.Science,
            accentColor = EkimaCategoryAccents[0],
            onClick = onBrowseResources
        )
    )
    // A third of the row per tile on phones, so three of the four tools fit before scrolling.
    // Medium and Expanded windows give a quarter and a fifth.
    val fraction = visibleTileFraction(3)
    LazyRow(
        modifier = modifier.fillMaxWidth(),
        contentPadding = PaddingValues(horizontal = EkimaSpacing.base),
        horizontalArrangement = Arrangement.spacedBy(responsiveItemSpacing())
    ) {
        // Tool titles are the item keys, so every title in the list must be distinct.
        items(
            items = tools,
            key = { tool -> tool.title }
        ) { tool ->
            QuickToolCard(
                tool = tool,
                widthFraction = fraction
            )
        }
    }
}

/** A lesson tile in a row: a [LearningCard] [widthFraction] of the row wide, the subtitle on its subject line. */
@Composable
private fun LazyItemScope.LessonCard(
    title: String,
    subtitle: String?,
    imageUrl: String?,
    onClick: () -> Unit,
    widthFraction: Float
) {
    // level is passed as null because the level is already part of the subtitle, which is shown on
    // the card's subject line.
    LearningCard(
        title = title,
        subject = subtitle,
        level = null,
        imageUrl = imageUrl,
        onClick = onClick,
        modifier = Modifier.fillParentMaxWidth(widthFraction)
    )
}

/**
 * Describes one tile of the Learning Tools row. Its title also serves as the tile's key in the
 * lazy row.
 */
private data class QuickTool(
    val title: String,
    val subtitle: String,
    val icon: ImageVector,
    val accentColor: Color,
    val onClick: () -> Unit
)

/** A learning tool tile, tinted with the tool's accent; a tap calls the tool's onClick. */
@Composable
private fun LazyItemScope.QuickToolCard(tool: QuickTool, widthFraction: Float) {
    /**
     * Modifier order matters here. clip comes before background and clickable, so the tint and
     * ripple follow the rounded corners, and padding comes after clickable, so the padded area is
     * also tappable.
     */
    Column(
        modifier = Modifier
            .fillParentMaxWidth(widthFraction)
            .height(120.dp)
            .clip(RoundedCornerShape(EkimaCorners.card))
            .background(tool.accentColor.copy(alpha = 0.13f))
            .clickable(onClick = tool.onClick)
            .padding(EkimaSpacing.md),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The icon has no content description because the title text right below it names the
        // tool.
        Icon(tool.icon, contentDescription = null, modifier = Modifier.size(32.dp), tint = tool.accentColor)
        Text(
            text = tool.title,
            modifier = Modifier.padding(top = EkimaSpacing.sm),
            style = MaterialTheme.typography.titleSmall,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        Text(
            text = tool.subtitle,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelSmall,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}
