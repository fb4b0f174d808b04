package africa.ekima.app.core.ui.state

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Icon and label describing a locked feature.
 */
data class LockedFeature(val icon: ImageVector, val label: String)
