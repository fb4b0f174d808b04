/*
 * Holds one stored composable lambda that draws the outlined close icon, with a spoken label for
 * closing the chapter navigation.
 */
package africa.ekima.app.feature.lesson

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

public object ComposableSingletonsChapterNavigationDrawerKt {
  internal val closeIcon: @Composable () -> Unit = { Icon(imageVector =
      Icons.Outlined.Close, contentDescription = "Close chapter navigation")
    }
}
