package africa.ekima.app

import africa.ekima.app.core.data.session.AuthSessionManager
import africa.ekima.app.core.designsystem.theme.EkimaWindowWidthSizeClass
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.WindowPlacement
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState
import dev.datlag.kcef.KCEF
import org.koin.mp.KoinPlatform

/**
 * Koin must be started before the session restore, because the session manager is resolved from
 * it.
 */
fun main() {
    // Initialize Koin before the UI starts
    // The API base URL can be pointed elsewhere (e.g. at the API stand-in) by a setting.
    val baseUrl = System.getProperty("ekima.apiBaseUrl")
        ?: System.getenv("EKIMA_API_BASE_URL")
        ?: "https://api.learning-app.example/v1/"
    initKoin(baseUrl, debugLogging = false)

    // Restore the saved session
    KoinPlatform.getKoin().get<AuthSessionManager>().restoreSession()

    application {
        // Reading the size inside the window content recomposes the app on resize, so the width
        // class stays current.
        val windowState = rememberWindowState(placement = WindowPlacement.Maximized)
        Window(
            onCloseRequest = {
                // Dispose KCEF, ignoring any failure, then quit
                runCatching {
                    KCEF.disposeBlocking()
                }
                exitApplication()
            },
            state = windowState,
            title = "Ekima App",
        ) {
            PribeRex(
                windowWidthSizeClass = windowState.size.width.toEkimaWindowWidthSizeClass(),
            )
        }
    }
}

/**
 * Upper bounds are exclusive: 599.dp is Compact, 600.dp Medium, 839.dp Medium and 840.dp Expanded.
 */
private fun Dp.toEkimaWindowWidthSizeClass(): EkimaWindowWidthSizeClass = when {
    this < 600.dp -> EkimaWindowWidthSizeClass.Compact
    this < 840.dp -> EkimaWindowWidthSizeClass.Medium
    else -> EkimaWindowWidthSizeClass.Expanded
}
