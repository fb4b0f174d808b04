/*
 * Wraps Compose's Dialog in the app's look. The window content is a rounded surface with an
 * overlay shadow, holding a padded column that the caller fills.
 */
package africa.ekima.app.core.ui.component

import africa.ekima.app.core.designsystem.theme.EkimaCorners
import africa.ekima.app.core.designsystem.theme.EkimaElevation
import africa.ekima.app.core.designsystem.theme.EkimaSpacing
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * A modal dialog on a rounded surface. [content] is laid out top to bottom inside the padding,
 * aligned by [horizontalAlignment]. Dismissing from outside or by Back calls [onDismiss].
 */
@Composable
fun EkimaDialog(
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    properties: DialogProperties = DialogProperties(),
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Properties pass straight through, so a caller can, for example, turn off dismissal on an
    // outside click by setting it there.
    Dialog(onDismissRequest = onDismiss, properties = properties) {
        // The modifier goes to the Surface, not the Dialog, so width and size set by the caller
        // shape the visible card.
        Surface(
            modifier = modifier,
            shape = RoundedCornerShape(EkimaCorners.card),
            color = MaterialTheme.colorScheme.surface,
            shadowElevation = EkimaElevation.overlay,
        ) {
            // Padding of 24dp on every side keeps the content off the rounded corners.
            Column(
                modifier = Modifier.padding(EkimaSpacing.lg),
                horizontalAlignment = horizontalAlignment,
                content = content,
            )
        }
    }
}
