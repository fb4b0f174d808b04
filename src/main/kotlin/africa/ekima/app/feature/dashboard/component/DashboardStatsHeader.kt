/*
 * Draws the learner dashboard header: a horizontal stats bar (time spent, lessons started, average
 * score) beside a dark rewards pill (badges, gems, coins, avatar, search button).
 * AdaptiveDashboardHeader first subcomposes that bar into a hidden Probe slot only to measure its
 * unbounded width, then composes either the full bar or the stacked identity-and-search variant
 * into the Content slot and places it. The probe must be measured before the Content slot is
 * filled, because the choice of content depends on that width. StatBlock, StatDivider and
 * RewardBlock all take STAT_BLOCK_HEIGHT, so the icons, dividers and text blocks line up on one
 * height.
 */
package africa.ekima.app.feature.dashboard.component

import africa.ekima.app.core.designsystem.theme.EkimaCorners
import africa.ekima.app.core.designsystem.theme.EkimaDeepBlue
import africa.ekima.app.core.designsystem.theme.EkimaGray400
import africa.ekima.app.core.designsystem.theme.EkimaGrey1
import africa.ekima.app.core.designsystem.theme.EkimaSpacing
import africa.ekima.app.core.model.Summary
import africa.ekima.app.core.ui.component.EkimaAsyncImage
import africa.ekima.app.core.ui.format.formatCompactNumber
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.MenuBook
import androidx.compose.material.icons.filled.Diamond
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material.icons.filled.VpnKey
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Full-width stats bar. SpaceBetween pins StatsRow to the start and RewardsPill to the end, and
 * any spare width falls between them. When AdaptiveDashboardHeader picks this variant, its probe
 * has already counted an xxl gap between the two, so at least that much spare width remains.
 */
@Composable
fun DashboardStatsHeader(
    summary: Summary,
    avatarUrl: String?,
    onOpenBadges: () -> Unit,
    onSearchClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Clip comes before background so the surface colour is painted inside the rounded card shape
    // rather than as a square behind it.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(EkimaCorners.card))
            .background(MaterialTheme.colorScheme.surface),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Only a start inset is added, so the rewards pill sits flush with the card's end edge.
        StatsRow(summary, modifier = Modifier.padding(start = EkimaSpacing.xxl))
        RewardsPill(
            summary = summary,
            avatarUrl = avatarUrl,
            onOpenBadges = onOpenBadges,
            onSearchClick = onSearchClick,
        )
    }
}

/**
 * Learner dashboard header that adapts to the width its page actually gives it. When the
 * horizontal [StatsRow] + [RewardsPill] plus the page padding fits the available slot the full
 * [DashboardStatsHeader] stats bar is shown; when it doesn't we fall back to the stacked
 * [LearnerHeader] identity row with the search bar beneath it. [SubcomposeLayout] probes the row's
 * natural width, compares it against the slot, then composes, measures, and places the winning variant.
 */
