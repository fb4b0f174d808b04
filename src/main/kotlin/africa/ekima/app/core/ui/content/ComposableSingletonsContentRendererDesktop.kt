/*
 * Holds three stored composable lambdas, each drawing a white filled Material icon with a spoken
 * label: a back arrow, a forward-10 icon and a replay-10 icon. As object properties, each lambda
 * is built once on first access to the object and then shared.
 */
package africa.ekima.app.core.ui.content

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Forward10
import androidx.compose.material.icons.filled.Replay10
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object ComposableSingletonsContentRendererDesktop {

    // Back navigation icon.
    val backIcon: @Composable () -> Unit = {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Back",
            tint = Color.White,
        )
    }

    // Skip-forward icon for the video player.
    val forward10Icon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Forward10,
            contentDescription = "Forward 10 seconds",
            tint = Color.White,
        )
    }

    // Skip-back icon for the video player.
    val replay10Icon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Replay10,
            contentDescription = "Back 10 seconds",
            tint = Color.White,
        )
    }
}
