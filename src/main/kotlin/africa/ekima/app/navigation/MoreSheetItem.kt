/*
 * One entry of the more sheet: route, display label and icon.
 */
package africa.ekima.app.navigation

import androidx.compose.ui.graphics.vector.ImageVector

internal data class MoreSheetItem(
    val route: String,
    val label: String,
    val icon: ImageVector,
)
