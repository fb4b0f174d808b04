/*
 * Builds the app's Material 3 theme once from fixed values: a light colour scheme made from the
 * brand palette, and a type scale derived from Material's defaults. EkimaTheme passes both to
 * MaterialTheme for everything composed inside it.
 */
package africa.ekima.app.core.designsystem.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

/**
 * This is a light scheme only; slots not named here keep the lightColorScheme defaults.
 */
private val EkimaColorScheme = lightColorScheme(
    primary = EkimaPrimary,
    onPrimary = EkimaWhite,
    primaryContainer = Color(0xFFD3F2E1),
    onPrimaryContainer = EkimaPrimaryDark,
    secondary = EkimaSecondaryBlue,
    onSecondary = EkimaWhite,
    // Success has no slot of its own in Material 3; ekimaSuccess reads it from tertiary.
    tertiary = EkimaSuccess,
    onTertiary = EkimaWhite,
    error = Color(0xFFD93B3B),
    onError = EkimaWhite,
    background = Color(0xFFF7F9FB),
    onBackground = EkimaDeepBlue,
    surface = EkimaWhite,
    onSurface = EkimaDeepBlue,
    surfaceVariant = Color(0xFFEEF1F5),
    onSurfaceVariant = Color(0xFF5B6675),
    outline = Color(0xFFC5CCD6),
)

// Material's default type scale with heavier titles and headlines.
private val EkimaTypography = Typography().run {
    // Inside run, the unqualified headlineMedium and the others refer to the default Typography,
    // so each copy changes only the weight and keeps the size and line height.
    copy(
        headlineMedium = headlineMedium.copy(fontWeight = FontWeight.Bold),
        headlineSmall = headlineSmall.copy(fontWeight = FontWeight.Bold),
        titleLarge = titleLarge.copy(fontWeight = FontWeight.SemiBold),
        titleMedium = titleMedium.copy(fontWeight = FontWeight.SemiBold),
        titleSmall = titleSmall.copy(fontWeight = FontWeight.SemiBold),
    )
}

/** The app's Material 3 theme: the Ekima colour scheme and type scale. */
@Composable
fun EkimaTheme(content: @Composable () -> Unit) {
    // Content composed outside this wrapper sees Material's default scheme through the lower-case
    // colour getters.
    MaterialTheme(
        colorScheme = EkimaColorScheme,
        typography = EkimaTypography,
        content = content,
    )
}
