/*
 * Root composable that registers the shared image loader factory, applies the theme and gives
 * everything under the navigation host the current window width class.
 */
package africa.ekima.app

import africa.ekima.app.core.designsystem.theme.EkimaTheme
import africa.ekima.app.core.designsystem.theme.EkimaWindowWidthSizeClass
import africa.ekima.app.core.designsystem.theme.LocalWindowWidthSizeClass
import africa.ekima.app.core.ui.image.buildImageLoader
import africa.ekima.app.navigation.EkimaNavHost
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import coil3.compose.setSingletonImageLoaderFactory

@Composable
fun PribeRex(windowWidthSizeClass: EkimaWindowWidthSizeClass) {
    // Coil builds the shared loader from this factory when an image first needs it.
    setSingletonImageLoaderFactory { context -> buildImageLoader(context) }
    EkimaTheme {
        // Screens read this local to choose layouts, and a new width class recomposes those
        // readers.
        CompositionLocalProvider(LocalWindowWidthSizeClass provides windowWidthSizeClass) {
            EkimaNavHost()
        }
    }
}
