/*
 * Lays out a header row: the title takes all free width, and an optional text button sits at the
 * end, vertically centred with the title.
 */
package africa.ekima.app.core.ui.component

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * A section title across the full width, with a "See all" action at the end when
 * [onActionClick] is given.
 */
@Composable
fun SectionHeader(
    title: String,
    modifier: Modifier = Modifier,
    onActionClick: (() -> Unit)? = null,
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weight pushes the action to the row's end.
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.titleMedium,
        )
        // A null handler drops the button entirely, so headers without a destination show only the
        // title.
        if (onActionClick != null) {
            TextButton(onClick = onActionClick) {
                // The label is fixed, so every header with an action reads the same.
                Text("See all", style = MaterialTheme.typography.labelLarge)
            }
        }
    }
}
