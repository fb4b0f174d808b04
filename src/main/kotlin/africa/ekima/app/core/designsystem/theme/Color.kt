/*
 * Defines the brand colours as fixed constants, two accent lists for cards, and composable getters
 * that read the live Material colour scheme set up by EkimaTheme. The fixed values work anywhere.
 * The lower-case getters need composition and follow whatever scheme is provided above them.
 */
package africa.ekima.app.core.designsystem.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color

// Brand palette. These are fixed values; the lower-case getters further down read the live colour
// scheme instead.
val EkimaPrimary = Color(0xFF1B9C5A)
val EkimaPrimaryDark = Color(0xFF127A44)
val EkimaDeepBlue = Color(0xFF0E2A47)
val EkimaSecondaryBlue = Color(0xFF2A7DE1)
val EkimaSuccess = Color(0xFF2EB67D)
val EkimaWhite = Color(0xFFFFFFFF)
val EkimaGray400 = Color(0xFF9AA4B2)
val EkimaGrey1 = Color(0xFFE7EAEE)

/**
 * Accents cycled through by position for subject cards. Callers index them modulo the size.
 */
val EkimaSubjectAccents: List<Color> = listOf(
    EkimaPrimary,
    EkimaSecondaryBlue,
    Color(0xFFF2994A),
    Color(0xFF9B51E0),
    Color(0xFFEB5757),
    Color(0xFF00A3A3),
)

/**
 * [EkimaSubjectAccents], read in composition like the other lower-case colours. A plain value
 * here would clash on the JVM with the upper-case one's getter.
 */
val ekimaSubjectAccents: List<Color>
    /**
     * Returns the same list as EkimaSubjectAccents. ReadOnlyComposable marks that it only reads,
     * so no group is created for it.
     */
    @Composable @ReadOnlyComposable get() = EkimaSubjectAccents

/**
 * Accents for the dashboard's learning-tool cards, read by index 0..3.
 */
val EkimaCategoryAccents: List<Color> = listOf(
    EkimaSecondaryBlue,
    EkimaPrimary,
    Color(0xFFF2994A),
    Color(0xFF9B51E0),
)

/** The theme's primary colour, as set by [EkimaTheme]. */
val ekimaPrimary: Color
    /**
     * Reads the scheme from the nearest MaterialTheme, so inside EkimaTheme it yields
     * EkimaPrimary.
     */
    @Composable @ReadOnlyComposable get() = MaterialTheme.colorScheme.primary

/** The theme's error colour, as set by [EkimaTheme]. */
val ekimaError: Color
    @Composable @ReadOnlyComposable get() = MaterialTheme.colorScheme.error

/** Success green; [EkimaTheme] carries it in the scheme's tertiary slot. */
val ekimaSuccess: Color
    /**
     * Inside EkimaTheme this yields EkimaSuccess; under another theme it would give that theme's
     * tertiary colour instead.
     */
    @Composable @ReadOnlyComposable get() = MaterialTheme.colorScheme.tertiary
