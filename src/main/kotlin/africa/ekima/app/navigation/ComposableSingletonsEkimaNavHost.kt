package africa.ekima.app.navigation

import africa.ekima.app.feature.badges.BadgesScreen
import africa.ekima.app.feature.bookmarks.BookmarksScreen
import africa.ekima.app.feature.help.HelpScreen
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

/**
 * Every lambda here is one instance shared through this object, and each ignores its
 * NavBackStackEntry.
 */
object ComposableSingletonsEkimaNavHost {
  /**
   * These screens are called with no arguments, so no route arguments reach them.
   */
  internal val `lambda$1894830460`: @Composable() (AnimatedContentScope.(NavBackStackEntry) -> Unit) = {
    MainScreen()
  }

  internal val `lambda$_1565256532`: @Composable() (AnimatedContentScope.(NavBackStackEntry) -> Unit) = {
    BookmarksScreen()
  }

  internal val `lambda$448588846`: @Composable() (AnimatedContentScope.(NavBackStackEntry) -> Unit) = {
    BadgesScreen()
  }

  internal val `lambda$_1470947046`: @Composable() (AnimatedContentScope.(NavBackStackEntry) -> Unit) = {
    HelpScreen()
  }
}
