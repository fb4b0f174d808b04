/*
 * Animates hover feedback for Compose components from an InteractionSource. One function returns
 * only an animated scale factor, while the Modifier applies that scale through a graphics layer
 * and adds an animated shadow. Both read hover state from the source the caller passes and share
 * one animation duration.
 */
package africa.ekima.app.core.ui.component

import africa.ekima.app.core.designsystem.theme.EkimaElevation
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Returns 1f when not hovered, so the result can go straight into a graphicsLayer scale. For
 * example, hovering animates 1f to 1.02f over 180 ms.
 */
@Composable
fun rememberHoverScale(
    interactionSource: InteractionSource,
    scale: Float = 1.02f,
): Float {
    val isHovered by interactionSource.collectIsHoveredAsState()
    val animatedScale by animateFloatAsState(
        targetValue = if (isHovered) scale else 1f,
        animationSpec = tween(durationMillis = HOVER_ANIMATION_MS),
        label = "ekimaHoverScale",
    )
    return animatedScale
}

@Composable
fun Modifier.ekimaHoverLift(
    interactionSource: InteractionSource,
    shape: Shape,
    scale: Float = 1.02f,
    elevation: Dp = EkimaElevation.cardHovered,
): Modifier {
    val isHovered by interactionSource.collectIsHoveredAsState()
    val animatedScale by animateFloatAsState(
        targetValue = if (isHovered) scale else 1f,
        animationSpec = tween(durationMillis = HOVER_ANIMATION_MS),
        label = "ekimaHoverScale",
    )
    // Elevation drops to 0.dp when not hovered, so no shadow is drawn at rest.
    val animatedElevation by animateDpAsState(
        targetValue = if (isHovered) elevation else 0.dp,
        animationSpec = tween(durationMillis = HOVER_ANIMATION_MS),
        label = "ekimaHoverElevation",
    )
    // graphicsLayer comes before shadow in the chain, so the shadow is drawn inside the scaled
    // layer and grows with the component.
    return graphicsLayer {
        scaleX = animatedScale
        scaleY = animatedScale
    }.shadow(
        elevation = animatedElevation,
        shape = shape,
        ambientColor = EkimaHoverShadowColor,
        spotColor = EkimaHoverShadowColor,
    )
}

/**
 * Duration in milliseconds, shared by all three tweens.
 */
private const val HOVER_ANIMATION_MS = 180

/**
 * Used for both the ambient and the spot shadow color.
 */
private val EkimaHoverShadowColor = Color.Black.copy(alpha = 0.22f)
