/*
 * Draws a tappable dashboard card for resuming a lesson, with a rounded gradient background, a
 * text column on the left and a square image on the right. The single composable takes only plain
 * values and a click callback, so the caller owns all state and the card only decides which
 * optional parts to draw. The subtitle appears only when it is not blank, the progress row only
 * when a percentage is given, and the lock overlay only when locked is true.
 */
package africa.ekima.app.feature.dashboard.component

import africa.ekima.app.core.designsystem.theme.EkimaCorners
import africa.ekima.app.core.designsystem.theme.EkimaPrimary
import africa.ekima.app.core.designsystem.theme.EkimaPrimaryDark
import africa.ekima.app.core.designsystem.theme.EkimaSecondaryBlue
import africa.ekima.app.core.designsystem.theme.EkimaSpacing
import africa.ekima.app.core.ui.component.EkimaAsyncImage
import africa.ekima.app.core.ui.component.LockedTopicOverlay

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Suppress("LongParameterList")
@Composable
fun FeaturedLessonCard(
    title: String,
    subtitle: String?,
    imageUrl: String?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    progressCompletePercent: Int? = null,
    locked: Boolean = false,
) {
    // Modifier order matters here: clip comes before background so the gradient follows the
    // rounded corners, and clickable comes before padding so the padded edge also responds to
    // taps.
    Box(
        modifier =
            modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(EkimaCorners.hero))
                .background(
                    brush =
                        Brush.linearGradient(
                            colors = listOf(EkimaSecondaryBlue, EkimaPrimary, EkimaPrimaryDark),
                        ),
                )
                .clickable(onClick = onClick)
                .padding(EkimaSpacing.lg),
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // Weight 1f gives the text column whatever width the fixed 116dp image box leaves, so
            // a long title is cut short instead of pushing the image out of the row.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Pill-shaped badge on a 20% white fill, so the fixed label stands out against the
                // gradient.
                Box(
                    modifier =
                        Modifier
                            .clip(RoundedCornerShape(EkimaCorners.pill))
                            .background(Color.White.copy(alpha = 0.20f))
                            .padding(
                                horizontal = EkimaSpacing.sm,
                                vertical = EkimaSpacing.xs,
                            ),
                ) {
                    Text(
                        "Continue Learning",
                        color = Color.White,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
                // The title is kept to one line with an ellipsis, and its font size and line
                // height replace the theme's headlineSmall values.
                Text(
                    title,
                    color = Color.White,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style =
                        MaterialTheme.typography.headlineSmall.copy(
                            fontSize = 20.sp,
                            lineHeight = 25.sp,
                        ),
                    modifier = Modifier.padding(top = EkimaSpacing.sm),
                )
                // isNullOrBlank lets the compiler treat subtitle as a non-null String inside the
                // block, and it also hides empty or whitespace-only subtitles.
                if (!subtitle.isNullOrBlank()) {
                    Text(
                        subtitle,
                        color = Color.White.copy(alpha = 0.85f),
                        style = MaterialTheme.typography.labelMedium,
                    )
                }
                // The indicator takes a fraction from 0 to 1, so the percentage is divided by
                // 100f; for example, 40 gives 0.4f and the label reads "40% Complete".
                if (progressCompletePercent != null) {
                    Row(
                        modifier = Modifier.padding(top = EkimaSpacing.md),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start,
                    ) {
                        LinearProgressIndicator(
                            progress = { progressCompletePercent / 100f },
                            modifier =
                                Modifier
                                    .weight(1f)
                                    .height(6.dp)
                                    .clip(RoundedCornerShape(4.dp)),
                            color = Color.White,
                            trackColor = Color.White.copy(alpha = 0.25f),
                        )
                        Text(
                            "$progressCompletePercent% Complete",
                            modifier = Modifier.padding(start = EkimaSpacing.sm),
                            color = Color.White,
                            style = MaterialTheme.typography.labelSmall,
                        )
                    }
                }
            }
            // The size is applied before the padding, so the start padding comes out of the 116dp
            // and the image gets 116dp minus EkimaSpacing.sm of width.
            Box(
                modifier = Modifier
                    .size(116.dp)
                    .padding(start = EkimaSpacing.sm),
            ) {
                EkimaAsyncImage(
                    model = imageUrl,
                    contentDescription = title,
                    modifier = Modifier.fillMaxWidth().fillMaxHeight(),
                    shape = RoundedCornerShape(EkimaCorners.card),
                )
                // The overlay comes after the image in the Box, so it is drawn on top, and it uses
                // the same card corners so it matches the image's shape. Locking changes only this
                // image area; the outer box's onClick still fires.
                if (locked) {
                    LockedTopicOverlay(
                        modifier = Modifier.clip(RoundedCornerShape(EkimaCorners.card)),
                    )
                }
            }
        }
    }
}
