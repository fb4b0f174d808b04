/*
 * Holds one stored composable lambda drawing a white, outlined back arrow labelled "Back"; as an
 * object property it is built once and shared by every caller.
 */
package africa.ekima.app.core.ui.content

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object ComposableSingletonsContentRenderer {

    // Back navigation icon.
    val backIcon: @Composable () -> Unit = {
        Icon(
            Icons.AutoMirrored.Outlined.ArrowBack,
            contentDescription = "Back",
            tint = Color.White,
        )
    }
}
