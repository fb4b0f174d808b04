/*
 * Provides the three placeholder states that screens show in place of content: a loading spinner,
 * an empty note, and an error with an optional retry. The empty and error cases both go through
 * StateMessage. It centres an icon, a message and an optional action slot in all the available
 * space.
 */
package africa.ekima.app.core.ui.state

import africa.ekima.app.core.designsystem.theme.EkimaSpacing
import africa.ekima.app.core.ui.component.EkimaButton
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ErrorOutline
import androidx.compose.material.icons.outlined.Inbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextAlign

/** A centred spinner filling the space of content that is still loading. */
@Composable
fun LoadingContent(modifier: Modifier = Modifier) {
    // Fills the given space so the spinner lands in its centre rather than at the top.
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
    }
}

/** A centred note saying there is nothing to show. */
@Composable
fun EmptyContent(message: String, modifier: Modifier = Modifier) {
    // No action is passed, so the default empty slot renders nothing below the message.
    StateMessage(icon = Icons.Outlined.Inbox, message = message, modifier = modifier)
}

/**
 * A centred error message. A "Try again" button calling [onRetry] is shown only when [onRetry]
 * is given.
 */
@Composable
fun ErrorContent(
    message: String,
    modifier: Modifier = Modifier,
    onRetry: (() -> Unit)? = null,
) {
    StateMessage(icon = Icons.Outlined.ErrorOutline, message = message, modifier = modifier) {
        // Checked inside the slot, so without a handler the slot is empty and the layout matches
        // EmptyContent.
        if (onRetry != null) {
            EkimaButton(onClick = onRetry, modifier = Modifier.padding(top = EkimaSpacing.base)) {
                Text("Try again")
            }
        }
    }
}

@Composable
private fun StateMessage(
    icon: ImageVector,
    message: String,
    modifier: Modifier = Modifier,
    action: @Composable () -> Unit = {},
) {
    // fillMaxSize comes before padding: the column takes all the space, then insets its content by
    // 24dp.
    Column(
        modifier = modifier.fillMaxSize().padding(EkimaSpacing.lg),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The icon is decorative and has no description; the message text carries the meaning.
        Icon(
            imageVector = icon,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Text(
            text = message,
            modifier = Modifier.padding(top = EkimaSpacing.sm),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium,
        )
        // Called last, so an action always sits below the message.
        action()
    }
}
