/*
 * Draws the app-wide popup for gamification events over the current screen, driven by
 * GamificationViewModel's state. When the state says the wheel is showing, a spin-the-wheel dialog
 * is shown; otherwise a badge-earned event gets an accept-or-later dialog, and any other event
 * shows nothing. The view model draws the winning slice index, and the wheel dialog animates
 * toward it, revealing the reward only once the animation ends. SpinWheel paints
 * SPIN_WHEEL_REWARDS as equal slices under a fixed pointer.
 */
package africa.ekima.app.feature.badges

import africa.ekima.app.core.data.gamification.GamificationEvent
import africa.ekima.app.core.designsystem.theme.EkimaSpacing
import africa.ekima.app.core.designsystem.theme.EkimaSubjectAccents
import africa.ekima.app.core.designsystem.theme.EkimaWhite
import africa.ekima.app.core.designsystem.theme.ekimaError
import africa.ekima.app.core.designsystem.theme.EkimaDeepBlue
import africa.ekima.app.core.model.Badge
import africa.ekima.app.core.ui.component.EkimaAsyncImage
import africa.ekima.app.core.ui.component.EkimaButton
import africa.ekima.app.core.ui.component.EkimaDialog
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.koin.compose.viewmodel.koinViewModel
import kotlin.math.cos
import kotlin.math.sin

// Whole turns the wheel makes before it settles on the drawn slice.
private const val SPIN_TURNS = 5
/**
 * This is the length of the spin animation in milliseconds. With FastOutSlowInEasing, most of the
 * turning happens early and the wheel slows into the result.
 */
private const val SPIN_MILLIS = 3_000

/** Shows the gamification events one at a time, over whatever screen is open. */
@Composable
fun GamificationOverlay(viewModel: GamificationViewModel = koinViewModel()) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val event = uiState.event
    when {
        // The wheel takes priority over a badge event, because showsWheel stays true while
        // spinIndex is set, whatever the first queued event is.
        uiState.showsWheel -> SpinWheelDialog(uiState, onSpin = { viewModel.spin() }, onClose = viewModel::dismiss)
        event is GamificationEvent.BadgeEarned -> BadgeEarnedDialog(
            badge = event.badge,
            isAccepting = uiState.isSubmitting,
            errorMessage = uiState.errorMessage,
            onAccept = { viewModel.acceptBadge(event.badge) },
            onLater = viewModel::dismiss,
        )
    }
}

@Composable
private fun BadgeEarnedDialog(
    badge: Badge,
    isAccepting: Boolean,
    errorMessage: String?,
    onAccept: () -> Unit,
    onLater: () -> Unit,
) {
    // Dismissing the dialog from outside counts as Later.
    EkimaDialog(onDismiss = onLater, horizontalAlignment = Alignment.CenterHorizontally) {
        Text("New badge earned!", style = MaterialTheme.typography.titleLarge)
        EkimaAsyncImage(
            model = badge.image,
            contentDescription = badge.name,
            modifier = Modifier.padding(vertical = EkimaSpacing.base).size(96.dp),
        )
        Text(badge.name, style = MaterialTheme.typography.titleMedium)
        badge.description?.let { Text(it, style = MaterialTheme.typography.bodyMedium, textAlign = TextAlign.Center) }
        errorMessage?.let { Text(it, color = ekimaError, style = MaterialTheme.typography.bodySmall) }
        Row(
            modifier = Modifier.padding(top = EkimaSpacing.base),
            horizontalArrangement = Arrangement.spacedBy(EkimaSpacing.sm),
        ) {
            // Later is disabled while an accept runs, which matches the view model's dismiss
            // ignoring calls during a submit.
            TextButton(onClick = onLater, enabled = !isAccepting) { Text("Later") }
            EkimaButton(onClick = onAccept, isLoading = isAccepting) { Text("Accept") }
        }
    }
}

