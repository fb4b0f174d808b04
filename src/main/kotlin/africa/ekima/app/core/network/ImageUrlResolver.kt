package africa.ekima.app.core.network

/**
 * Resolves relative asset paths returned by the backend to full URLs against the API host
 * (with a trailing `/v1` removed from the base URL), and leaves absolute http(s) URLs
 * unchanged. Returns null for blank input.
 */
class ImageUrlResolver(apiBaseUrl: String) {

    private val assetBaseUrl: String = run {
        val trimmed = apiBaseUrl.trimEnd('/')
        // Example: "host/v1/" becomes "host", so "/img/a.png" resolves to "host/img/a.png".
        val withoutVersion = if (trimmed.endsWith("/v1")) trimmed.dropLast(3) else trimmed
        withoutVersion
    }

    fun resolve(path: String?): String? {
        if (path.isNullOrBlank()) return null
        if (path.startsWith("http://", ignoreCase = true) ||
            path.startsWith("https://", ignoreCase = true)
        ) {
            return path
        }
        // Leading slashes are stripped so the join never produces a double slash.
        val cleanPath = path.trimStart('/')
        return "$assetBaseUrl/$cleanPath"
    }
}
