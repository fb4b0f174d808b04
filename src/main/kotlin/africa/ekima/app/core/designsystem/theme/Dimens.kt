/*
 * Holds the fixed size tokens the UI shares: spacing steps, corner radii, shadow elevations, card
 * thumbnail heights and the text field height.
 */
package africa.ekima.app.core.designsystem.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Spacing scale, on a 4dp grid. */
object EkimaSpacing {
    val xs: Dp = 4.dp
    val sm: Dp = 8.dp
    val md: Dp = 12.dp
    val base: Dp = 16.dp
    val lg: Dp = 24.dp
    val xl: Dp = 32.dp
    val xxl: Dp = 40.dp
}

/** Corner radii. The pill radii are larger than any control, so the ends come out round. */
object EkimaCorners {
    val control: Dp = 12.dp
    val card: Dp = 16.dp
    val hero: Dp = 24.dp
    val bottomNav: Dp = 24.dp
    /**
     * At 100dp the radius is clamped by the shape to half the shorter side, which gives the round
     * ends.
     */
    val pill: Dp = 100.dp
    val pillButton: Dp = 100.dp
}

/** Shadow elevations. */
object EkimaElevation {
    val card: Dp = 1.dp
    val raised: Dp = 3.dp
    val cardHovered: Dp = 6.dp
    val overlay: Dp = 8.dp
}

/** Height of a card's top thumbnail for each window width class. */
object EkimaCardThumbnailHeight {
    /**
     * Picked by window width class; each step from Compact to Expanded adds 20dp.
     */
    val compact: Dp = 140.dp
    val medium: Dp = 160.dp
    val expanded: Dp = 180.dp
}

/** Minimum height of a text field. */
val ekimaFieldHeight: Dp = 56.dp
