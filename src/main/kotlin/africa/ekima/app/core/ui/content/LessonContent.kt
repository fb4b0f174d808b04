package africa.ekima.app.core.ui.content

/**
 * Discriminated union of supported lesson-body sources.
 */
sealed interface LessonContent {
    /** Rich text given as HTML. */
    data class Text(val html: String) : LessonContent

    /**
     * Video lesson. `subtitleUrl`, when non-null, points to a subtitle
     * track for the player.
     */
    data class Video(val url: String, val subtitleUrl: String? = null) : LessonContent

    /**
     * Static image.
     */
    data class Image(val url: String) : LessonContent

    /**
     * Interactive 3D model — `.glb` or `.gltf` URL. [posterUrl]
     * is the placeholder image rendered before the 3D asset finishes
     * loading.
     */
    data class ThreeD(val glbUrl: String, val posterUrl: String? = null) : LessonContent

    /**
     * Cross-origin web embed, shown in a WebView at this URL.
     */
    data class WebEmbed(val url: String) : LessonContent
}
