/*
 * Shows one Resource as a clickable card row: its thumbnail, its name on one line, its type label,
 * and, only when the caller supplies a toggle callback, a bookmark button. Tapping the card calls
 * onClick. One remembered interaction source and one corner shape are handed to both the Card and
 * the ekimaHoverLift modifier, so both work from the same interaction events and outline.
 */
package africa.ekima.app.core.ui.component

import africa.ekima.app.core.designsystem.theme.EkimaCorners
import africa.ekima.app.core.designsystem.theme.EkimaElevation
import africa.ekima.app.core.designsystem.theme.EkimaSpacing
import africa.ekima.app.core.model.Resource
import africa.ekima.app.core.ui.content.label

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.outlined.BookmarkBorder
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

// A flat list row for a resource: thumbnail, title + type label, and an
// optional trailing bookmark toggle.
@Composable
fun ResourceListItem(
    resource: Resource,
    onClick: () -> Unit,
    onBookmarkToggle: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
) {
    // remember keeps this same source across recompositions, so the Card and ekimaHoverLift keep
    // sharing one event stream instead of getting a fresh one each time.
    val interactionSource = remember { MutableInteractionSource() }
    // Built once and passed to both the card and ekimaHoverLift, so the two use the same corner
    // outline.
    val shape = RoundedCornerShape(EkimaCorners.card)
    Card(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .ekimaHoverLift(interactionSource, shape),
        shape = shape,
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = EkimaElevation.card),
        interactionSource = interactionSource,
    ) {
        Row(
            modifier = Modifier.padding(EkimaSpacing.sm),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The fixed 48dp square is clipped with the same control radius it receives as shape,
            // giving every row the same leading thumbnail size.
            EkimaAsyncImage(
                model = resource.thumbnail,
                contentDescription = resource.name,
                shape = RoundedCornerShape(EkimaCorners.control),
                modifier = Modifier
                    .size(48.dp)
                    .clip(RoundedCornerShape(EkimaCorners.control)),
            )
            // weight(1f) gives the text column all width the thumbnail and button leave free,
            // which keeps the bookmark button at the row's end.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = EkimaSpacing.sm),
            ) {
                // Limiting the title to one ellipsized line keeps long names from making the row
                // taller.
                Text(
                    text = resource.name,
                    style = MaterialTheme.typography.titleSmall,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(
                    text = resource.type.label(),
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            // A null callback removes the button entirely rather than showing it disabled.
            if (onBookmarkToggle != null) {
                IconButton(onClick = onBookmarkToggle) {
                    // Comparing with true means a null value, where the field allows one, shows as
                    // not bookmarked.
                    val bookmarked = resource.bookmarked == true
                    // No local state flips here, so the icon only changes when the caller
                    // recomposes with a resource whose bookmarked value has changed.
                    Icon(
                        imageVector = if (bookmarked) Icons.Filled.Bookmark else Icons.Outlined.BookmarkBorder,
                        contentDescription = if (bookmarked) "Remove bookmark" else "Bookmark",
                        tint = if (bookmarked) MaterialTheme.colorScheme.primary
                        else MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
        }
    }
}
