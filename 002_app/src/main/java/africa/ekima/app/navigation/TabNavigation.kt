package africa.ekima.app.navigation

import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController

/**
 * Switches to a top-level tab, keeping one back stack entry per tab: the stack is popped to the
 * start destination with the tabs' states saved, and the tab's own state is restored.
 */
internal fun NavHostController.navigateToTab(route: String) {
    navigate(route) {
        popUpTo(graph.findStartDestination().id) { saveState = true }
        launchSingleTop = true
        restoreState = true
    }
}

/**
 * Opens a tab on a route that carries its own arguments (e.g. the learning list for one subject):
 * the tab's entry is replaced, not restored, so the new arguments apply.
 */
internal fun NavHostController.navigateToFilteredTab(route: String) {
    navigate(route) {
        popUpTo(graph.findStartDestination().id)
    }
}
