/*
 * Builds the desktop Coil ImageLoader with Ktor network fetching, leaving the rest at the
 * builder's defaults.
 */
package africa.ekima.app.core.ui.image

import coil3.ImageLoader
import coil3.PlatformContext
import coil3.Uri
import coil3.network.ktor2.KtorNetworkFetcherFactory

/**
 * Desktop image loader: Ktor 2 network fetcher for [Uri]s.
 */
internal fun buildImageLoader(
    context: PlatformContext,
): ImageLoader {
    // Each call builds a new loader with its own components.
    return ImageLoader.Builder(context)
        .components {
            // Registers Ktor fetching for Uri data, so network image addresses load on desktop.
            add(KtorNetworkFetcherFactory(), Uri::class)
        }
        .build()
}
