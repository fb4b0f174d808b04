/*
 * Starts the embedded Chromium engine through KCEF, keeping its binaries and browser cache under
 * an app-data "kcef" folder. The outcome is reported only through two flags: kcefReady on success,
 * kcefInitFailed on error.
 */
package africa.ekima.app.core.ui.content

import dev.datlag.kcef.KCEF
import dev.datlag.kcef.KCEFBuilder
import java.io.File

internal suspend fun initializeKcef() {
    val kcefDir = File(resolveDesktopAppDataDir(), "kcef")
    KCEF.init(
        builder = {
            // Cache engine + CEF binaries across launches.
            installDir(File(kcefDir, "bundle"))
            progress {
                // Download progress is ignored.
                onDownloading { _: Float -> /* no-op */ }
                // Only this callback sets kcefReady; download progress and restart requests leave
                // both flags unchanged.
                onInitialized { kcefReady = true }
            }
            download {
                github {
                    // Pin a fixed jbr-release tag.
                    release("jbr-release-17.0.12b1207.37")
                }
            }
            settings {
                cachePath = File(kcefDir, "cache").absolutePath
            }
        },
        onError  = { error ->
            error?.printStackTrace()
            kcefInitFailed = true
        },
        onRestartRequired = { /* no-op */ },
    )
}
