// Stand-in for compose-webview-multiplatform's state types (com.multiplatform.webview.web), as no
// embedded browser (KCEF) can run beside the app's Ktor 2 client: the page's text is shown
// instead, no script ever runs, and loading always ends in Finished.
package com.multiplatform.webview.web

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

sealed class LoadingState {
    data object Initializing : LoadingState()
    data class Loading(val progress: Float) : LoadingState()
    data object Finished : LoadingState()
}

class WebSettings {
    /** Kept for the caller; this stand-in runs no script either way. */
    var isJavaScriptEnabled: Boolean = true
}

/** What to show: a page read from [url], or the given [html]. */
class WebViewState internal constructor(internal val url: String?, internal val html: String?) {
    var loadingState: LoadingState by mutableStateOf(LoadingState.Initializing)
        internal set
    /**
     * Nothing here reads webSettings, unlike the library's, whose settings configure the embedded
     * browser.
     */
    val webSettings = WebSettings()
    internal var text by mutableStateOf("")
}

class WebViewNavigator {
    /** Runs nothing: this stand-in has no script engine. */
    fun evaluateJavaScript(script: String) {}
}

@Composable
fun rememberWebViewState(url: String): WebViewState = remember(url) { WebViewState(url = url, html = null) }

@Composable
fun rememberWebViewStateWithHTMLData(data: String): WebViewState =
    remember(data) { WebViewState(url = null, html = data) }

@Composable
fun rememberWebViewNavigator(): WebViewNavigator = remember { WebViewNavigator() }
