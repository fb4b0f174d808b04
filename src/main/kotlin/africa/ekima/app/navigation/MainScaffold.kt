package africa.ekima.app.navigation

import africa.ekima.app.core.designsystem.resources.Res
import africa.ekima.app.core.designsystem.resources.ic_nav_home
import africa.ekima.app.core.designsystem.resources.ic_nav_lessons
import africa.ekima.app.core.designsystem.resources.ic_nav_more
import africa.ekima.app.core.designsystem.resources.ic_nav_profile
import africa.ekima.app.core.designsystem.resources.ic_nav_resources
import africa.ekima.app.core.designsystem.theme.EkimaCorners
import africa.ekima.app.core.designsystem.theme.EkimaElevation
import africa.ekima.app.core.designsystem.theme.EkimaSpacing
import africa.ekima.app.core.designsystem.theme.EkimaWindowWidthSizeClass
import africa.ekima.app.core.designsystem.theme.LocalWindowWidthSizeClass
import africa.ekima.app.core.ui.component.rememberHoverScale
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.HelpOutline
import androidx.compose.material.icons.automirrored.outlined.Logout
import androidx.compose.material.icons.automirrored.outlined.TrendingUp
import androidx.compose.material.icons.outlined.Bookmark
import androidx.compose.material.icons.outlined.EmojiEvents
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.School
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.NavigationRail
import androidx.compose.material3.NavigationRailItem
import androidx.compose.material3.NavigationRailItemColors
import androidx.compose.material3.NavigationRailItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.viewmodel.koinViewModel

/**
 * Render order on both the bar and the rail. Each route is also a prefix for isSelected, and its
 * count sets the rail's core height.
 */
private val navItems = listOf(
    BottomNavItem("home", "Home", Res.drawable.ic_nav_home),
    BottomNavItem("learning", "Lessons", Res.drawable.ic_nav_lessons),
    BottomNavItem("resources", "Resources", Res.drawable.ic_nav_resources),
    BottomNavItem("profile", "Profile", Res.drawable.ic_nav_profile),
)

internal val moreIcon = Res.drawable.ic_nav_more

private val moreSheetItems = listOf(
    MoreSheetItem("progress", "Progress", Icons.AutoMirrored.Outlined.TrendingUp),
    MoreSheetItem("bookmarks", "Bookmarks", Icons.Outlined.Bookmark),
    MoreSheetItem("badges", "Badges", Icons.Outlined.EmojiEvents),
    MoreSheetItem("my_school", "My School", Icons.Outlined.School),
    MoreSheetItem("help", "Help", Icons.AutoMirrored.Outlined.HelpOutline),
)

/**
 * Added to the extras only for independent accounts. See MainScaffold.
 */
private val subscriptionMoreSheetItem = MoreSheetItem(
    route = "subscription",
    label = "Subscription",
    icon = Icons.Outlined.Lock,
)

// -----------------------------------------------------------------------------
// Side navigation rail
// -----------------------------------------------------------------------------
// The rail is a fixed-size, fixed-order vertical menu. The four core
// destinations (Home → Lessons → Resources → Profile) are pinned to the
// top. Everything else lives below. When the available height is too tight
// to fit every item, the last rows are replaced by a "More" button which
// opens the same modal sheet used on compact layouts.
//
// Height budget:
//   coreHeight   = NAV_RAIL_ITEM_HEIGHT * navItems.size
//
// If `remaining = height - coreHeight` fits every extra, all extras render
// inline in their declaration order; otherwise we render
// floor((remaining - NAV_RAIL_ITEM_HEIGHT) / NAV_RAIL_ITEM_HEIGHT) extras
// followed by the "More" button.

/**
 * Height budgeted for every rail item: the 88dp row as drawn (the hover box and the label) plus the
 * rail's 4dp spacing between rows.
 */
private val NAV_RAIL_ITEM_HEIGHT = 92.dp

/** Fixed size for the hover highlight behind every rail item. */
private val NAV_RAIL_HOVER_SIZE = 56.dp

/**
 * Scale factor applied to the hover box. 1.06 grows the 56dp box to about 59dp on screen.
 */
