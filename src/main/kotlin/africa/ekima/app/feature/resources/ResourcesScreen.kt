/*
 * Renders the resources feature in one of three forms: a subscription lock screen, a full-screen
 * viewer for an opened resource, or a searchable, type-filtered list. On Expanded widths the list
 * sits beside an inline detail pane. ResourcesScreen reads ResourcesUiState from
 * ResourcesViewModel and checks the branches in a fixed order, so the lock screen beats the viewer
 * and the viewer beats the list. Search text, filter, open, close, bookmark, retry and load-more
 * actions all go back to the view model, and the redrawn state comes from its uiState flow. The
 * screen also sets the shared FullscreenChromeState, hiding app chrome while content is maximized
 * and restoring it when the screen leaves composition.
 */
package africa.ekima.app.feature.resources

import africa.ekima.app.core.designsystem.theme.EkimaCorners
import africa.ekima.app.core.designsystem.theme.EkimaSpacing
import africa.ekima.app.core.designsystem.theme.EkimaWindowWidthSizeClass
import africa.ekima.app.core.designsystem.theme.LocalWindowWidthSizeClass
import africa.ekima.app.core.designsystem.theme.centeredContentWidth
import africa.ekima.app.core.model.Resource
import africa.ekima.app.core.model.ResourceType
import africa.ekima.app.core.navigation.FullscreenChromeState
import africa.ekima.app.core.ui.component.EkimaCard
import africa.ekima.app.core.ui.component.EkimaListItem
import africa.ekima.app.core.ui.component.EkimaSecondaryButton
import africa.ekima.app.core.ui.component.EkimaTextField
import africa.ekima.app.core.ui.component.ShimmerBox
import africa.ekima.app.core.ui.content.ContentRenderer
import africa.ekima.app.core.ui.content.LandscapeFullscreenEffect
import africa.ekima.app.core.ui.content.LessonContent
import africa.ekima.app.core.ui.content.label
import africa.ekima.app.core.ui.content.toLessonContent
import africa.ekima.app.core.ui.state.EmptyContent
import africa.ekima.app.core.ui.state.ErrorContent
import africa.ekima.app.core.ui.state.LockedContent
import africa.ekima.app.core.ui.state.LockedFeature

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Animation
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Science
import androidx.compose.material.icons.filled.SportsEsports
import androidx.compose.material.icons.filled.ViewInAr
import androidx.compose.material.icons.outlined.BookmarkBorder
import androidx.compose.material.icons.outlined.Videocam
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

// Width of the list pane in the master-detail layout.
private val RESOURCE_LIST_PANE_WIDTH = 360.dp

// The types offered by the filter row: every type but UNKNOWN, which is not a filter.
private val FILTERABLE_RESOURCE_TYPES = ResourceType.entries.filter { it != ResourceType.UNKNOWN }

/**
 * Entry composable for the resources feature. It reads the view model's state and returns early
 * from the locked and maximized branches, so only one layout is emitted per composition. Opening
 * or closing a resource switches branches on the next recomposition, because each path clears or
 * sets uiState.openedResource through onResourceOpened.
 */
