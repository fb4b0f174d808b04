/*
 * Supplies two building blocks for lists and grids. The first is a clickable card whose hover lift
 * and Card share one interaction source. The second is a list row with a thumbnail beside a title
 * and optional metadata. Both take their sizes and colours from the design tokens, so they keep
 * the app's spacing and palette.
 */
package africa.ekima.app.core.ui.component

import africa.ekima.app.core.designsystem.theme.EkimaCorners
import africa.ekima.app.core.designsystem.theme.EkimaElevation
import africa.ekima.app.core.designsystem.theme.EkimaSpacing
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * A clickable surface card that lifts on hover, the same way [ResourceListItem] does.
 */
@Composable
fun EkimaCard(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The card and the hover lift share one source and one shape, so they react to the same
    // pointer and their outlines match.
    val interactionSource = remember { MutableInteractionSource() }
    val shape = RoundedCornerShape(EkimaCorners.card)
    // Card reports its hover and press interactions into the shared source, which is how
    // ekimaHoverLift sees the pointer over the card. The caller's modifier sits outside the lift.
    Card(
        onClick = onClick,
        modifier = modifier.ekimaHoverLift(interactionSource, shape),
        shape = shape,
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = EkimaElevation.card),
        interactionSource = interactionSource,
        content = content,
    )
}

/**
 * A list row: a square thumbnail, then a one-line title over a muted metadata line.
 */
@Composable
fun EkimaListItem(
    title: String,
    metadata: String?,
    thumbnailUrl: String?,
    modifier: Modifier = Modifier,
) {
    // Padding is applied after the caller's modifier, so it sits inside any size or background the
    // caller sets.
    Row(
        modifier = modifier.padding(EkimaSpacing.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Fixed at 48dp square, with the title doubling as its description; a null url leaves only
        // the muted fill from EkimaAsyncImage.
        EkimaAsyncImage(
            model = thumbnailUrl,
            contentDescription = title,
            modifier = Modifier.size(48.dp),
        )
        // The weight hands the text whatever width the thumbnail leaves, so a long title is cut
        // short instead of widening the row.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(start = EkimaSpacing.sm),
        ) {
            // One line with an ellipsis, so rows keep an even height however long the title.
            Text(
                text = title,
                style = MaterialTheme.typography.titleSmall,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // A null or blank metadata line is left out rather than drawn empty.
            if (!metadata.isNullOrBlank()) {
                // The smart cast to String works here because isNullOrBlank carries a contract.
                Text(
                    text = metadata,
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}
