/*
 * Maps the app's icon roles onto Material icons behind one access point, so screens refer to a
 * role rather than to a particular Material icon.
 */
package africa.ekima.app.core.designsystem.theme

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.LibraryBooks
import androidx.compose.material.icons.filled.Close
import androidx.compose.ui.graphics.vector.ImageVector

/** Entry point to the design system's shared assets, read as `Ekima.icons.Back`. */
object Ekima {
    val icons = EkimaIcons
}

/** The app's icons by role, each mapped onto a Material icon. */
object EkimaIcons {
    /**
     * These are getters rather than stored values, so each read returns the Material icon directly
     * and nothing is kept here.
     */
    val Back: ImageVector get() = Icons.AutoMirrored.Filled.ArrowBack
    val Library: ImageVector get() = Icons.AutoMirrored.Filled.LibraryBooks
    val Close: ImageVector get() = Icons.Filled.Close
}
