package africa.ekima.app.feature.lesson

import africa.ekima.app.core.navigation.FullscreenChromeState
import androidx.compose.runtime.DisposableEffectResult

class `LessonScreenKt$LessonScreen$lambda$3$0$$inlined$onDispose$1`(
  private val fullscreenChromeState: FullscreenChromeState,
) : DisposableEffectResult {
  override fun dispose() {
    // Runs when the effect leaves composition, restoring chrome hidden for fullscreen.
    fullscreenChromeState.chromeHidden = false
  }
}
