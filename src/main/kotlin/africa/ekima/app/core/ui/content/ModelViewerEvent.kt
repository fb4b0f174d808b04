/*
 * Outcomes a model viewer reports: Loaded, or Error with detail text.
 */
package africa.ekima.app.core.ui.content

/** Events surfaced by [ModelViewer]. */
sealed interface ModelViewerEvent {
    data object Loaded : ModelViewerEvent
    data class Error(val detail: String) : ModelViewerEvent
}
