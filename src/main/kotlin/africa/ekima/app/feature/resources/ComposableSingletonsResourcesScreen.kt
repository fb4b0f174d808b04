/*
 * Holds three fixed composable lambdas as top-level values, a white back arrow, a "Load More"
 * label and a close icon, so each caller reuses one instance.
 */
package africa.ekima.app.feature.resources

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * The auto-mirrored arrow flips direction in right-to-left layouts.
 */
internal val backToResourcesIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Outlined.ArrowBack,
        contentDescription = "Back to resources",
        tint = Color.White,
    )
}

internal val loadMoreText: @Composable () -> Unit = {
    Text(text = "Load More")
}

/**
 * Without a tint, the icon uses the surrounding content color.
 */
internal val closeIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Outlined.Close,
        contentDescription = "Close",
    )
}