private const val NAV_RAIL_HOVER_SCALE = 1.06f
private const val NAV_RAIL_HOVER_ANIMATION_MS = 180

/**
 * Given the available height, subtract the core items and decide which
 * extras fit inline and which must move behind the "More" button.
 *
 * Items are hidden in the order given; callers pass them in declaration
 * order so hiding is deterministic and predictable.
 */
private fun splitRailOverflow(
    candidates: List<MoreSheetItem>,
    availableHeight: Dp,
): Pair<List<MoreSheetItem>, List<MoreSheetItem>> {
    // Worked example with 92dp rows and four core items: core takes 368dp, so a 600dp rail leaves
    // 232dp. A zero or negative budget sends every extra behind "More", even though the "More" row
    // itself then sits past the budget.
    val remaining = availableHeight - NAV_RAIL_ITEM_HEIGHT * navItems.size
    if (remaining <= 0.dp) return emptyList<MoreSheetItem>() to candidates

    // Case where no "More" row is needed. 232dp / 92dp = 2.52, truncated to 2. An empty candidate
    // list always returns here, so no "More" button is shown.
    val maxWithoutMoreButton = (remaining / NAV_RAIL_ITEM_HEIGHT).toInt()
    if (maxWithoutMoreButton >= candidates.size) {
        return candidates to emptyList()
    }
    // One row is given up to the "More" button. (232 - 92) / 92 = 1.52, so 1 is shown inline, and
    // 4 of 5 candidates overflow. With 0 < remaining < 92dp this yields 0 and every extra goes to
    // the sheet.
    val maxWithMoreButton = ((remaining - NAV_RAIL_ITEM_HEIGHT) / NAV_RAIL_ITEM_HEIGHT)
        .toInt()
        .coerceAtLeast(0)
    // take/drop keeps declaration order, so hiding always starts from the end of the list.
    return candidates.take(maxWithMoreButton) to candidates.drop(maxWithMoreButton)
}

