/*
 * Groups the app's Compose resource accessors under one object. The empty nested objects serve as
 * per-kind namespaces, and two helpers resolve a relative path inside this module's resource
 * folder.
 */
package africa.ekima.app.composeapp.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.readResourceBytes
import org.jetbrains.compose.resources.getResourceUri

public object Res {
  public object drawable

  public object string

  public object array

  public object plurals

  public object font

  /**
   * Both helpers add the same folder prefix, so path must be given relative to that folder.
   */
  @InternalResourceApi
  public suspend fun readBytes(path: String): ByteArray =
      readResourceBytes("composeResources/africa.ekima.app.composeapp.resources/" + path)

  @InternalResourceApi
  public fun getUri(path: String): String =
      getResourceUri("composeResources/africa.ekima.app.composeapp.resources/" + path)
}
