/*
 * Holds the dashboard module's resource root. Both accessors prepend the same fixed directory
 * prefix before reading bytes or resolving a URI.
 */
package priberex.feature.dashboard.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

@OptIn(InternalResourceApi::class)
public object Res {
  /**
   * Paths resolve under this module's directory: "x.bin" becomes
   * "composeResources/priberex.feature.dashboard.generated.resources/x.bin".
   */
  public suspend fun readBytes(path: String): ByteArray =
      readResourceBytes("composeResources/priberex.feature.dashboard.generated.resources/" + path)

  /**
   * Builds the same prefixed path as readBytes but returns a URI string instead, and it does not
   * suspend.
   */
  public fun getUri(path: String): String =
      getResourceUri("composeResources/priberex.feature.dashboard.generated.resources/" + path)

  /**
   * These are empty nested objects, one per resource kind, with no members declared here.
   */
  public object drawable

  public object string

  public object array

  public object plurals

  public object font
}