/**
 * Main scaffold that wraps all top-level authenticated screens.
 *
 * On [EkimaWindowWidthSizeClass.Compact] windows the scaffold renders:
 * - A floating pill bottom navigation bar with NavigationBar items for the 4 core
 *   sections + a "More" item that opens a modal bottom sheet with secondary items.
 *
 * On medium/expanded windows the scaffold renders:
 * - A vertical [NavigationRail] on the left with the core destinations and as
 *   many secondary items as fit, plus a "More" button for the rest.
 *
 * Visibility of the chrome is driven by [MainScaffoldViewModel.isChromeHidden];
 * when it is `true` both the bottom pill bar (compact) and the navigation
 * rail (medium/expanded) are fully removed from composition.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MainScaffold(
    navController: NavHostController,
    modifier: Modifier = Modifier,
    viewModel: MainScaffoldViewModel = koinViewModel(),
    content: @Composable (Modifier) -> Unit,
) {
    val backStackEntry by navController.currentBackStackEntryAsState()
    val currentDestination = backStackEntry?.destination
    var showMoreSheet by remember { mutableStateOf(false) }
    val isIndependentAccount by viewModel.isIndependentAccount.collectAsStateWithLifecycle()

    // The Subscription entry lives in the More/overflow menu (not the core
    // bottom bar / rail items) and only appears for independent-account
    // learners.
    val effectiveMoreSheetItems = if (isIndependentAccount) {
        // Appended last, so on the rail Subscription is the first extra moved behind "More" when
        // height runs short.
        moreSheetItems + subscriptionMoreSheetItem
    } else {
        moreSheetItems
    }

    // Any class other than Compact takes the rail layout.
    val isCompact = LocalWindowWidthSizeClass.current == EkimaWindowWidthSizeClass.Compact

    // On medium/expanded the rail hides extras that don't fit behind a "More"
    // button. It reports the overflowing items back so the sheet lists them
    // and the "More" button can be marked as selected.
    var railOverflowItems by remember { mutableStateOf(effectiveMoreSheetItems) }
    // Compact has no inline extras, so every secondary item belongs to the sheet. On the rail,
    // only the overflowed ones do.
    val sheetItems = if (isCompact) effectiveMoreSheetItems else railOverflowItems
    // "More" is marked selected only when the current destination, or one of its parents, matches
    // an item that is actually inside the sheet. An extra shown inline on the rail highlights its
    // own row instead.
    val moreSelected = currentDestination?.hierarchy?.any { destination ->
        sheetItems.any { it.route == destination.route }
    } ?: false

    val isChromeHidden by viewModel.isChromeHidden.collectAsStateWithLifecycle()

    if (isCompact) {
        // Compact: phone-style bottom pill bar only.
        Scaffold(
            modifier = modifier,
            bottomBar = {
                if (!isChromeHidden) {
                    BottomPillBar(
                        isSelected = { item -> currentDestination.isSelected(item) },
                        moreSelected = moreSelected,
                        onItemClick = { route -> navController.navigateToTab(route) },
                        onMoreClick = { showMoreSheet = true },
                    )
                }
            },
            containerColor = MaterialTheme.colorScheme.background,
        ) { paddingValues ->
            content(Modifier.padding(paddingValues))
        }
    } else {
        // Medium/Expanded: a row with the navigation rail on the left.
        Row(
            modifier = modifier.fillMaxHeight().background(MaterialTheme.colorScheme.background),
        ) {
            // Removing the rail keeps the content composed. With weight(1f) it then takes the full
            // row width.
            if (!isChromeHidden) {
                SideNavigationRail(
                    isSelected = { item -> currentDestination.isSelected(item) },
                    extraItems = effectiveMoreSheetItems,
                    isExtraItemSelected = { item ->
                        currentDestination?.hierarchy?.any { it.route == item.route } == true
                    },
                    onOverflowItemsChanged = { railOverflowItems = it },
                    moreSelected = moreSelected,
                    onItemClick = { route -> navController.navigateToTab(route) },
                    onExtraItemClick = { route -> navController.navigateToTab(route) },
                    onMoreClick = { showMoreSheet = true },
                )
            }
            // Apply the navigation-bar inset to the content column instead
            // of the rail.
            content(Modifier.weight(1f).navigationBarsPadding())
        }
    }

    // The sheet reads sheetItems, so on the rail it lists only the overflowed extras, followed by
    // Logout.
    if (showMoreSheet) {
        ModalBottomSheet(
            onDismissRequest = { showMoreSheet = false },
            sheetState = rememberModalBottomSheetState(),
        ) {
            sheetItems.forEach { item ->
                MoreSheetRow(
                    icon = item.icon,
                    label = item.label,
                    onClick = {
                        navController.navigateToTab(item.route)
                        showMoreSheet = false
                    },
                )
            }
            HorizontalDivider()
            MoreSheetRow(
                icon = Icons.AutoMirrored.Outlined.Logout,
                label = "Logout",
                onClick = {
                    showMoreSheet = false
                    viewModel.logout()
                },
                color = MaterialTheme.colorScheme.error,
            )
        }
    }
}

/**
 * Floating pill bottom navigation bar with a "More" item that opens a modal
 * bottom sheet with the secondary destinations.
 */
