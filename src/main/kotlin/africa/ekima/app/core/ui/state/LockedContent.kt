/*
 * Renders an upsell panel in place of subscriber-only content. It shows a large primary-tinted
 * lock, a centred title, one row per feature with its icon and label, and a subscribe button. The
 * features and the button's action both come from the caller. An empty list leaves just the lock,
 * the title and the button.
 */
package africa.ekima.app.core.ui.state

import africa.ekima.app.core.designsystem.theme.EkimaSpacing
import africa.ekima.app.core.designsystem.theme.ekimaPrimary
import africa.ekima.app.core.ui.component.EkimaButton
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * The upsell shown in place of subscriber-only content: a lock, [title], one row per locked
 * feature and a subscribe button calling [onManageSubscription].
 */
@Composable
fun LockedContent(
    title: String,
    features: List<LockedFeature>,
    onManageSubscription: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The caller sizes the column; its content is centred in whatever space that gives.
    Column(
        modifier = modifier.padding(EkimaSpacing.lg),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // At 40dp against the feature icons' default 24dp, the lock heads the panel.
        Icon(
            imageVector = Icons.Filled.Lock,
            contentDescription = null,
            tint = ekimaPrimary,
            modifier = Modifier.size(40.dp),
        )
        // Padding puts 16dp between the lock and the title, and 8dp before the first feature row.
        Text(
            text = title,
            modifier = Modifier.padding(top = EkimaSpacing.base, bottom = EkimaSpacing.sm),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleMedium,
        )
        // Rows follow the list's order. Each icon is decorative, since its label says the same
        // thing.
        features.forEach { feature ->
            Row(
                modifier = Modifier.padding(vertical = EkimaSpacing.xs),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(imageVector = feature.icon, contentDescription = null, tint = ekimaPrimary)
                Text(
                    text = feature.label,
                    modifier = Modifier.padding(start = EkimaSpacing.sm),
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
        // The button's label is fixed, whatever onManageSubscription does when called.
        EkimaButton(onClick = onManageSubscription, modifier = Modifier.padding(top = EkimaSpacing.lg)) {
            Text("Subscribe")
        }
    }
}
