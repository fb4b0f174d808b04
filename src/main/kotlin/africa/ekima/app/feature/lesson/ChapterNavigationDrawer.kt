/*
 * Renders the lesson's chapter navigation as a list of chapters in which the selected chapter
 * expands to show its sub-items: a notes row, one row per video and per experiment resource, and a
 * quiz row, each with an optional progress check. ChapterNavigationDrawer and
 * ChapterNavigationPanel share the body in ChapterNavigationContent and differ only in animation
 * and the close button. That body builds a LazyColumn of ChapterBlock entries and passes
 * ExpandedChapterSubItems to each one. All values are read from LessonUiState, and every tap goes
 * out through ChapterNavigationActions. Expansion and highlights move only when the caller changes
 * uiState.
 */
package africa.ekima.app.feature.lesson

import africa.ekima.app.core.designsystem.theme.EkimaCorners
import africa.ekima.app.core.designsystem.theme.EkimaElevation
import africa.ekima.app.core.designsystem.theme.EkimaSpacing
import africa.ekima.app.core.designsystem.theme.ekimaSuccess
import africa.ekima.app.core.model.Chapter
import africa.ekima.app.core.model.Resource
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.MenuBook
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.outlined.Description
import androidx.compose.material.icons.outlined.ExpandMore
import androidx.compose.material.icons.outlined.Quiz
import androidx.compose.material.icons.outlined.Science
import androidx.compose.material.icons.outlined.Videocam
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * Whole-percent value at which ProgressCheckmark switches from a grey, fully opaque check to a
 * green one whose opacity follows the percentage.
 */
private const val PROGRESS_GREEN_THRESHOLD = 20

/**
 * Shows the navigation only while uiState.isNavOpen is true. The slide lambdas return the full
 * width, so the drawer enters from one full width off to the right and leaves the same way. Its
 * close button calls actions.onClose.
 */
@Composable
fun ChapterNavigationDrawer(
    uiState: LessonUiState,
    actions: ChapterNavigationActions,
) {
    AnimatedVisibility(
        visible = uiState.isNavOpen,
        enter = slideInHorizontally { it },
        exit = slideOutHorizontally { it },
    ) {
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = MaterialTheme.colorScheme.surface,
            shadowElevation = EkimaElevation.overlay,
        ) {
            ChapterNavigationContent(
                uiState = uiState,
                actions = actions,
                onClose = actions.onClose,
            )
        }
    }
}

/**
 * Always-composed variant of [ChapterNavigationDrawer]: there is no open/close animation
 * or close affordance. Renders the *same* [ChapterNavigationContent] body (chapter tree +
 * expand/collapse + sub-items) as the drawer.
 */
@Composable
fun ChapterNavigationPanel(
    uiState: LessonUiState,
    actions: ChapterNavigationActions,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier comes before fillMaxSize, so the panel fills whatever space the
    // caller's constraints allow rather than the whole screen.
    Surface(
        modifier = modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.surface,
        shadowElevation = EkimaElevation.overlay,
    ) {
        // Passing null for onClose is what leaves the header without a close button.
        ChapterNavigationContent(
            uiState = uiState,
            actions = actions,
            onClose = null,
        )
    }
}

/**
 * Header + expand/collapse chapter tree shared by [ChapterNavigationDrawer] and
 * [ChapterNavigationPanel]. [onClose] is `null` in the panel (no dismiss affordance).
 */
@Composable
private fun ChapterNavigationContent(
    uiState: LessonUiState,
    actions: ChapterNavigationActions,
    onClose: (() -> Unit)?,
) {
    Column(modifier = Modifier.fillMaxSize()) {
        // Header row. The title's weight of 1 takes all the free width, which pushes the optional
        // close button to the end.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = EkimaSpacing.base, vertical = EkimaSpacing.lg),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                "Chapters",
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.titleLarge,
            )
            // The drawer passes actions.onClose here and the panel passes null, so only the drawer
            // can dismiss itself from this header.
            if (onClose != null) {
                IconButton(onClick = onClose) {
                    Text("x", color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
        }

        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f))

        LazyColumn(
            contentPadding = PaddingValues(EkimaSpacing.base),
            verticalArrangement = Arrangement.spacedBy(EkimaSpacing.sm),
        ) {
            // Items are keyed by chapter.uid, so per-item state such as the chevron animation
            // stays with its chapter if the list changes order. LazyColumn rejects duplicate keys,
            // so two chapters with the same uid would fail here. At most one chapter expands, the
            // one whose index equals selectedChapterIndex. An index outside the list expands none.
            // Tapping any chapter, even the expanded one, just reports its index to
            // onChapterSelected.
            itemsIndexed(
                items = uiState.chapters,
                key = { _, chapter -> chapter.uid },
            ) { index, chapter ->
                ChapterBlock(
                    chapter = chapter,
                    expanded = index == uiState.selectedChapterIndex,
                    onClick = { actions.onChapterSelected(index) },
                ) {
                    // The sub-items take no chapter argument. They draw uiState's current resource
                    // lists, questions and selectedChapterProgress, and ChapterBlock composes them
                    // only for the chapter matching selectedChapterIndex.
                    ExpandedChapterSubItems(
                        uiState = uiState,
                        actions = actions,
                    )
                }
            }
        }
    }
}