@Composable
private fun BottomPillBar(
    isSelected: (BottomNavItem) -> Boolean,
    moreSelected: Boolean,
    onItemClick: (String) -> Unit,
    onMoreClick: () -> Unit,
) {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = EkimaSpacing.base,
                vertical = EkimaSpacing.sm,
            ),
        shape = RoundedCornerShape(EkimaCorners.bottomNav),
        color = MaterialTheme.colorScheme.surface,
        shadowElevation = EkimaElevation.raised,
    ) {
        // Transparent container with zero tonal elevation, so the Surface's shape, color and
        // shadow form the visible pill.
        NavigationBar(
            containerColor = Color.Transparent,
            tonalElevation = 0.dp,
        ) {
            // Core items are always shown on compact. Secondary items are reached only through
            // "More".
            navItems.forEach { item ->
                NavigationBarItem(
                    selected = isSelected(item),
                    onClick = { onItemClick(item.route) },
                    icon = {
                        Icon(
                            painter = painterResource(item.icon),
                            contentDescription = null,
                        )
                    },
                    label = { Text(item.label, style = MaterialTheme.typography.labelSmall) },
                    colors = NavigationBarItemDefaults.colors(
                        selectedIconColor = MaterialTheme.colorScheme.primary,
                        selectedTextColor = MaterialTheme.colorScheme.primary,
                        indicatorColor = Color.Transparent,
                        unselectedIconColor = MaterialTheme.colorScheme.onSurfaceVariant,
                        unselectedTextColor = MaterialTheme.colorScheme.onSurfaceVariant,
                    ),
                )
            }
            // "More" item — opens the modal sheet with the secondary destinations.
            NavigationBarItem(
                selected = moreSelected,
                onClick = onMoreClick,
                icon = {
                    Icon(painter = painterResource(moreIcon), contentDescription = null)
                },
                label = { Text("More", style = MaterialTheme.typography.labelSmall) },
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = MaterialTheme.colorScheme.primary,
                    selectedTextColor = MaterialTheme.colorScheme.primary,
                    indicatorColor = Color.Transparent,
                    unselectedIconColor = MaterialTheme.colorScheme.onSurfaceVariant,
                    unselectedTextColor = MaterialTheme.colorScheme.onSurfaceVariant,
                ),
            )
        }
    }
}

/**
 * Vertical [NavigationRail] used on medium/expanded window widths.
 *
 * Two bands, one shared item height from [NAV_RAIL_ITEM_HEIGHT]:
 *
 * 1. **Core** — [navItems] (Home/Lessons/Resources/Profile).
 * 2. **Extras** — [extraItems] plus a "More" button as overflow.
 *
 * [onOverflowItemsChanged] reports which extras are *not* rendered inline,
 * so the parent can list them in the "More" sheet and mark the "More"
 * button as selected for them.
 */
@Composable
private fun SideNavigationRail(
    isSelected: (BottomNavItem) -> Boolean,
    extraItems: List<MoreSheetItem>,
    isExtraItemSelected: (MoreSheetItem) -> Boolean,
    onOverflowItemsChanged: (List<MoreSheetItem>) -> Unit,
    moreSelected: Boolean,
    onItemClick: (String) -> Unit,
    onExtraItemClick: (String) -> Unit,
    onMoreClick: () -> Unit,
) {
    // BoxWithConstraints exposes maxHeight, so the budget + overflow split is
    // derived inside it.
    BoxWithConstraints(Modifier.fillMaxHeight()) {
        // Re-split only when the extras list or the rail height changes, for example on window
        // resize or when the account type changes.
        val (visibleExtra, overflowExtra) = remember(extraItems, maxHeight) {
            splitRailOverflow(extraItems, maxHeight)
        }
        // Push the overflow decision up so the parent's "More" sheet lists
        // the hidden extras.
        LaunchedEffect(overflowExtra) {
            onOverflowItemsChanged(overflowExtra)
        }

        NavigationRail(
            containerColor = MaterialTheme.colorScheme.surface,
        ) {
            val itemColors = NavigationRailItemDefaults.colors(
                selectedIconColor = MaterialTheme.colorScheme.primary,
                selectedTextColor = MaterialTheme.colorScheme.primary,
                indicatorColor = Color.Transparent,
                unselectedIconColor = MaterialTheme.colorScheme.onSurfaceVariant,
                unselectedTextColor = MaterialTheme.colorScheme.onSurfaceVariant,
            )

            navItems.forEach { item ->
                HoverableNavigationRailItem(
                    selected = isSelected(item),
                    onClick = { onItemClick(item.route) },
                    icon = { Icon(painterResource(item.icon), contentDescription = null) },
                    label = { Text(item.label, style = MaterialTheme.typography.labelSmall) },
                    baseColors = itemColors,
                )
            }

            // Inline extras: the subset of [extraItems] that fits within the
            // remaining budget.
            visibleExtra.forEach { item ->
                HoverableNavigationRailItem(
                    selected = isExtraItemSelected(item),
                    onClick = { onExtraItemClick(item.route) },
                    icon = { Icon(item.icon, contentDescription = null) },
                    label = { Text(item.label, style = MaterialTheme.typography.labelSmall) },
                    baseColors = itemColors,
                )
            }

            // "More" button — only rendered when at least one extra
            // couldn't fit inline and needs to sit behind the sheet.
            if (overflowExtra.isNotEmpty()) {
                HoverableNavigationRailItem(
                    selected = moreSelected,
                    onClick = onMoreClick,
                    icon = { Icon(painterResource(moreIcon), contentDescription = null) },
                    label = { Text("More", style = MaterialTheme.typography.labelSmall) },
                    baseColors = itemColors,
                )
            }
        }
    }
}

