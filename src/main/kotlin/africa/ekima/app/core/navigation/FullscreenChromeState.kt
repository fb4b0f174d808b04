/*
 * Holds one shared flag in a state flow: a screen writes it through setChromeHidden, and observers
 * collect the read-only isChromeHidden view.
 */
package africa.ekima.app.core.navigation

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Whether the app chrome (top bar and navigation) is hidden so a screen can go full screen. One
 * instance is shared app-wide, so the screen that hides it and the scaffold that draws it agree.
 */
class FullscreenChromeState {
    private val chromeHidden = MutableStateFlow(false)

    /** Starts false: the chrome shows until a screen hides it. */
    val isChromeHidden: StateFlow<Boolean> = chromeHidden.asStateFlow()

    fun setChromeHidden(hidden: Boolean) {
        // Setting the same value again emits nothing, since a StateFlow only emits changes.
        chromeHidden.value = hidden
    }
}