/**
 * The outer clip gives the header row and its sub-items one shared rounded outline. The subItems
 * lambda is called only when expanded is true, so a collapsed chapter composes none of its
 * sub-item rows.
 */
@Composable
internal fun ChapterBlock(
    chapter: Chapter,
    expanded: Boolean,
    onClick: () -> Unit,
    subItems: @Composable ColumnScope.() -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(EkimaCorners.card)),
    ) {
        ChapterRow(
            chapter = chapter,
            expanded = expanded,
            onClick = onClick,
        )
        if (expanded) {
            Column(
                modifier = Modifier.padding(bottom = EkimaSpacing.sm),
                verticalArrangement = Arrangement.spacedBy(EkimaSpacing.xs),
            ) {
                subItems()
            }
        }
    }
}

/**
 * Rows come out in a fixed order: notes, videos, experiments, quiz. A resource row is highlighted
 * only when its tab is the selected tab and isResourceSelected also accepts that resource. A video
 * is never highlighted while the activity tab is open, and the other way round.
 */
@Composable
internal fun ExpandedChapterSubItems(
    uiState: LessonUiState,
    actions: ChapterNavigationActions,
) {
    // A null progress hides the checkmark on every sub-item row.
    val progress = uiState.selectedChapterProgress
    SubItemRow(
        label = "Interactive notes",
        icon = Icons.Outlined.Description,
        selected = uiState.selectedTab == LessonTab.NOTES,
        progress = progress?.notes,
        onClick = actions.onNotesSelected,
    )

    // Each video row passes its own resource.uid to onVideoResourceSelected. The remembered lambda
    // is built again only when actions or the resource changes, so recompositions with the same
    // inputs hand SubItemRow the same callback.
    uiState.videoResources.forEach { resource ->
        SubItemRow(
            label = resource.name,
            icon = Icons.Outlined.Videocam,
            selected = uiState.selectedTab == LessonTab.VIDEO &&
                isResourceSelected(
                    resources = uiState.videoResources,
                    resource = resource,
                    selectedResourceId = uiState.selectedVideoResourceId,
                ),
            progress = progress?.video,
            onClick = remember(actions, resource) {
                { actions.onVideoResourceSelected(resource.uid) }
            },
        )
    }

    // Every experiment resource gets the same fixed label, so several experiments show as
    // identical rows. They differ only by which one is highlighted.
    uiState.experimentResources.forEach { resource ->
        SubItemRow(
            label = "Activity Simulation",
            icon = Icons.Outlined.Science,
            selected = uiState.selectedTab == LessonTab.ACTIVITY &&
                isResourceSelected(
                    resources = uiState.experimentResources,
                    resource = resource,
                    selectedResourceId = uiState.selectedActivityResourceId,
                ),
            progress = progress?.experiment,
            onClick = remember(actions, resource) {
                { actions.onActivityResourceSelected(resource.uid) }
            },
        )
    }

    // Notes always get a row. Video and activity rows appear once per resource, and none for an
    // empty list. The quiz row appears only when there are questions.
    if (uiState.questions.isNotEmpty()) {
        // Quiz row for the selected chapter. Like the notes row, it reports a tab choice and no
        // resource id.
        SubItemRow(
            label = "Quiz",
            icon = Icons.Outlined.Quiz,
            selected = uiState.selectedTab == LessonTab.QUIZ,
            progress = progress?.quiz,
            onClick = actions.onQuizSelected,
        )
    }
}

/**
 * Worked cases with resources [a, b]: a null id selects a and not b. The id "b" selects only b. An
 * id that matches no uid, such as "z", selects nothing, so no row is highlighted. Callers only
 * reach this for resources that are in the list, so an empty list never gets here.
 */
private fun isResourceSelected(
    resources: List<Resource>,
    resource: Resource,
    selectedResourceId: String?,
): Boolean {
    // Selection falls back to the first resource when none is explicitly chosen.
    return selectedResourceId?.let { it == resource.uid } ?: (resource.uid == resources.firstOrNull()?.uid)
}