@Composable
private fun HoverableNavigationRailItem(
    selected: Boolean,
    onClick: () -> Unit,
    icon: @Composable () -> Unit,
    label: @Composable () -> Unit,
    baseColors: NavigationRailItemColors,
) {
    val interactionSource = remember { MutableInteractionSource() }
    val isHovered by interactionSource.collectIsHoveredAsState()
    // A selected item never gets the hover fill, so it keeps the selected colors from baseColors.
    val showHover = isHovered && !selected
    // The same interaction source drives the hover state, the scale, and NavigationRailItem. Hover
    // detection and the item's own indication therefore stay in step.
    val hoverScale = rememberHoverScale(interactionSource, NAV_RAIL_HOVER_SCALE)
    val hoverBackground by animateColorAsState(
        targetValue = if (showHover) {
            MaterialTheme.colorScheme.primary
        } else {
            Color.Transparent
        },
        animationSpec = tween(NAV_RAIL_HOVER_ANIMATION_MS),
        label = "navRailHoverBackground",
    )
    val hoverIconColor by animateColorAsState(
        targetValue = if (showHover) {
            MaterialTheme.colorScheme.onPrimary
        } else {
            MaterialTheme.colorScheme.onSurfaceVariant
        },
        animationSpec = tween(NAV_RAIL_HOVER_ANIMATION_MS),
        label = "navRailHoverIconColor",
    )

    NavigationRailItem(
        selected = selected,
        onClick = onClick,
        icon = {
            Box(
                modifier = Modifier
                    .size(NAV_RAIL_HOVER_SIZE)
                    .graphicsLayer {
                        scaleX = hoverScale
                        scaleY = hoverScale
                    }
                    .clip(RoundedCornerShape(EkimaCorners.card))
                    .background(hoverBackground),
                contentAlignment = Alignment.Center,
            ) {
                // The content color is overridden only while hovered. As soon as showHover turns
                // false, the icon drops straight back to the rail item's own color. The animated
                // hoverIconColor is therefore seen only while fading in, while the background
                // still fades out.
                if (showHover) {
                    CompositionLocalProvider(LocalContentColor provides hoverIconColor) {
                        icon()
                    }
                } else {
                    icon()
                }
            }
        },
        modifier = Modifier.hoverable(interactionSource),
        label = label,
        colors = baseColors,
        interactionSource = interactionSource,
    )
}

/**
 * A single row inside the "More" modal bottom sheet.
 */
@Composable
private fun MoreSheetRow(
    icon: ImageVector,
    label: String,
    onClick: () -> Unit,
    color: Color = Color.Unspecified,
) {
    // Icon applies no tint for Color.Unspecified, so the default falls back to onSurfaceVariant.
    // Text with Unspecified keeps the inherited content color.
    val iconTint = if (color == Color.Unspecified) {
        MaterialTheme.colorScheme.onSurfaceVariant
    } else {
        color
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = EkimaSpacing.base, vertical = EkimaSpacing.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            tint = iconTint,
        )
        Spacer(Modifier.width(EkimaSpacing.sm))
        Text(
            text = label,
            color = color,
            style = MaterialTheme.typography.bodyLarge,
        )
    }
}

/** Determine if a nav item is selected based on the current destination. */
private fun NavDestination?.isSelected(item: BottomNavItem): Boolean {
    // Prefix match: a destination whose route starts with the item's route, such as one carrying
    // arguments after the base, selects that tab. Any route that begins with the same text also
    // counts. Null destination or null routes give false.
    return this?.hierarchy?.any { it.route?.startsWith(item.route) == true } == true
}
