/*
 * A Box that covers its parent with 45% black and centres a white lock icon on it, darkening
 * whatever lies beneath without hiding it.
 */
package africa.ekima.app.core.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * A dark scrim with a centred lock, laid over a locked topic's image. It fills its parent; the
 * caller clips it to the image's shape.
 */
@Composable
fun LockedTopicOverlay(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.45f)),
        contentAlignment = Alignment.Center,
    ) {
        // The icon carries a spoken description, so screen readers announce the topic as locked.
        // It stays white on the dark layer regardless of theme.
        Icon(
            imageVector = Icons.Filled.Lock,
            contentDescription = "Locked",
            tint = Color.White,
        )
    }
}
