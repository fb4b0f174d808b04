package africa.ekima.app.core.network

/** Source of the current access token and hook for session invalidation. */
interface SessionTokenProvider {
    /** Returns the current access token, or null when there is none. */
    fun currentAccessToken(): String?

    /** Called when the server responds 401 to an authenticated request. */
    fun onUnauthorized()
}
