/*
 * Turns the current window width class into layout measures. Screens read the class from a
 * composition local provided at the root, and get page padding and item spacing that grow with it.
 * centeredContentWidth caps reading columns at a fixed width. Because the local is static, a
 * change of class recomposes the whole subtree under its provider.
 */
package africa.ekima.app.core.designsystem.theme

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Window width buckets; the app root maps the window width onto one of these. */
enum class EkimaWindowWidthSizeClass { Compact, Medium, Expanded }

/** Provided at the app root. Until then every reader sees Compact. */
val LocalWindowWidthSizeClass = staticCompositionLocalOf { EkimaWindowWidthSizeClass.Compact }

// Widest a column of reading content grows before it is centred with free space either side.
private val MAX_CONTENT_WIDTH = 840.dp

/** Horizontal page padding, growing with the window width class. */
@Composable
@ReadOnlyComposable
fun responsivePagePadding(): Dp = when (LocalWindowWidthSizeClass.current) {
    // Padding runs 16, 24 and 32dp across the three classes.
    EkimaWindowWidthSizeClass.Compact -> EkimaSpacing.base
    EkimaWindowWidthSizeClass.Medium -> EkimaSpacing.lg
    EkimaWindowWidthSizeClass.Expanded -> EkimaSpacing.xl
}

/** Gap between items in a row or grid, growing with the window width class. */
@Composable
@ReadOnlyComposable
fun responsiveItemSpacing(): Dp = when (LocalWindowWidthSizeClass.current) {
    // Gaps run 8, 12 and 16dp, always half the page padding for the same class.
    EkimaWindowWidthSizeClass.Compact -> EkimaSpacing.sm
    EkimaWindowWidthSizeClass.Medium -> EkimaSpacing.md
    EkimaWindowWidthSizeClass.Expanded -> EkimaSpacing.base
}

/**
 * Fills the width up to [MAX_CONTENT_WIDTH] and centres the content in any width left over, so
 * text lines stay readable on wide windows.
 */
fun Modifier.centeredContentWidth(): Modifier =
    wrapContentWidth(Alignment.CenterHorizontally)
        .widthIn(max = MAX_CONTENT_WIDTH)
        .fillMaxWidth()
