/*
 * Draws the startup screen: a white full-screen box that centres a column with the logo above a
 * progress spinner. An infinite transition scales the logo back and forth between two bounds. A
 * one-shot Animatable fades the logo and the spinner from transparent to opaque once, when the
 * composable enters composition. SplashScreen keeps both animations in its own state, and callers
 * pass only an optional modifier.
 */
package africa.ekima.app.navigation

import africa.ekima.app.core.designsystem.resources.Res
import africa.ekima.app.core.designsystem.resources.ic_ekima_logo
import africa.ekima.app.core.designsystem.theme.EkimaSpacing
import africa.ekima.app.core.designsystem.theme.ekimaPrimary
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.resources.painterResource

private val LAUNCHER_BACKGROUND: Color = Color.White

private const val APP_NAME: String = "Ekima App"
/**
 * This is the logo's layout width, and its height follows from LOGO_ASPECT_RATIO: 160 / 1.074074
 * gives about 149 dp.
 */
private val LOGO_WIDTH                   = 160.dp
private const val LOGO_ASPECT_RATIO: Float = 1.074074f

/**
 * These are the bounds of the breathing scale. scale() changes only how the logo is drawn, so at
 * 1.05 the 160 dp logo draws about 168 dp wide without pushing the spinner down.
 */
private const val SCALE_MIN: Float = 0.92f
private const val SCALE_MAX: Float = 1.05f
/**
 * This is one direction of the animation, so with RepeatMode.Reverse a full grow-and-shrink cycle
 * takes 2200 ms.
 */
private const val BREATH_DURATION_MS: Int = 1100

/**
 * The logo and the spinner share this duration, so both reach full opacity together.
 */
private const val FADE_IN_DURATION_MS: Int = 450

private val SPINNER_SIZE         = 32.dp
private val SPINNER_STROKE_WIDTH = 3.dp

/**
 * SplashScreen:
 *  - full-screen white background
 *  - centred logo with a breathing animation (scale 0.92 → 1.05)
 *  - small circular spinner below it
 *  - fade-in through Compose alpha on both elements
 */
@Composable
fun SplashScreen(modifier: Modifier = Modifier) {
    // The transition keeps running for as long as SplashScreen stays in composition, because
    // nothing stops it.
    val transition = rememberInfiniteTransition(label = "splash_breathing")
    val scale by transition.animateFloat(
        initialValue  = SCALE_MIN,
        targetValue   = SCALE_MAX,
        animationSpec = infiniteRepeatable(
            animation  = tween(BREATH_DURATION_MS),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "splash_scale",
    )

    // Fade-in on mount.
    val alpha = remember { Animatable(0f) }
    // Keyed on Unit, the fade runs once per entry into composition, and remember keeps the
    // Animatable so a recomposition does not reset alpha to 0.
    LaunchedEffect(Unit) { alpha.animateTo(1f, tween(FADE_IN_DURATION_MS)) }

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(LAUNCHER_BACKGROUND),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Reading alpha.value inside graphicsLayer applies the fade at the drawing-layer stage
            // rather than through recomposition.
            Image(
                painter            = painterResource(Res.drawable.ic_ekima_logo),
                contentDescription = APP_NAME,
                modifier           = Modifier
                    .width(LOGO_WIDTH)
                    .aspectRatio(LOGO_ASPECT_RATIO)
                    .scale(scale)
                    .graphicsLayer { this.alpha = alpha.value },
            )
            // Waiting spinner below the logo.
            CircularProgressIndicator(
                modifier    = Modifier
                    .padding(top = EkimaSpacing.xl)
                    .size(SPINNER_SIZE)
                    .graphicsLayer { this.alpha = alpha.value },
                color       = ekimaPrimary,
                strokeWidth = SPINNER_STROKE_WIDTH,
            )
        }
    }
}
