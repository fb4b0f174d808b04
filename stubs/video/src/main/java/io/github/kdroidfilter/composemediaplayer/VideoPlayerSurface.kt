// Stand-in for io.github.kdroidfilter.composemediaplayer's VideoPlayerSurface (ComposeMediaPlayer
// is not served by Maven Central): draws the state's current frame, fitted, with the caller's
// overlay on top; in fullscreen it moves into a fullscreen window until toggled back.
package io.github.kdroidfilter.composemediaplayer

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asComposeImageBitmap
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.key
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.WindowPlacement
import androidx.compose.ui.window.rememberWindowState
import org.jetbrains.skia.Bitmap
import org.jetbrains.skia.ColorAlphaType
import org.jetbrains.skia.ColorType
import org.jetbrains.skia.ImageInfo

@Composable
fun VideoPlayerSurface(
    playerState: VideoPlayerState,
    modifier: Modifier = Modifier,
    overlay: @Composable () -> Unit = {},
) {
    if (playerState.isFullscreen) {
        Box(modifier.background(Color.Black))
        Window(
            onCloseRequest = { playerState.toggleFullscreen() },
            state = rememberWindowState(placement = WindowPlacement.Fullscreen),
            undecorated = true,
            onPreviewKeyEvent = { event ->
                val esc = event.key == Key.Escape
                if (esc) playerState.toggleFullscreen()
                esc
            },
        ) {
            SurfaceContent(playerState, Modifier.fillMaxSize().background(Color.Black), overlay)
        }
    } else {
        SurfaceContent(playerState, modifier, overlay)
    }
}

@Composable
private fun SurfaceContent(playerState: VideoPlayerState, modifier: Modifier, overlay: @Composable () -> Unit) {
    Box(modifier) {
        CurrentFrame(playerState)
        playerState.error?.let {
            Text(it, color = Color.White, modifier = Modifier.align(Alignment.Center).padding(16.dp))
        }
        Box(Modifier.fillMaxSize()) { overlay() }
    }
}

/** Only this part recomposes for each new frame. */
@Composable
private fun CurrentFrame(playerState: VideoPlayerState) {
    val frame = playerState.frame ?: return
    val bitmap = remember(frame) {
        Bitmap().apply {
            allocPixels(ImageInfo(frame.width, frame.height, ColorType.BGRA_8888, ColorAlphaType.OPAQUE))
            installPixels(frame.pixels)
            setImmutable()
        }
    }
    // Free the native pixels of a frame as soon as the next one replaces it.
    DisposableEffect(bitmap) { onDispose { bitmap.close() } }
    val image = remember(bitmap) { bitmap.asComposeImageBitmap() }
    // Scaling is always Fit here, while the library's VideoPlayerSurface takes a contentScale
    // argument for it.
    Image(image, contentDescription = null, contentScale = ContentScale.Fit, modifier = Modifier.fillMaxSize())
}