@Composable
fun AdaptiveDashboardHeader(
    summary: Summary,
    avatarUrl: String?,
    firstName: String,
    onOpenBadges: () -> Unit,
    onBrowseLearning: () -> Unit,
    pagePadding: Dp,
    modifier: Modifier = Modifier,
) {
    // The reported width is always constraints.maxWidth, and the height is that of the chosen
    // variant.
    SubcomposeLayout(modifier = modifier.fillMaxWidth()) { constraints ->
        // Measure the natural (unbounded) width of the horizontal stats + rewards row.
        val probeConstraints = Constraints(maxWidth = Int.MAX_VALUE)
        // The probe row holds the same StatsRow and RewardsPill with the same arguments, so its
        // width matches the real bar. It is measured but never placed, so it does not appear on
        // screen.
        val naturalContentWidth = subcompose(AdaptiveHeaderSlot.Probe) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(EkimaSpacing.xxl),
                verticalAlignment = Alignment.Top,
            ) {
                StatsRow(summary, modifier = Modifier.padding(start = EkimaSpacing.xxl))
                RewardsPill(
                    summary = summary,
                    avatarUrl = avatarUrl,
                    onOpenBadges = onOpenBadges,
                    onSearchClick = onBrowseLearning,
                )
            }
        }.maxOf { it.measure(probeConstraints).width }

        // Page padding is applied on both sides of the real header, so it is counted twice.
        // Example: content 900px and pagePadding 16dp at density 2 (32px) give 964px, which fits
        // only when the slot is at least 964px wide.
        val naturalWidth = naturalContentWidth + pagePadding.roundToPx() * 2
        val fits = naturalWidth <= constraints.maxWidth

        // Only the chosen lambda is composed into the Content slot, so the other variant is never
        // built in a given pass.
        val selectedContent: @Composable () -> Unit = if (fits) {
            {
                // padding(pagePadding) insets every side, which matches the doubled padding
                // counted in naturalWidth.
                DashboardStatsHeader(
                    summary = summary,
                    avatarUrl = avatarUrl,
                    onOpenBadges = onOpenBadges,
                    onSearchClick = onBrowseLearning,
                    modifier = Modifier.padding(pagePadding),
                )
            }
        } else {
            {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    LearnerHeader(
                        firstName = firstName,
                        avatarUrl = avatarUrl,
                        modifier = Modifier.padding(pagePadding),
                    )
                    // Only horizontal padding is used here, so no vertical padding is added
                    // between the search bar and the LearnerHeader above it.
                    SearchBar(
                        onClick = onBrowseLearning,
                        modifier = Modifier.padding(horizontal = pagePadding),
                    )
                }
            }
        }

        // The content is measured with the incoming constraints and not the probe's unbounded
        // ones, so the chosen variant is held to the real slot width.
        val placeables = subcompose(AdaptiveHeaderSlot.Content, selectedContent)
            .map { it.measure(constraints) }
        // The layout takes the tallest placeable's height and falls back to 0 if the slot emitted
        // nothing.
        val height = placeables.maxOfOrNull { it.height } ?: 0
        layout(constraints.maxWidth, height) {
            // Every placeable goes at the origin; placeRelative mirrors the position in
            // right-to-left layouts.
            placeables.forEach { it.placeRelative(0, 0) }
        }
    }
}

/**
 * Whole minutes are split into days and hours, and leftover minutes are dropped. Example:
 * 93,600,000 ms is 1560 minutes, which gives 1 day (1440) and 120 minutes, shown as "1Day 2Hrs".
 * Null counts as zero and gives "0Day 0Hrs".
 */
private fun formatDuration(timeSpentMs: Int?): String {
    // `timeSpent` is in milliseconds.
    val totalMinutes = (timeSpentMs ?: 0) / 60000
    val days = totalMinutes / (60 * 24)
    val hours = (totalMinutes % (60 * 24)) / 60
    return "${days}Day ${hours}Hrs"
}

// Missing summary fields fall back to zero.
@Composable
private fun StatsRow(summary: Summary, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(EkimaSpacing.xxl),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        StatBlock(Icons.Filled.Schedule, "Time spent", formatDuration(summary.timeSpent))
        // Each divider is wrapped with its block in an inner row. This keeps the divider base
        // spacing from its own block, while xxl spacing separates the groups.
        Row(
            horizontalArrangement = Arrangement.spacedBy(EkimaSpacing.base),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            StatDivider()
            StatBlock(
                Icons.AutoMirrored.Filled.MenuBook,
                "Lessons started",
                (summary.topicCovered ?: 0).toString(),
            )
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(EkimaSpacing.base),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            StatDivider()
            // A null avgQuiz shows as 0%; otherwise the value passes through toInt() before the
            // percent sign is appended.
            StatBlock(
                Icons.Filled.Verified,
                "Average score",
                "${(summary.avgQuiz?.toInt() ?: 0)}%",
            )
        }
    }
}

