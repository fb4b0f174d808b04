// Stand-in for KCEF (dev.datlag.kcef): the only KCEF served is built on Ktor 3, which can't share
// the JVM with the app's Ktor 2 client, and it downloads a Chromium bundle at run time. This one takes
// the same configuration, ignores the download/install settings and reports itself initialized
// at once; the stand-in WebView (com.multiplatform.webview.web) needs no browser.
package dev.datlag.kcef

import java.io.File

object KCEF {
    /** Runs [builder] for its callbacks, then calls the onInitialized ones. Never fails. */
    suspend fun init(
        builder: KCEFBuilder.() -> Unit,
        onError: (Throwable?) -> Unit = {},
        onRestartRequired: () -> Unit = {},
    ) {
        // The library's init downloads and installs the browser bundle before it reports itself
        // initialized. Here the download, install and cache settings are dropped, no onDownloading
        // progress is reported, and onError and onRestartRequired are never called.
        val config = KCEFBuilder().apply(builder)
        config.progress.initialized.forEach { it() }
    }

    /** Nothing to release. */
    fun disposeBlocking() {}
}

/** Accepts KCEF's setup calls; only the onInitialized callbacks are used. */
class KCEFBuilder {
    internal val progress = Progress()

    fun installDir(dir: File) {}
    fun progress(block: Progress.() -> Unit) = progress.block()
    fun download(block: Download.() -> Unit) = Download().block()
    fun settings(block: Settings.() -> Unit) = Settings().block()

    class Progress {
        internal val initialized = mutableListOf<() -> Unit>()
        fun onDownloading(block: (Float) -> Unit) {}
        fun onInitialized(block: () -> Unit) {
            initialized += block
        }
    }

    class Download {
        fun github(block: GitHub.() -> Unit) = GitHub().block()
    }

    class GitHub {
        fun release(tag: String) {}
    }

    class Settings {
        var cachePath: String? = null
    }
}
