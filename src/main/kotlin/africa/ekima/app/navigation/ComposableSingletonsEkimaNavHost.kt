/*
 * Holds each destination's screen as one shared lambda of the shape a navigation graph's
 * composable destination expects, so the same instance is reused rather than rebuilt.
 */
package africa.ekima.app.navigation

import africa.ekima.app.feature.badges.BadgesScreen
import africa.ekima.app.feature.bookmarks.BookmarksScreen
import africa.ekima.app.feature.help.HelpScreen
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

object ComposableSingletonsEkimaNavHost {
  /**
   * The NavBackStackEntry parameter is ignored, so no route arguments reach MainScreen; the other
   * three lambdas likewise call their screens with no arguments.
   */
  internal val mainScreenContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    MainScreen()
  }

  internal val bookmarksScreenContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    BookmarksScreen()
  }

  internal val badgesScreenContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    BadgesScreen()
  }

  internal val helpScreenContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    HelpScreen()
  }
}
