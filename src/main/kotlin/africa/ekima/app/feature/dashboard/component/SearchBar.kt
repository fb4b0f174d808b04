/*
 * Draws a rounded row styled like a search field, with an icon and fixed hint text. It holds no
 * text state and only forwards taps to its caller.
 */
package africa.ekima.app.feature.dashboard.component

import africa.ekima.app.core.designsystem.theme.EkimaCorners
import africa.ekima.app.core.designsystem.theme.EkimaSpacing
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

/** Looks like a search field but takes no input: a tap calls [onClick], which opens the learning list. */
@Composable
fun SearchBar(onClick: () -> Unit, modifier: Modifier = Modifier) {
    // Modifier order matters here. clip comes before background and clickable, so the fill and the
    // touch ripple both follow the rounded corners. padding comes last, so the whole bar is
    // tappable, not just its content.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(52.dp)
            .clip(RoundedCornerShape(EkimaCorners.control))
            .background(MaterialTheme.colorScheme.surfaceVariant)
            .clickable(onClick = onClick)
            .padding(horizontal = EkimaSpacing.base),
        horizontalArrangement = Arrangement.spacedBy(EkimaSpacing.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon has no content description; the visible hint text is what labels the bar.
        Icon(Icons.Filled.Search, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
        Text(
            "Search lessons",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}