@Composable
private fun SpinWheelDialog(uiState: GamificationUiState, onSpin: () -> Unit, onClose: () -> Unit) {
    // The angle is remembered across recompositions, so after landing the wheel holds its resting
    // position instead of jumping back to zero.
    val rotation = remember { Animatable(0f) }
    // The result shows only once the wheel has come to rest on it.
    var landed by remember { mutableStateOf(false) }
    val index = uiState.spinIndex
    // The effect is keyed on the drawn index. A new index restarts the spin, while a null index
    // (before a spin, or after a failed submit clears it) only resets landed.
    LaunchedEffect(index) {
        landed = false
        if (index == null) return@LaunchedEffect
        // Each slice covers an equal angle; with six rewards that is 60 degrees.
        val sweep = 360f / SPIN_WHEEL_REWARDS.size
        // Every spin starts from zero, so the target angle alone decides where the wheel stops.
        // Example with six slices and index 2: the target is 5·360 + 360 − 2.5·60 = 2010 degrees,
        // which is 210 degrees past whole turns. The middle of slice 2 is drawn at 60 degrees from
        // the 3 o'clock axis, and 60 + 210 = 270, which is straight up, under the pointer.
        rotation.snapTo(0f)
        // Brings the middle of the drawn slice under the pointer at the top.
        rotation.animateTo(360f * SPIN_TURNS + 360f - (index + 0.5f) * sweep, tween(SPIN_MILLIS, easing = FastOutSlowInEasing))
        // This is reached only after animateTo has run to the end; if a new index cancels the
        // effect, landed stays false.
        landed = true
    }
    // The reward stays hidden until the wheel has landed, even if spinResult arrives from the
    // server while the wheel is still turning.
    val result = uiState.spinResult?.takeIf { landed }
    EkimaDialog(onDismiss = onClose, horizontalAlignment = Alignment.CenterHorizontally) {
        Text("Spin the wheel!", style = MaterialTheme.typography.titleLarge)
        SpinWheel(rotation.value, modifier = Modifier.padding(vertical = EkimaSpacing.base).size(240.dp))
        uiState.errorMessage?.let { Text(it, color = ekimaError, style = MaterialTheme.typography.bodySmall) }
        if (result != null) {
            Text("You won ${result.label}!", style = MaterialTheme.typography.titleMedium)
            EkimaButton(onClick = onClose, modifier = Modifier.padding(top = EkimaSpacing.base)) { Text("Collect") }
        } else {
            Row(horizontalArrangement = Arrangement.spacedBy(EkimaSpacing.sm)) {
                // Both buttons lock once an index is drawn, so the wheel cannot be closed or spun
                // again mid-spin; a failed submit clears the index and unlocks them.
                TextButton(onClick = onClose, enabled = index == null) { Text("Later") }
                EkimaButton(onClick = onSpin, enabled = index == null) { Text("Spin") }
            }
        }
    }
}

/** The wheel's slices turned by [degrees] clockwise, under a fixed pointer at the top. */
@Composable
private fun SpinWheel(degrees: Float, modifier: Modifier = Modifier) {
    val textMeasurer = rememberTextMeasurer()
    val pointerColor = EkimaDeepBlue
    Box(modifier) {
        Canvas(Modifier.matchParentSize()) {
            val sweep = 360f / SPIN_WHEEL_REWARDS.size
            // Slices are pie wedges from the centre, sized to the smaller side of the box so the
            // wheel fits a box that is not square.
            val radius = size.minDimension / 2
            // Only the slices and labels turn. The pointer is drawn after this block, outside the
            // rotation, so it stays fixed at the top.
            rotate(degrees) {
                SPIN_WHEEL_REWARDS.forEachIndexed { i, reward ->
                    val start = -90f + i * sweep
                    // Colours cycle through EkimaSubjectAccents by index, so if there are fewer
                    // accents than slices, some colours repeat.
                    drawArc(EkimaSubjectAccents[i % EkimaSubjectAccents.size], start, sweep, useCenter = true)
                    // Slice 0 starts at −90 degrees, the top, which matches the list's
                    // clockwise-from-the-pointer order.
                    val middle = Math.toRadians((start + sweep / 2).toDouble())
                    val label = textMeasurer.measure(reward.label, TextStyle(color = EkimaWhite, fontSize = 12.sp))
                    // Each label is centred at 62% of the radius along the middle angle of its
                    // slice, found by subtracting half of the label's measured width and height.
                    val at = Offset(
                        center.x + (radius * 0.62f * cos(middle)).toFloat() - label.size.width / 2,
                        center.y + (radius * 0.62f * sin(middle)).toFloat() - label.size.height / 2,
                    )
                    drawText(label, topLeft = at)
                }
            }
            // The pointer is a triangle 24 pixels wide at the top edge, pointing down toward the
            // centre; these sizes are raw pixels, not dp.
            val pointer = Path().apply {
                moveTo(center.x - 12f, 0f)
                lineTo(center.x + 12f, 0f)
                lineTo(center.x, 24f)
                close()
            }
            drawPath(pointer, pointerColor)
        }
    }
}
