// Stand-in for compose-webview-multiplatform's WebView (com.multiplatform.webview.web), as no
// embedded browser (KCEF) can run here: it shows the page's text (tags, scripts and styles
// dropped) in a scrollable Text, reading a URL over HTTP first, and runs no script.
package com.multiplatform.webview.web

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.net.URI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun WebView(
    state: WebViewState,
    modifier: Modifier = Modifier,
    navigator: WebViewNavigator = rememberWebViewNavigator(),
) {
    LaunchedEffect(state) {
        // Unlike the library's WebView, which loads the page in an embedded browser and runs its
        // scripts, this one reads the page once per state and shows only its text. It follows no
        // links, and [navigator] is never used. Progress stays at 0 until Finished. A failed read
        // still ends in Finished, with the error message shown as the page text.
        state.loadingState = LoadingState.Loading(0f)
        val html = state.html ?: withContext(Dispatchers.IO) { readPage(state.url.orEmpty()) }
        state.text = htmlToText(html)
        state.loadingState = LoadingState.Finished
    }
    Box(modifier.verticalScroll(rememberScrollState())) {
        Text(state.text, modifier = Modifier.padding(16.dp))
    }
}

private fun readPage(url: String): String = try {
    val connection = URI(url).toURL().openConnection().apply {
        connectTimeout = 15_000
        readTimeout = 30_000
    }
    val charset = Regex("charset=([\\w-]+)", RegexOption.IGNORE_CASE)
        .find(connection.contentType.orEmpty())?.groupValues?.get(1) ?: "UTF-8"
    connection.getInputStream().use { it.readBytes().toString(charset(charset)) }
} catch (e: Exception) {
    "Couldn't load $url: ${e.message ?: e}"
}

private val ENTITIES = mapOf(
    "amp" to "&", "lt" to "<", "gt" to ">", "quot" to "\"", "apos" to "'", "nbsp" to " ",
    "mdash" to "\u2014", "ndash" to "\u2013", "hellip" to "\u2026", "laquo" to "\u00AB", "raquo" to "\u00BB",
    "lsquo" to "\u2018", "rsquo" to "\u2019", "ldquo" to "\u201C", "rdquo" to "\u201D", "copy" to "\u00A9",
    "eacute" to "\u00E9", "egrave" to "\u00E8", "agrave" to "\u00E0", "ccedil" to "\u00E7", "deg" to "\u00B0",
)

/** The readable text of [html]: no head, scripts, styles, comments or tags; a few entities decoded. */
internal fun htmlToText(html: String): String {
    val ci = RegexOption.IGNORE_CASE
    return html
        .replace(Regex("<!--.*?-->", RegexOption.DOT_MATCHES_ALL), "")
        .replace(Regex("<(script|style|head|template)\\b.*?</\\1\\s*>", setOf(ci, RegexOption.DOT_MATCHES_ALL)), "")
        .replace(Regex("\\s+"), " ")
        .replace(Regex("<img\\b[^>]*\\balt=\"([^\"]*)\"[^>]*>", ci), " $1 ")
        .replace(Regex("<li\\b[^>]*>", ci), "\n• ")
        .replace(Regex("<(br|/p|/div|/h[1-6]|/tr|/ul|/ol|/table|/blockquote|/pre|hr)\\b[^>]*>", ci), "\n")
        .replace(Regex("<[^>]*>"), "")
        .replace(Regex("[ \t]+"), " ")
        .replace(Regex("&(#x[0-9a-f]+|#\\d+|[a-z]+);", ci)) { m ->
            val name = m.groupValues[1]
            when {
                name.startsWith("#x", true) -> name.drop(2).toIntOrNull(16)?.let { String(Character.toChars(it)) }
                name.startsWith("#") -> name.drop(1).toIntOrNull()?.let { String(Character.toChars(it)) }
                else -> ENTITIES[name.lowercase()]
            } ?: m.value
        }
        .lines().joinToString("\n") { it.trim() }
        .replace(Regex("\n{3,}"), "\n\n")
        .trim()
}