@Composable
private fun ChapterRow(
    chapter: Chapter,
    expanded: Boolean,
    onClick: () -> Unit,
) {
    // The chevron flips 180 degrees when the chapter expands and animates back to 0 when it
    // collapses.
    val chevronRotation by animateFloatAsState(
        targetValue = if (expanded) 180f else 0f,
        label = "chapterChevron",
    )
    // Surface with onClick makes the whole header one tap target. Only the container color, the
    // book icon tint and the chevron tint change between the expanded and collapsed states.
    Surface(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(EkimaCorners.card),
        color = if (expanded) {
            MaterialTheme.colorScheme.surfaceContainerHigh
        } else {
            MaterialTheme.colorScheme.surfaceVariant
        },
    ) {
        Row(
            modifier = Modifier.padding(horizontal = EkimaSpacing.md, vertical = EkimaSpacing.md),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                imageVector = Icons.AutoMirrored.Outlined.MenuBook,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = if (expanded) {
                    MaterialTheme.colorScheme.primary
                } else {
                    MaterialTheme.colorScheme.onSurfaceVariant
                },
            )
            // Long chapter names are cut to one line with an ellipsis. The weight keeps the
            // chevron pinned to the end whatever the name's length.
            Text(
                text = chapter.name,
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = EkimaSpacing.md),
                style = MaterialTheme.typography.titleSmall,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // The ExpandMore chevron points down when collapsed. The animated 180-degree rotation
            // turns it up while the chapter is expanded.
            Icon(
                imageVector = Icons.Outlined.ExpandMore,
                contentDescription = null,
                modifier = Modifier
                    .size(20.dp)
                    .rotate(chevronRotation),
                tint = if (expanded) {
                    MaterialTheme.colorScheme.primary
                } else {
                    MaterialTheme.colorScheme.onSurfaceVariant
                },
            )
        }
    }
}

/**
 * Shared row for notes, video, activity and quiz entries. The selected flag drives both the
 * surface-colored highlight behind the row and the primary tint on its icon. The label is limited
 * to one line.
 */
@Composable
private fun SubItemRow(
    label: String,
    icon: ImageVector,
    selected: Boolean,
    progress: Int?,
    onClick: () -> Unit,
) {
    // Modifier order is deliberate. The outer padding indents the row outside the highlight and
    // the click target. Clip runs before background so the highlight takes rounded corners. The
    // inner padding comes after clickable, so the whole padded area stays tappable.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = EkimaSpacing.xl, end = EkimaSpacing.xs)
            .clip(RoundedCornerShape(EkimaCorners.control))
            .background(
                if (selected) MaterialTheme.colorScheme.surface else Color.Transparent,
            )
            .clickable(onClick = onClick)
            .padding(horizontal = EkimaSpacing.md, vertical = EkimaSpacing.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = if (selected) {
                MaterialTheme.colorScheme.primary
            } else {
                MaterialTheme.colorScheme.onSurfaceVariant
            },
        )
        Text(
            text = label,
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = EkimaSpacing.md),
            style = MaterialTheme.typography.bodyMedium,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // The checkmark sits after the weighted label, so it stays at the row's end. With null
        // progress the row simply has no trailing icon.
        ProgressCheckmark(progress = progress)
    }
}

/**
 * Whole-percent completion indicator: a green check once a row reaches the 20% mark, its
 * opacity tracking the percentage. Absent progress renders nothing.
 */
@Composable
private fun ProgressCheckmark(progress: Int?) {
    // Null means no progress is known for this item. The composable returns before drawing
    // anything, so no space is taken.
    progress ?: return
    // At or above the threshold the check turns green and its opacity equals the percentage,
    // clamped to 0..1: 20 gives 0.2, 75 gives 0.75, and 150 gives 1.0. Below it, the check stays
    // grey at full opacity. So a row at 19 looks more solid than a row at 20.
    val completed = progress >= PROGRESS_GREEN_THRESHOLD
    // Negative values fall below the threshold and so draw the grey check at full opacity. Only
    // values of 100 or more reach the upper clamp and draw the green check fully opaque.
    Icon(
        imageVector = Icons.Filled.CheckCircle,
        contentDescription = null,
        modifier = Modifier
            .size(20.dp)
            .alpha(if (completed) (progress / 100f).coerceIn(0f, 1f) else 1f),
        tint = if (completed) {
            ekimaSuccess
        } else {
            MaterialTheme.colorScheme.onSurfaceVariant
        },
    )
}
