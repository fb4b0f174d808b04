/*
 * Renders one clickable dashboard card: a thumbnail on top, then a one-line title, an optional row
 * with subject text and a level badge, and an optional progress bar with a percentage label.
 * LearningCard reads the window width size class from composition to choose the thumbnail height.
 * It shares one interaction source between the Card and the hover-lift modifier, so both respond
 * to the same hover and press events. The private LevelBadge helper is drawn only when a non-blank
 * level is passed.
 */
package africa.ekima.app.feature.dashboard.component

import africa.ekima.app.core.designsystem.theme.EkimaCardThumbnailHeight
import africa.ekima.app.core.designsystem.theme.EkimaCorners
import africa.ekima.app.core.designsystem.theme.EkimaElevation
import africa.ekima.app.core.designsystem.theme.EkimaSpacing
import africa.ekima.app.core.designsystem.theme.EkimaWindowWidthSizeClass
import africa.ekima.app.core.designsystem.theme.LocalWindowWidthSizeClass
import africa.ekima.app.core.ui.component.EkimaAsyncImage
import africa.ekima.app.core.ui.component.ekimaHoverLift

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Layers
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * Dashboard learning card showing a thumbnail, title, optional subject/level
 * row and optional progress bar.
 *
 * Thumbnail crop height follows the active window size class.
 */
@Composable
fun LearningCard(
    title: String,
    subject: String?,
    level: String?,
    imageUrl: String?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    progressPercent: Int? = null,
) {
    // This `when` is an expression with no else branch, so these three cases must cover every size
    // class; adding a size class means adding a branch here before the code compiles.
    val imageHeight = when (LocalWindowWidthSizeClass.current) {
        EkimaWindowWidthSizeClass.Compact -> EkimaCardThumbnailHeight.compact
        EkimaWindowWidthSizeClass.Medium -> EkimaCardThumbnailHeight.medium
        EkimaWindowWidthSizeClass.Expanded -> EkimaCardThumbnailHeight.expanded
    }
    // Remembered so the same source survives recomposition; the Card and ekimaHoverLift must get
    // the same instance to observe the same interactions.
    val interactionSource = remember { MutableInteractionSource() }
    // The same shape goes to the modifier and the Card, so the lift outline follows the card's
    // corners.
    val liftCardShape = RoundedCornerShape(EkimaCorners.card)
    Card(
        onClick = onClick,
        modifier = modifier.ekimaHoverLift(interactionSource = interactionSource, shape = liftCardShape),
        shape = liftCardShape,
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = EkimaElevation.card),
        interactionSource = interactionSource,
    ) {
        Column {
            // Only the top corners are rounded, so the image meets the text area with a square
            // edge inside the card; the title doubles as the image's content description.
            EkimaAsyncImage(
                model = imageUrl,
                contentDescription = title,
                modifier = Modifier.fillMaxWidth().height(imageHeight),
                shape = RoundedCornerShape(
                    topStart = EkimaCorners.card,
                    topEnd = EkimaCorners.card,
                    bottomStart = 0.dp,
                    bottomEnd = 0.dp,
                ),
            )
            Column(modifier = Modifier.padding(EkimaSpacing.sm)) {
                Text(
                    text = title,
                    style = MaterialTheme.typography.titleMedium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // The row appears when at least one value is non-blank, e.g. a null subject and a
                // level of "B1" yield a row holding only the badge, which SpaceBetween places at
                // the start.
                if (!subject.isNullOrBlank() || !level.isNullOrBlank()) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = EkimaSpacing.sm),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        if (!subject.isNullOrBlank()) {
                            // isNullOrBlank smart-casts subject to non-null here; weight with fill
                            // = false lets a long subject shrink and ellipsize so the badge keeps
                            // its full width, without stretching short text.
                            Text(
                                text = subject,
                                style = MaterialTheme.typography.labelMedium,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                modifier = Modifier.weight(1f, fill = false),
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                            )
                        }
                        if (!level.isNullOrBlank()) {
                            LevelBadge(level)
                        }
                    }
                }
                // There is no clamping: a pct of 45 becomes 0.45f on the bar and the label "45%",
                // and any other Int is passed through the same way.
                progressPercent?.let { pct ->
                    Row(modifier = Modifier.padding(top = EkimaSpacing.sm), verticalAlignment = Alignment.CenterVertically) {
                        // Keyed on pct, so the progress lambda is rebuilt only when the percentage
                        // changes; the indicator's lambda overload reads the value when it draws.
                        val progress = remember(pct) { { pct / 100f } }
                        LinearProgressIndicator(
                            progress = progress,
                            modifier = Modifier.weight(1f).height(4.dp),
                        )
                        // The bar's weight(1f) takes all width left over after this label is
                        // measured, so the label always fits.
                        Text(
                            text = "$pct%",
                            style = MaterialTheme.typography.labelSmall,
                            modifier = Modifier.padding(start = EkimaSpacing.xs),
                        )
                    }
                }
            }
        }
    }
}

/**
 * clip is applied before background, so the fill follows the pill corners instead of a rectangle.
 */
@Composable
private fun LevelBadge(text: String) {
    // Fixed 2dp vertical inset rather than a spacing token, keeping the pill tight.
    Row(
        modifier = Modifier
            .wrapContentWidth()
            .clip(RoundedCornerShape(EkimaCorners.pill))
            .background(MaterialTheme.colorScheme.surfaceVariant)
            .padding(horizontal = EkimaSpacing.xs, vertical = 2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is decorative, so its content description is null and accessibility services
        // announce only the level text; the 10dp height keeps it within the tight pill.
        Icon(
            imageVector = Icons.Outlined.Layers,
            contentDescription = null,
            modifier = Modifier.height(10.dp),
            tint = MaterialTheme.colorScheme.onSurface,
        )
        Text(
            text = text,
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurface,
            modifier = Modifier.padding(start = 2.dp),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}
