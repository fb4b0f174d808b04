/*
 * Renders a tappable dashboard card for one subject: a tinted rounded panel with an icon chosen
 * from the subject name, the name on a single line, and an optional lesson count. The caller's
 * accent color drives both the faint card background and the icon tint. One interaction source per
 * card is shared between the click handler and the hover scale, so the scale applied in the
 * graphics layer follows the same interactions that the click reports.
 */
package africa.ekima.app.feature.dashboard.component

import africa.ekima.app.core.designsystem.resources.Res
import africa.ekima.app.core.designsystem.resources.ic_subject_biology
import africa.ekima.app.core.designsystem.resources.ic_subject_chemistry
import africa.ekima.app.core.designsystem.resources.ic_subject_fallback
import africa.ekima.app.core.designsystem.resources.ic_subject_geography
import africa.ekima.app.core.designsystem.resources.ic_subject_mathematics
import africa.ekima.app.core.designsystem.resources.ic_subject_physics
import africa.ekima.app.core.designsystem.theme.EkimaCorners
import africa.ekima.app.core.designsystem.theme.EkimaSpacing
import africa.ekima.app.core.ui.component.rememberHoverScale
import africa.ekima.app.core.ui.format.formatCompactNumber

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.MenuBook
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

/**
 * Alpha applied to the accent color for the card background, leaving roughly 13% opacity so the
 * color reads as a light tint behind the content.
 */
private const val SUBJECT_CARD_BACKGROUND_ALPHA = 0.13333334f

// Picks the subject icon by keyword in the subject name, falling back to a generic icon.
private fun iconResForSubject(name: String): DrawableResource = when {
    // Checks run top to bottom and the first match wins, so "Biochemistry" gets the biology icon
    // even though it also contains "chem".
    name.contains("bio", ignoreCase = true) -> Res.drawable.ic_subject_biology
    name.contains("chem", ignoreCase = true) -> Res.drawable.ic_subject_chemistry
    name.contains("math", ignoreCase = true) -> Res.drawable.ic_subject_mathematics
    // Because physics is tested before geography, "Geophysics" resolves to the physics icon.
    name.contains("phys", ignoreCase = true) -> Res.drawable.ic_subject_physics
    // Any name containing "geo" lands here, including "Geometry", since no earlier keyword matches
    // it.
    name.contains("geo", ignoreCase = true)  -> Res.drawable.ic_subject_geography
    else                                     -> Res.drawable.ic_subject_fallback
}

/**
 * Per-subject colored card.
 */
@Composable
fun SubjectCard(
    name: String,
    accentColor: Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    lessonCount: Int? = null,
) {
    // Remembered so the same source survives recomposition; a fresh one each time would disconnect
    // the clickable from the hover scale.
    val interactionSource = remember { MutableInteractionSource() }
    val hoverScale = rememberHoverScale(interactionSource = interactionSource)

    // Modifier order matters: the graphics layer comes first so scaling covers everything, clip
    // precedes background and clickable so both the tint and the ripple keep rounded corners, and
    // padding comes last so the padded area is still clickable.
    Column(
        modifier = modifier
            .graphicsLayer {
                // Scaling in the graphics layer changes only drawing, not measured size, so
                // neighbouring cards are not pushed around.
                scaleX = hoverScale
                scaleY = hoverScale
            }
            .clip(RoundedCornerShape(EkimaCorners.card))
            .background(accentColor.copy(alpha = SUBJECT_CARD_BACKGROUND_ALPHA))
            .clickable(interactionSource = interactionSource, onClick = onClick)
            .padding(horizontal = EkimaSpacing.base, vertical = EkimaSpacing.xxl),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A fixed 64dp surface-colored tile gives the icon a neutral backdrop against the tinted
        // card.
        Box(
            modifier = Modifier
                .size(64.dp)
                .clip(RoundedCornerShape(EkimaCorners.card))
                .background(MaterialTheme.colorScheme.surface),
            contentAlignment = Alignment.Center,
        ) {
            // The description is null because the subject name text below already carries the
            // meaning for accessibility.
            Icon(
                painter = painterResource(iconResForSubject(name)),
                contentDescription = null,
                modifier = Modifier.size(38.dp),
                tint = accentColor,
            )
        }

        Column(
            modifier = Modifier
                .padding(top = EkimaSpacing.md)
                .fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Limited to one line with an ellipsis, so long subject names are cut off rather than
            // changing the card's height.
            Text(
                text = name,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = EkimaSpacing.xs),
                color = MaterialTheme.colorScheme.onSurface,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.titleMedium,
            )

            // A null count hides the whole row, while a count of zero still shows it.
            if (lessonCount != null) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(EkimaSpacing.xs),
                ) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.MenuBook,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    // The count is formatted by the shared compact-number helper before the fixed
                    // " lessons" suffix is appended.
                    Text(
                        text = formatCompactNumber(lessonCount) + " lessons",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
        }
    }
}
