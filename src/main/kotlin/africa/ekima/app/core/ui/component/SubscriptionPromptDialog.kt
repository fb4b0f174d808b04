/*
 * Shows a modal prompt telling the user that the named topic is locked behind a subscription, with
 * a lock badge, a title, a message and two buttons. Cancel and the dialog's own dismissal both
 * route to onDismiss. Subscribe calls only onSubscribe, so onDismiss is never invoked on that
 * path.
 */
package africa.ekima.app.core.ui.component

import africa.ekima.app.core.designsystem.theme.EkimaPrimary
import africa.ekima.app.core.designsystem.theme.EkimaSpacing
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties

/**
 * topicName is inserted verbatim into the body sentence, with no trimming or fallback.
 */
@Composable
fun SubscriptionPromptDialog(
    topicName: String,
    onDismiss: () -> Unit,
    onSubscribe: () -> Unit
) {
    EkimaDialog(
        onDismiss = onDismiss,
        modifier = Modifier.fillMaxWidth(),
        properties = DialogProperties(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Clip comes before background so the 10% primary tint fills only the 56dp circle, not a
        // square.
        Box(
            modifier = Modifier
                .size(56.dp)
                .clip(CircleShape)
                .background(EkimaPrimary.copy(alpha = 0.10f)),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = Icons.Filled.Lock,
                contentDescription = null,
                tint = EkimaPrimary
            )
        }
        Text(
            text = "Subscribe to learn more",
            modifier = Modifier.padding(top = EkimaSpacing.base),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold)
        )
        // Centre alignment matters here because this message can wrap, while the column's
        // horizontal centring only positions the text block.
        Text(
            text = "You cannot access this content. Please subscribe to unlock $topicName and continue learning.",
            modifier = Modifier.padding(top = EkimaSpacing.sm),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium
        )
        // Both buttons take weight 1f, so they split the row equally and Arrangement.Start has no
        // visible effect.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = EkimaSpacing.lg),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The end padding comes after weight, so the gap between buttons is taken from
            // Cancel's half.
            EkimaSecondaryButton(
                onClick = onDismiss,
                modifier = Modifier
                    .weight(1f)
                    .padding(end = EkimaSpacing.sm)
            ) {
                Text("Cancel")
            }

            // Padding is overridden to base horizontally and sm vertically.
            EkimaButton(
                onClick = onSubscribe,
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(
                    horizontal = EkimaSpacing.base,
                    vertical = EkimaSpacing.sm
                )
            ) {
                Text("Subscribe")
            }
        }
    }
}
