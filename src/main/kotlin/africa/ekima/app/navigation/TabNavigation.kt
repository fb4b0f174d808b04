/*
 * Tab-switching helpers on the nav controller. Both pop the back stack down to the graph's start
 * destination, which stays, before navigating. They differ only in whether a matching top entry is
 * reused.
 */
package africa.ekima.app.navigation

import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController

/**
 * Switches to a top-level tab, always on the tab's own screen: the stack is popped to the start
 * destination, so a lesson opened from a tab is not brought back when a tab is selected again.
 */
internal fun NavHostController.navigateToTab(route: String) {
    navigate(route) {
        popUpTo(graph.findStartDestination().id)
        launchSingleTop = true
    }
}

/**
 * Opens a tab on a route that carries its own arguments (e.g. the learning list for one subject):
 * the tab's entry is replaced, not restored, so the new arguments apply.
 */
internal fun NavHostController.navigateToFilteredTab(route: String) {
    // Without launchSingleTop, a new entry is always created here.
    navigate(route) {
        popUpTo(graph.findStartDestination().id)
    }
}
