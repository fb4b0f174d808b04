/*
 * Pairs a stream's uid, name and optional display, level and school strings with the Subject
 * values it lists.
 */
package africa.ekima.app.core.model

data class Stream(

    val uid: String,
    val name: String,
    val display: String?,
    val level: String?,
    val school: String?,
    val subjects: List<Subject>


)
