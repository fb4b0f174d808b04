/*
 * Keeps three icon-drawing composable lambdas as stored values, so each use passes the same lambda
 * instance rather than building a new one.
 */
package africa.ekima.app.feature.lesson

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.outlined.Menu
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

public object ComposableSingletonsLessonScreenKt {
  internal val backIcon: @Composable () -> Unit = { Icon(imageVector =
      Icons.AutoMirrored.Outlined.ArrowBack, contentDescription = "Back") }

  internal val chaptersMenuIcon: @Composable () -> Unit = { Icon(imageVector =
      Icons.Outlined.Menu, contentDescription = "Chapters") }

  /**
   * Same arrow and label as backIcon. Only the fixed white tint differs, and it replaces the tint
   * that Icon would otherwise take from the surrounding content color.
   */
  internal val whiteBackIcon: @Composable () -> Unit = { Icon(imageVector =
      Icons.AutoMirrored.Outlined.ArrowBack, contentDescription = "Back", tint = Color.White) }
}
