/*
 * Renders a clickable recommendation card: a fixed 112 dp image on the left and a text column on
 * the right, inside a rounded Material 3 card. The title is always shown. The subtitle and
 * description appear only when they have visible text. Taps go straight to the caller's onClick,
 * and the card takes no other state.
 */
package africa.ekima.app.feature.dashboard.component

import africa.ekima.app.core.designsystem.theme.EkimaCorners
import africa.ekima.app.core.designsystem.theme.EkimaElevation
import africa.ekima.app.core.designsystem.theme.EkimaSpacing
import africa.ekima.app.core.ui.component.EkimaAsyncImage
import africa.ekima.app.core.ui.component.ekimaHoverLift
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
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

@Composable
fun RecommendationCard(
    title: String,
    subtitle: String?,
    description: String?,
    imageUrl: String?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // One remembered source is passed both to ekimaHoverLift and to the Card, so the lift modifier
    // sees the same hover and press interactions the card emits. Remember keeps that instance
    // across recompositions.
    val cardInteractionSource = remember { MutableInteractionSource() }
    Card(
        modifier =
            modifier
                .fillMaxWidth()
                .ekimaHoverLift(cardInteractionSource, RoundedCornerShape(EkimaCorners.hero)),
        elevation = CardDefaults.cardElevation(defaultElevation = EkimaElevation.card),
        onClick = onClick,
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        shape = RoundedCornerShape(EkimaCorners.hero),
        interactionSource = cardInteractionSource,
    ) {
        Row(
            modifier = Modifier.padding(all = EkimaSpacing.sm),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start,
        ) {
            // The title doubles as the image's content description.
            EkimaAsyncImage(
                model = imageUrl,
                contentDescription = title,
                modifier = Modifier.size(size = 112.dp),
                shape = RoundedCornerShape(EkimaCorners.card),
            )
            Column(
                modifier = Modifier.padding(start = EkimaSpacing.sm),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(text = title, style = MaterialTheme.typography.titleMedium)
                // isNullOrBlank skips null, empty and whitespace-only values, so a subtitle of "
                // " adds no empty row.
                if (!subtitle.isNullOrBlank()) {
                    Text(
                        text = subtitle,
                        style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                if (!description.isNullOrBlank()) {
                    // The xs top padding is applied only when a description is shown. Long text is
                    // cut to two lines and ends with an ellipsis, which keeps the card height
                    // bounded.
                    Text(
                        modifier = Modifier.padding(top = EkimaSpacing.xs),
                        text = description,
                        style = MaterialTheme.typography.bodyMedium,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
        }
    }
}
