package africa.ekima.app.core.navigation

import java.net.URLEncoder

/**
 * Builders for the main graph's routes that carry arguments. Each value is URL-encoded, so a "/"
 * or "&" inside an id or subject name cannot break the route apart.
 */
object Routes {
    /** "lesson/{subjectId}/{conceptId}" with both ids filled in. */
    fun lessonWorkspace(subjectId: String, conceptId: String): String =
        "lesson/${encode(subjectId)}/${encode(conceptId)}"

    /** The Learning tab filtered to one subject: "learning?subject=<subject>". */
    fun learning(subject: String): String = "learning?subject=${encode(subject)}"

    // URLEncoder writes a space as "+", which a path segment keeps literally, so spaces are
    // written as "%20" instead.
    private fun encode(value: String): String =
        URLEncoder.encode(value, Charsets.UTF_8).replace("+", "%20")
}
