/*
 * Clears the tokens held by the client's bearer providers so that the next request loads them
 * again.
 */
package africa.ekima.app.core.network

import io.ktor.client.HttpClient
import io.ktor.client.plugins.auth.Auth
import io.ktor.client.plugins.auth.providers.BearerAuthProvider
import io.ktor.client.plugins.plugin

/** Evicts the cached Bearer tokens from Ktor's Auth plugin. */
class KtorAuthTokenCache(private val httpClient: HttpClient) : AuthTokenCache {
    override fun invalidate() {
        // plugin(Auth) throws if the client has no Auth plugin installed.
        httpClient.plugin(Auth).providers
            .filterIsInstance<BearerAuthProvider>()
            .forEach { it.clearToken() }
    }
}