@Composable
fun ResourcesScreen(
    modifier: Modifier = Modifier,
    onNavigateToSubscription: () -> Unit = {},
    viewModel: ResourcesViewModel = koinViewModel(),
    fullscreenChromeState: FullscreenChromeState = koinInject(),
) {
    // Collection runs only while the lifecycle is at least STARTED, so a backgrounded screen stops
    // observing the view model's flow.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // This check comes before any effect is registered, so a locked screen never touches
    // FullscreenChromeState or the landscape effect.
    if (uiState.isLocked) {
        LockedContent(
            title = "Subscribe to get access to",
            modifier = modifier.fillMaxSize(),
            features = listOf(
                LockedFeature(Icons.Outlined.Videocam, "HD Learning Videos"),
                LockedFeature(Icons.Filled.ViewInAr, "3D Models"),
                LockedFeature(Icons.Filled.Animation, "2D Simulations"),
                LockedFeature(Icons.Filled.SportsEsports, "Interactive Learning Games"),
                LockedFeature(Icons.Filled.Science, "Interactive Virtual Science Labs"),
            ),
            onManageSubscription = onNavigateToSubscription,
        )
        return
    }

    // Null means nothing is selected. Its value chooses between the maximized branch and the list
    // or master-detail layout below.
    val opened = uiState.openedResource
    // True only for web embeds, and used only to enable the landscape effect. Other content kinds
    // can still be maximized without it.
    val isUnityActivity = opened != null && opened.toLessonContent() is LessonContent.WebEmbed
    // Web embeds always take the whole screen; other content does so unless the window is Expanded.
    val isMaximizedFullscreenOnly = opened != null && (
        opened.toLessonContent() is LessonContent.WebEmbed ||
            LocalWindowWidthSizeClass.current != EkimaWindowWidthSizeClass.Expanded
    )

    // Keyed on the boolean, so it reruns only when the flag flips. For example, opening a video on
    // a compact window turns it from false to true and hides chrome, and closing the video shows
    // chrome again.
    LaunchedEffect(isMaximizedFullscreenOnly) {
        fullscreenChromeState.setChromeHidden(isMaximizedFullscreenOnly)
    }

    // Registered once with a Unit key. onDispose shows chrome again when the screen leaves
    // composition, which covers navigating away while something is maximized. The keyed effect
    // above cannot cover that case because it only runs when its key changes.
    DisposableEffect(Unit) {
        onDispose { fullscreenChromeState.setChromeHidden(false) }
    }

    // Enabled only while a web embed is open. Closing the embed turns the flag off again.
    LandscapeFullscreenEffect(enabled = isUnityActivity)

    // The flag can only be true when opened is non-null, so the resource is read without a null
    // check inside this branch.
    if (isMaximizedFullscreenOnly) {
        val lessonContent = opened.toLessonContent()
        Box(modifier = modifier.fillMaxSize()) {
            // Exiting an embed clears the opened resource. That flips isMaximizedFullscreenOnly to
            // false, which shows chrome again through the keyed effect and returns to the list.
            ContentRenderer(
                content = lessonContent,
                modifier = Modifier.fillMaxSize(),
                onWebEmbedExit = { viewModel.onResourceOpened(null) },
            )
            // Web embeds get no back overlay. They close only through ContentRenderer's
            // onWebEmbedExit callback, which clears the opened resource like the button does.
            if (lessonContent !is LessonContent.WebEmbed) {
                // The half-transparent black circle keeps the white arrow visible over any
                // content. Tapping it clears the selection, just as the embed exit does.
                IconButton(
                    onClick = { viewModel.onResourceOpened(null) },
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(EkimaSpacing.sm)
                        .background(Color.Black.copy(alpha = 0.5f), CircleShape),
                ) {
                    Icon(
                        Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = "Back",
                        tint = Color.White,
                    )
                }
            }
        }
        // Returning here keeps the list from being composed underneath the maximized content.
        return
    }

    // Reaching this line means either nothing is opened, or non-embed content is opened on an
    // Expanded window. Only the latter case shows content inline.
    val isExpanded = LocalWindowWidthSizeClass.current == EkimaWindowWidthSizeClass.Expanded
    if (isExpanded) {
        // The list pane keeps a fixed width and the detail pane's weight(1f) takes the rest. For
        // example, a 1000dp-wide window leaves the detail pane the 640dp left after the 360dp
        // list, minus the divider.
        Row(modifier.fillMaxSize()) {
            ResourceListPane(
                uiState = uiState,
                viewModel = viewModel,
                modifier = Modifier
                    .width(RESOURCE_LIST_PANE_WIDTH)
                    .fillMaxHeight(),
            )
            VerticalDivider()
            // Gets the same opened value as the rest of the screen, so a null selection shows its
            // placeholder message instead of content.
            ResourceDetailPane(
                opened = opened,
                onClose = { viewModel.onResourceOpened(null) },
                onBookmarkToggle = viewModel::onBookmarkToggle,
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
            )
        }
    } else {
        // Used on compact and medium widths when nothing is opened. Tapping a card sets opened,
        // and the next recomposition takes the maximized branch instead of this one.
        ResourceListPane(
            uiState = uiState,
            viewModel = viewModel,
            modifier = modifier
                .fillMaxSize()
                .centeredContentWidth(),
        )
    }
}