@Composable
private fun StatDivider() {
    // The divider shares STAT_BLOCK_HEIGHT, so it is exactly as tall as the blocks it separates.
    VerticalDivider(
        color = EkimaGrey1,
        modifier = Modifier.height(STAT_BLOCK_HEIGHT).width(2.dp),
    )
}

/**
 * The icon is decorative (null contentDescription), so accessibility services read only the label
 * and value texts. The label sits above the value.
 */
@Composable
private fun StatBlock(icon: ImageVector, label: String, value: String) {
    Row(
        modifier = Modifier.height(STAT_BLOCK_HEIGHT),
        horizontalArrangement = Arrangement.spacedBy(EkimaSpacing.base),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(44.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = label,
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Text(
                text = value,
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.onSurface,
            )
        }
    }
}

/**
 * Dark rewards card. Only the badges block takes a click. The search button calls onSearchClick,
 * which AdaptiveDashboardHeader wires to onBrowseLearning.
 */
@Composable
private fun RewardsPill(
    summary: Summary,
    avatarUrl: String?,
    onOpenBadges: () -> Unit,
    onSearchClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(EkimaCorners.card))
            .background(EkimaDeepBlue)
            .padding(EkimaSpacing.base),
        horizontalArrangement = Arrangement.spacedBy(EkimaSpacing.xxl),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The badge count is shown as a plain integer string, while gems and coins below go
        // through formatCompactNumber. Null counts become 0 before either path.
        RewardBlock(
            Icons.Filled.EmojiEvents,
            (summary.badges ?: 0).toString(),
            "Badges",
            onClick = onOpenBadges,
        )
        RewardBlock(
            Icons.Filled.Diamond,
            formatCompactNumber(summary.gems ?: 0),
            "Gems",
        )
        RewardBlock(
            Icons.Filled.VpnKey,
            formatCompactNumber(summary.coins ?: 0),
            "Coins",
        )

        EkimaAsyncImage(
            model = avatarUrl,
            contentDescription = "Profile",
            modifier = Modifier.size(48.dp),
            shape = RoundedCornerShape(EkimaCorners.card),
        )

        // Clip then background gives the 40dp search button a pill-shaped surface-coloured fill
        // against the dark pill.
        IconButton(
            onClick = onSearchClick,
            modifier = Modifier
                .size(40.dp)
                .clip(RoundedCornerShape(EkimaCorners.pillButton))
                .background(MaterialTheme.colorScheme.surface),
        ) {
            Icon(
                imageVector = Icons.Filled.Search,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.primary,
                modifier = Modifier.size(20.dp),
            )
        }
    }
}

/**
 * Unlike StatBlock, the value is shown above the label. When onClick is null the row has no
 * clickable modifier at all, so it shows no click feedback.
 */
@Composable
private fun RewardBlock(
    icon: ImageVector,
    value: String,
    label: String,
    onClick: (() -> Unit)? = null,
) {
    Row(
        modifier = Modifier
            .height(STAT_BLOCK_HEIGHT)
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier),
        horizontalArrangement = Arrangement.spacedBy(EkimaSpacing.base),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(28.dp),
            tint = Color.White,
        )
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = value,
                style = MaterialTheme.typography.titleMedium,
                color = Color.White,
            )
            Text(
                text = label,
                style = MaterialTheme.typography.labelSmall,
                color = EkimaGray400,
            )
        }
    }
}

/**
 * Shared row height for StatBlock, StatDivider and RewardBlock. Changing it resizes all three
 * together, so stats and rewards stay vertically aligned.
 */
private val STAT_BLOCK_HEIGHT = 40.dp

/** Slot ids of [AdaptiveDashboardHeader]'s SubcomposeLayout: the width probe and the shown content. */
private enum class AdaptiveHeaderSlot { Probe, Content }
