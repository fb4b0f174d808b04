package africa.ekima.app.core.network

import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode

/**
 * Detects expired/invalid sessions from response status codes and triggers eviction
 * via [tokenProvider]. Does not hold credentials.
 */
class SessionAuthenticator(private val tokenProvider: SessionTokenProvider) {

    fun observe(response: HttpResponse) {
        val authHeader = response.call.request.headers[HttpHeaders.Authorization]
        // Only a 401 on a request that carried a bearer token evicts the session. A failed
        // unauthenticated call such as login does not.
        val hadBearerToken = authHeader?.startsWith("Bearer ") == true
        val isSessionExpired = response.status == HttpStatusCode.Unauthorized && hadBearerToken
        if (isSessionExpired) {
            tokenProvider.onUnauthorized()
        }
    }
}