/**
 * The resource list with search + type filter. Fills whichever parent
 * slot hosts it (full screen on compact/medium widths, the narrow left
 * pane on Expanded widths).
 */
@Composable
private fun ResourceListPane(
    uiState: ResourcesUiState,
    viewModel: ResourcesViewModel,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Each keystroke goes to onQueryChange, and the field shows whatever query the view model
        // keeps, so the text lives in uiState rather than in local state.
        EkimaTextField(
            value = uiState.query,
            onValueChange = viewModel::onQueryChange,
            modifier = Modifier
                .fillMaxWidth()
                .padding(EkimaSpacing.base),
            placeholder = "Search resources",
            singleLine = true,
        )

        // Sits above the result area, so it stays usable during loading, error and empty states.
        TypeFilterRow(selected = uiState.selectedType, onSelected = viewModel::onTypeSelected)

        // The order of cases sets priority. Loading hides any error, an error hides the empty
        // message, and the list shows only when none of the three apply.
        when {
            uiState.isLoading -> ResourceListSkeleton()
            uiState.errorMessage != null -> ErrorContent(
                message = uiState.errorMessage,
                onRetry = viewModel::retry,
            )
            uiState.isEmpty -> EmptyContent("No resources found.")
            else -> {
                val resources = uiState.resources
                LazyColumn(
                    contentPadding = PaddingValues(horizontal = EkimaSpacing.base, vertical = EkimaSpacing.xs),
                    verticalArrangement = Arrangement.spacedBy(EkimaSpacing.sm),
                ) {
                    // Keying on uid keeps each card's identity across reloads and filtering. Uids
                    // must be unique within the list, because LazyColumn rejects duplicate keys.
                    items(items = resources, key = { it.uid }) { resource ->
                        EkimaCard(
                            modifier = Modifier.fillMaxWidth(),
                            onClick = { viewModel.onResourceOpened(resource) },
                        ) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                EkimaListItem(
                                    title = resource.name,
                                    metadata = resource.type.label(),
                                    thumbnailUrl = resource.thumbnail,
                                    modifier = Modifier.weight(1f),
                                )
                                // bookmarked is nullable, and comparing it to true shows null as
                                // not bookmarked. The button handles its own tap, so bookmarking
                                // does not also open the card.
                                BookmarkButton(
                                    bookmarked = resource.bookmarked == true,
                                    onClick = { viewModel.onBookmarkToggle(resource) },
                                )
                            }
                        }
                    }
                    // The footer exists only while more pages remain. While a page loads, the
                    // spinner replaces the button, so loadMore cannot be tapped again until
                    // isLoadingMore clears.
                    if (uiState.hasNext) {
                        item {
                            Row(
                                modifier = Modifier.fillMaxWidth().padding(EkimaSpacing.base),
                                horizontalArrangement = Arrangement.Center,
                            ) {
                                if (uiState.isLoadingMore) {
                                    CircularProgressIndicator(modifier = Modifier.size(28.dp))
                                } else {
                                    EkimaSecondaryButton(onClick = viewModel::loadMore) { Text("Load more") }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * The detail pane shown at Expanded widths: the already-selected resource
 * rendered inline with [ContentRenderer] (rather than full-screen as at
 * compact/medium widths), next to the list. A slim header row carries the
 * title and a close button.
 */
@Composable
private fun ResourceDetailPane(
    opened: Resource?,
    onClose: () -> Unit,
    onBookmarkToggle: (Resource) -> Unit,
    modifier: Modifier = Modifier,
) {
    // With nothing selected, the pane shows a hint in the same modifier slot, so the Row layout
    // keeps its width split.
    if (opened == null) {
        EmptyContent("Select a resource to view it here.", modifier = modifier)
        return
    }
    // The header row is declared after ContentRenderer, so it draws over the top edge of the
    // content rather than pushing it down.
    Box(modifier = modifier) {
        // No onWebEmbedExit here. In this pane the header's close button is the way to clear
        // the selection.
        ContentRenderer(
            content = opened.toLessonContent(),
            modifier = Modifier.fillMaxSize(),
        )
        // Title + close, overlaid at the top of the content area.
        Row(
            modifier = Modifier
                .align(Alignment.TopStart)
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surface)
                .padding(EkimaSpacing.sm),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = opened.name,
                style = MaterialTheme.typography.titleMedium,
                modifier = Modifier.weight(1f).padding(start = EkimaSpacing.sm),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // Hands the currently opened resource to the toggle. Null bookmark values show as not
            // bookmarked, the same rule as the list cards.
            BookmarkButton(bookmarked = opened.bookmarked == true, onClick = { onBookmarkToggle(opened) })
            IconButton(onClick = onClose) {
                Icon(Icons.Filled.Close, contentDescription = "Close")
            }
        }
    }
}

/**
 * Stateless bookmark toggle: the icon, accessibility text and tint all follow the bookmarked flag,
 * and the caller's onClick decides what the toggle does.
 */
@Composable
private fun BookmarkButton(bookmarked: Boolean, onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        Icon(
            imageVector = if (bookmarked) Icons.Filled.Bookmark else Icons.Outlined.BookmarkBorder,
            contentDescription = if (bookmarked) "Remove bookmark" else "Bookmark",
            tint = if (bookmarked) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

/**
 * Placeholder rows shown while resources load: six thumbnail-plus-two-lines
 * silhouettes built from [ShimmerBox].
 */
@Composable
private fun ResourceListSkeleton() {
    Column(
        modifier = Modifier.padding(horizontal = EkimaSpacing.base, vertical = EkimaSpacing.xs),
        verticalArrangement = Arrangement.spacedBy(EkimaSpacing.sm),
    ) {
        // A fixed count of six rows, whatever the page size, only to fill the pane while isLoading
        // is true.
        repeat(6) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(EkimaSpacing.sm),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                ShimmerBox(
                    modifier = Modifier.size(48.dp),
                    shape = RoundedCornerShape(EkimaCorners.control),
                )
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = EkimaSpacing.sm),
                ) {
                    // The lines take 70% and 40% of the available width, which imitates a title
                    // line and a shorter metadata line.
                    ShimmerBox(modifier = Modifier.fillMaxWidth(0.7f).height(16.dp))
                    Spacer(Modifier.height(EkimaSpacing.xs))
                    ShimmerBox(modifier = Modifier.fillMaxWidth(0.4f).height(12.dp))
                }
            }
        }
    }
}

/**
 * Horizontal filter row. The "All" chip stands for a null type, so exactly one chip appears
 * selected at a time. Tapping any chip, even the selected one, is passed to onSelected unchanged.
 */
@Composable
private fun TypeFilterRow(
    selected: ResourceType?,
    onSelected: (ResourceType?) -> Unit,
) {
    LazyRow(
        contentPadding = PaddingValues(horizontal = EkimaSpacing.base, vertical = EkimaSpacing.sm),
        horizontalArrangement = Arrangement.spacedBy(EkimaSpacing.sm),
    ) {
        item { TypeChip(label = "All", selected = selected == null) { onSelected(null) } }
        // The enum entry itself is the key, and each entry appears once, so the keys are unique.
        items(items = FILTERABLE_RESOURCE_TYPES, key = { it }) { type ->
            TypeChip(label = type.label(), selected = selected == type) { onSelected(type) }
        }
    }
}

/**
 * Selectable pill built on a clickable Surface. Its colors come from the selected flag alone, and
 * all behaviour is left to onClick.
 */
@Composable
private fun TypeChip(label: String, selected: Boolean, onClick: () -> Unit) {
    val shape = RoundedCornerShape(EkimaCorners.control)
    // A selected chip fills with the primary color and an unselected one with surfaceVariant, so
    // the active filter stands out.
    val containerColor = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surfaceVariant
    // White text on a selected chip, assuming the primary color is dark enough for it, and
    // onSurfaceVariant text on an unselected one.
    val contentColor = if (selected) Color.White else MaterialTheme.colorScheme.onSurfaceVariant
    Surface(
        onClick = onClick,
        shape = shape,
        color = containerColor,
    ) {
        Text(
            label,
            modifier = Modifier.padding(horizontal = EkimaSpacing.md, vertical = EkimaSpacing.sm),
            color = contentColor,
            style = MaterialTheme.typography.labelLarge,
        )
    }
}
