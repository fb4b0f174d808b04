package africa.ekima.app.core.network

/** Minimal abstraction for invalidating Ktor's Auth token cache. */
interface AuthTokenCache {
    /**
     * Drops cached tokens so the next authenticated request loads them again.
     */
    fun invalidate()
}
