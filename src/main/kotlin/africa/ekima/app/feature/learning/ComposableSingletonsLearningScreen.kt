/*
 * Keeps four composable lambdas as fields of one object, so each is created once and the same
 * instance is returned on every read. They are a back-arrow icon, the labels for the two learning
 * tabs, and a shimmer placeholder sized and rounded like a lesson card in a lazy grid.
 */
package africa.ekima.app.feature.learning

import africa.ekima.app.core.designsystem.theme.EkimaCorners
import africa.ekima.app.core.ui.component.ShimmerBox
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal object ComposableSingletonsLearningScreen {
    // Back navigation icon.
    val backIcon: @Composable () -> Unit = {
        Icon(
            Icons.AutoMirrored.Outlined.ArrowBack,
            "Back",
        )
    }
    /**
     * Each label lambda takes no parameters and reads no state, so one shared instance renders the
     * same text every time.
     */
    val lessonsTabText: @Composable () -> Unit = { Text("Lessons") }

    val recommendedTabText: @Composable () -> Unit = { Text("Recommended") }

    // Lesson card skeleton placeholder shown while loading.
    val lessonCardSkeleton: @Composable LazyGridItemScope.(Int) -> Unit =
        {
            ShimmerBox(
                Modifier
                    .fillMaxWidth()
                    .height(SKELETON_CARD_HEIGHT),
                RoundedCornerShape(EkimaCorners.card),
            )
        }
}
