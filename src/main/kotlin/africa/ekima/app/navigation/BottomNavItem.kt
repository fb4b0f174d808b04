package africa.ekima.app.navigation

import org.jetbrains.compose.resources.DrawableResource

// DrawableResource is Compose Resources' type-safe reference
internal data class BottomNavItem(
    val route: String,
    val label: String,
    val icon: DrawableResource
)
