/*
 * Draws the dashboard's top greeting row: a round avatar with a small status dot, a two-line
 * greeting with the learner's first name, and a round notification bell. Avatar and bell keep
 * fixed sizes at the row's edges while the text column takes the remaining width.
 */
package africa.ekima.app.feature.dashboard.component

import africa.ekima.app.core.designsystem.theme.EkimaSpacing
import africa.ekima.app.core.designsystem.theme.EkimaSuccess
import africa.ekima.app.core.ui.component.EkimaAsyncImage
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

@Composable
fun LearnerHeader(firstName: String, avatarUrl: String?, modifier: Modifier = Modifier) {
    Row(modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Box {
            // avatarUrl may be null and is passed unchanged to EkimaAsyncImage, and firstName also
            // builds the image's content description.
            EkimaAsyncImage(avatarUrl, "$firstName's profile photo", Modifier.size(52.dp), CircleShape)
            // Declared after the image in the same Box, so the 12dp green dot draws on top at its
            // bottom-right corner; no parameter changes it.
            Box(Modifier.size(12.dp).align(Alignment.BottomEnd).clip(CircleShape).background(EkimaSuccess))
        }
        // weight(1f) lets this column absorb all leftover width, pushing the bell to the far end.
        Column(Modifier.padding(start = EkimaSpacing.sm).weight(1f)) {
            Text("Hello", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            Text(firstName, color = MaterialTheme.colorScheme.onBackground, style = MaterialTheme.typography.headlineSmall)
        }
        // No click handler is attached here, so the bell only displays.
        Box(Modifier.size(44.dp).clip(CircleShape).background(MaterialTheme.colorScheme.surfaceVariant), contentAlignment = Alignment.Center) {
            Icon(Icons.Outlined.Notifications, "Notifications", Modifier.size(22.dp), tint = MaterialTheme.colorScheme.primary)
        }
    }
}
