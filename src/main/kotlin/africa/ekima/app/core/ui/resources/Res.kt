/*
 * Loads this module's bundled resources by prefixing a relative path with its composeResources
 * directory, either reading the bytes in a suspend call or returning a URI.
 */
package africa.ekima.app.core.ui.resources

import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

@OptIn(ExperimentalResourceApi::class)
internal object Res {
    @OptIn(InternalResourceApi::class)
    suspend fun readBytes(path: String): ByteArray =
        readResourceBytes("composeResources/africa.ekima.app.core.ui.resources/" + path)

    /**
     * Callers must opt in to InternalResourceApi to use this.
     */
    @InternalResourceApi
    fun getUri(path: String): String =
        getResourceUri("composeResources/africa.ekima.app.core.ui.resources/" + path)
}
