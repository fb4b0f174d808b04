/*
 * Wraps Coil's AsyncImage with the app's defaults: crop scaling, control-sized rounded corners and
 * a surfaceVariant backdrop.
 */
package africa.ekima.app.core.ui.component

import africa.ekima.app.core.designsystem.theme.EkimaCorners
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import coil3.compose.AsyncImage

/**
 * A network image loaded by Coil, cropped to fill its bounds and clipped to [shape]. The muted
 * fill behind it shows while the image loads, and stays when [model] is null or fails to load.
 */
@Composable
fun EkimaAsyncImage(
    model: String?,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(EkimaCorners.control),
) {
    // The caller's modifier goes first, so any size it sets bounds the clipped area. The clip
    // comes before the background, so the fill and the image both take the shape; the other way
    // round, the fill would paint square corners.
    AsyncImage(
        model = model,
        contentDescription = contentDescription,
        modifier = modifier
            .clip(shape)
            .background(MaterialTheme.colorScheme.surfaceVariant),
        contentScale = ContentScale.Crop,
    )
}
