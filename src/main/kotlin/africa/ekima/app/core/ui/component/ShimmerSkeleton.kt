package africa.ekima.app.core.ui.component

import africa.ekima.app.core.designsystem.theme.EkimaCorners
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape

/**
 * Shimmer skeleton block: a horizontal light sweep over a `surfaceVariant`-toned,
 * [EkimaCorners.control]-rounded shape, looping every 1800 ms. Stands in for content
 * that has not loaded yet.
 *
 * @param modifier Sizing/placement (typically a [androidx.compose.foundation.layout.fillMaxWidth]
 *   plus a fixed height matching the content it stands in for).
 * @param shape The clip shape; defaults to [EkimaCorners.control].
 */
@Composable
fun ShimmerBox(
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(EkimaCorners.control),
) {
    val color = MaterialTheme.colorScheme.surfaceVariant
    val highlight = Color.White.copy(alpha = 0.55f)

    // Restart snaps back to -1 after each 1800 ms pass instead of reversing, so the sweep always
    // travels left to right.
    val animated =
        rememberInfiniteTransition(label = "ekimaShimmer").animateFloat(
            initialValue = -1f,
            targetValue = 1f,
            animationSpec =
                infiniteRepeatable(
                    animation = tween(durationMillis = 1800, easing = CubicBezierEasing(0.4f, 0.0f, 0.2f, 1.0f)),
                    repeatMode = RepeatMode.Restart,
                ),
            label = "ekimaShimmerSweep",
        )

    // Clipping before the background, and before drawSweep is appended, keeps both the fill and
    // the sweep inside the shape.
    val base =
        modifier
            .clip(shape)
            .background(color)
    // The sweep brush depends on the drawn size and the animation progress, so it is
    // built inside drawWithCache and drawn behind the content.
    val drawSweep =
        remember(animated) {
            // Reading animated.value inside the cache block rebuilds the brush on every animation
            // frame as well as on size changes.
            Modifier.drawWithCache {
                val width = size.width
                // The value runs from -1 to 1, so the highlight peak runs from -width to +width.
                // For a 300 px width at 0.5, the peak is at 150 px and the gradient spans 0 to 450
                // px. The peak is only on the box for the second half of each pass.
                val sweepX = animated.value * width
                val brush =
                    Brush.linearGradient(
                        colors = listOf(Color.Transparent, highlight, Color.Transparent),
                        start = Offset(sweepX - width, 0f),
                        end = Offset(sweepX + width, 0f),
                    )
                onDrawBehind { drawRect(brush) }
            }
        }

    Box(modifier = base.then(drawSweep))
}
