/*
 * Keeps the icon and label slots for a "More" entry as shared composable lambdas: one pair for a
 * navigation bar and an identical pair for a navigation rail, both drawing moreIcon and labelSmall
 * text.
 */
package africa.ekima.app.navigation

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import org.jetbrains.compose.resources.painterResource

object ComposableSingletonsMainScaffold {
  /**
   * A null contentDescription marks the icon as decorative to accessibility services.
   */
  internal val moreBarItemIcon: @Composable () -> Unit = {
    Icon(painter = painterResource(moreIcon), contentDescription = null)
  }

  internal val moreBarItemLabel: @Composable () -> Unit = {
    Text(text = "More", style = MaterialTheme.typography.labelSmall)
  }

  internal val moreRailItemIcon: @Composable () -> Unit = {
    Icon(painter = painterResource(moreIcon), contentDescription = null)
  }

  internal val moreRailItemLabel: @Composable () -> Unit = {
    Text(text = "More", style = MaterialTheme.typography.labelSmall)
  }
}
