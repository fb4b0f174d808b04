// Part of the API stand-in for the app's REST API, which can't be had here: routing, replies,
// errors and multipart parsing on top of the JDK's HttpServer.
package stub.api

import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import com.sun.net.httpserver.Headers

internal const val JSON_TYPE = "application/json; charset=utf-8"

@Serializable
internal class MessageDto(val message: String)

/** Thrown by handlers; becomes {"message": ...} with [status]. */
internal class ApiError(val status: Int, override val message: String) : RuntimeException(message)

internal fun fail(status: Int, message: String): Nothing = throw ApiError(status, message)

internal class Reply(val status: Int, val body: ByteArray, val type: String = JSON_TYPE)

internal inline fun <reified T> ok(value: T): Reply = Reply(200, stubJson.encodeToString(value).toByteArray())

internal fun message(text: String, status: Int = 200): Reply =
    Reply(status, stubJson.encodeToString(MessageDto(text)).toByteArray())

/** A request as a handler sees it; [user] is null only on the unauthenticated paths. */
internal class Call(
    val params: List<String>,
    private val query: Map<String, String>,
    val body: ByteArray,
    val headers: Headers,
    val user: StubUser?,
) {
    val me: StubUser get() = user ?: fail(401, "Authentication required")
    val id: String get() = params[0]

    fun query(name: String): String? = query[name]?.trim()?.takeIf { it.isNotEmpty() }

    fun intQuery(name: String, default: Int, max: Int = 100): Int {
        val value = query(name)?.let { it.toIntOrNull() ?: fail(400, "$name must be a number") } ?: default
        if (value < 1 || value > max) fail(400, "$name must be between 1 and $max")
        return value
    }
}

internal inline fun <reified T> Call.json(): T = try {
    stubJson.decodeFromString<T>(body.decodeToString())
} catch (e: IllegalArgumentException) {
    fail(400, "Invalid request: " + (e.message?.lineSequence()?.first() ?: "bad body"))
}

/** A path pattern relative to /v1/, where "*" stands for one path segment handed to the handler. */
internal class Route(val method: String, pattern: String, val handler: (Call) -> Reply) {
    private val parts = pattern.split('/')

    fun match(segments: List<String>): List<String>? {
        if (segments.size != parts.size) return null
        val params = mutableListOf<String>()
        for (i in parts.indices) {
            when (parts[i]) {
                "*" -> if (segments[i].isEmpty()) return null else params += segments[i]
                segments[i] -> Unit
                else -> return null
            }
        }
        return params
    }
}

internal fun parseQuery(raw: String?): Map<String, String> =
    raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
        val key = it.substringBefore('=')
        val value = if ('=' in it) it.substringAfter('=') else ""
        decode(key) to decode(value)
    }

internal fun decode(text: String): String = java.net.URLDecoder.decode(text, Charsets.UTF_8)

internal class Part(val name: String?, val fileName: String?, val contentType: String?, val bytes: ByteArray)

/** Splits a multipart/form-data body; bytes map 1:1 to ISO-8859-1 chars, so binary data survives. */
internal fun parseMultipart(contentType: String?, body: ByteArray): List<Part> {
    val boundary = contentType?.substringAfter("boundary=", "")?.substringBefore(';')?.trim('"', ' ')
    if (boundary.isNullOrEmpty()) fail(400, "Expected a multipart/form-data body")
    val text = String(body, Charsets.ISO_8859_1)
    return text.split("--$boundary").drop(1).takeWhile { !it.startsWith("--") }.mapNotNull { raw ->
        val piece = raw.removePrefix("\r\n")
        val end = piece.indexOf("\r\n\r\n").takeIf { it >= 0 } ?: return@mapNotNull null
        val headers = piece.substring(0, end).lines()
        val disposition = headers.filter { it.startsWith("content-disposition", ignoreCase = true) }.joinToString(";")
        Part(
            name = Regex("(?:^|[;:\\s])name=\"?([^\";]+)\"?").find(disposition)?.groupValues?.get(1),
            fileName = Regex("filename=\"?([^\";]*)\"?").find(disposition)?.groupValues?.get(1),
            contentType = headers.find { it.startsWith("content-type", ignoreCase = true) }?.substringAfter(':')?.trim(),
            bytes = piece.substring(end + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1),
        )
    }
}

internal fun contentTypeOf(path: String): String = when (path.substringAfterLast('.').lowercase()) {
    "png" -> "image/png"
    "jpg", "jpeg" -> "image/jpeg"
    "gif" -> "image/gif"
    "webp" -> "image/webp"
    "html" -> "text/html; charset=utf-8"
    "avi" -> "video/x-msvideo"
    "mp4" -> "video/mp4"
    "wav" -> "audio/wav"
    "glb" -> "model/gltf-binary"
    "json" -> JSON_TYPE
    else -> "application/octet-stream"
}
