/*
 * Two pill-shaped Compose buttons: a filled primary one with hover darkening, a hover shadow and a
 * loading spinner, and an outlined secondary one whose border colour changes on hover. Each
 * function remembers its own MutableInteractionSource, hands it to the Material button, and reads
 * hover state back from it to drive tween animations. Both share the disabled alpha and animation
 * duration constants, and the primary button's default hover colour comes from the private darken
 * helper.
 */
package africa.ekima.app.core.ui.component

import africa.ekima.app.core.designsystem.theme.EkimaCorners
import africa.ekima.app.core.designsystem.theme.EkimaPrimary
import africa.ekima.app.core.designsystem.theme.EkimaPrimaryDark
import africa.ekima.app.core.designsystem.theme.EkimaSpacing
import africa.ekima.app.core.designsystem.theme.EkimaWhite
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/**
 * Disabled buttons keep their normal colours and are faded through this alpha instead. Alpha
 * depends only on enabled, so a loading button stays fully opaque.
 */
private const val BUTTON_DISABLED_ALPHA = 0.6f
private const val BUTTON_ANIMATION_MS = 150
private val BUTTON_HOVER_SHADOW_ELEVATION = 4.dp
private val LOADING_SPINNER_SIZE = 20.dp
/**
 * Used for both the ambient and the spot shadow so the hover shadow has one uniform tint.
 */
private val EkimaButtonShadowColor = Color.Black.copy(alpha = 0.22f)

/**
 * Primary pill button. On hover the container darkens and a soft shadow
 * fades in; while loading a spinner replaces the content and clicks are off.
 */
@Composable
fun EkimaButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    isLoading: Boolean = false,
    containerColor: Color = EkimaPrimary,
    contentColor: Color = EkimaWhite,
    hoverContainerColor: Color =
        if (containerColor == EkimaPrimary) EkimaPrimaryDark else containerColor.darken(0.15f),
    shape: Shape = RoundedCornerShape(EkimaCorners.pillButton),
    contentPadding: PaddingValues = PaddingValues(
        horizontal = EkimaSpacing.xl,
        vertical = EkimaSpacing.md,
    ),
    content: @Composable RowScope.() -> Unit,
) {
    // The same instance must be passed to the Button below, otherwise hover events are never
    // emitted and isHovered stays false.
    val interactionSource = remember { MutableInteractionSource() }
    val isHovered by interactionSource.collectIsHoveredAsState()

    // Hover only takes effect when the button is enabled and not loading, so a busy button does
    // not darken under the pointer.
    val animatedContainer by animateColorAsState(
        targetValue = if (isHovered && enabled && !isLoading) hoverContainerColor else containerColor,
        animationSpec = tween(BUTTON_ANIMATION_MS),
        label = "ekimaButtonContainerColor",
    )
    // Elevation animates between 0dp and 4dp on the same condition as the container colour, so the
    // shadow and the colour change together.
    val hoverShadowElevation by animateDpAsState(
        targetValue = if (isHovered && enabled && !isLoading) {
            BUTTON_HOVER_SHADOW_ELEVATION
        } else {
            0.dp
        },
        animationSpec = tween(BUTTON_ANIMATION_MS),
        label = "ekimaButtonHoverShadow",
    )

    // The disabled colours equal the plain inputs, which cancels Material's own disabled palette.
    // While loading, the Button is disabled and shows the static containerColor rather than the
    // animated one.
    val buttonColors = ButtonDefaults.buttonColors(
        containerColor = animatedContainer,
        contentColor = contentColor,
        disabledContainerColor = containerColor,
        disabledContentColor = contentColor,
    )
    // All of Material's elevations are zeroed so its built-in shadow does not add to the custom
    // shadow modifier.
    val defaultElevation = ButtonDefaults.buttonElevation(
        defaultElevation = 0.dp,
        pressedElevation = 0.dp,
        hoveredElevation = 0.dp,
    )

    Button(
        onClick = onClick,
        modifier = modifier
            .shadow(
                elevation = hoverShadowElevation,
                shape = shape,
                clip = false,
                ambientColor = EkimaButtonShadowColor,
                spotColor = EkimaButtonShadowColor,
            )
            .alpha(if (enabled) 1f else BUTTON_DISABLED_ALPHA),
        enabled = enabled && !isLoading,
        shape = shape,
        colors = buttonColors,
        elevation = defaultElevation,
        border = null,
        contentPadding = contentPadding,
        interactionSource = interactionSource,
    ) {
        // The spinner takes contentColor so it stays visible against the container, and clicks are
        // already blocked because enabled is false while loading.
        if (isLoading) {
            CircularProgressIndicator(
                modifier = Modifier.size(LOADING_SPINNER_SIZE),
                color = contentColor,
                strokeWidth = 2.dp,
            )
        } else {
            content()
        }
    }
}

/**
 * Secondary outline button. Same pill shape, surface fill, on-surface
 * content and a 1dp outline that animates to the primary colour on hover.
 */
@Composable
fun EkimaSecondaryButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    content: @Composable RowScope.() -> Unit,
) {
    val interactionSource = remember { MutableInteractionSource() }
    val isHovered by interactionSource.collectIsHoveredAsState()
    val shape = RoundedCornerShape(EkimaCorners.pillButton)

    // The border turns to the primary colour only while the button is hovered and enabled, and
    // otherwise follows the theme's outline colour.
    val borderColor by animateColorAsState(
        targetValue = if (isHovered && enabled) {
            EkimaPrimary
        } else {
            MaterialTheme.colorScheme.outline
        },
        animationSpec = tween(BUTTON_ANIMATION_MS),
        label = "ekimaSecondaryButtonBorder",
    )

    val buttonColors: ButtonColors = ButtonDefaults.outlinedButtonColors(
        containerColor = MaterialTheme.colorScheme.surface,
        contentColor = MaterialTheme.colorScheme.onSurface,
    )
    // The stroke is rebuilt on each recomposition from the animated colour, which is how the
    // border animation reaches the button.
    val border = BorderStroke(1.dp, borderColor)

    // Elevation is null so no shadow is drawn, and the padding is tighter than the primary
    // button's default.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier.alpha(if (enabled) 1f else BUTTON_DISABLED_ALPHA),
        enabled = enabled,
        shape = shape,
        colors = buttonColors,
        elevation = null,
        border = border,
        contentPadding = PaddingValues(
            horizontal = EkimaSpacing.base,
            vertical = EkimaSpacing.sm,
        ),
        interactionSource = interactionSource,
    ) {
        content()
    }
}

// Helper to lerp any colour towards black by `amount` (0..1).
private fun Color.darken(amount: Float): Color {
    // An amount of 0 returns the colour unchanged and 1 returns pure black. The default hover
    // colour uses 0.15 for any container other than EkimaPrimary.
    return androidx.compose.ui.graphics.lerp(this, Color.Black, amount)
}
