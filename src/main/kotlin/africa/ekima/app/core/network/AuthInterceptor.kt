/*
 * Supplies the access token for Ktor's bearer authentication and names the request paths that are
 * sent without it.
 */
package africa.ekima.app.core.network

import io.ktor.client.plugins.auth.providers.BearerTokens

/**
 * Supplies bearer tokens for Ktor's Auth plugin and tells which request paths
 * are sent without authentication.
 */
class AuthInterceptor(private val tokenProvider: SessionTokenProvider) {

    /**
     * The refresh token is left empty, and null is returned when the provider has no access token.
     */
    suspend fun loadTokens(): BearerTokens? =
        tokenProvider.currentAccessToken()?.let { BearerTokens(it, "") }

    fun isUnauthenticatedPath(encodedPath: String): Boolean =
        encodedPath in UNAUTHENTICATED_PATHS

    private companion object {
        /**
         * Matching is by exact string, so "/v1/auth/login/" with a trailing slash is not exempt.
         */
        val UNAUTHENTICATED_PATHS = setOf(
            "/v1/auth/login/student",
            "/v1/auth/login",
            "/v1/auth/register",
            "/v1/auth/register/verify-phone",
            "/v1/auth/register/resend-code",
            "/v1/auth/register/options/levels",
            "/v1/auth/register/options/schools",
            "/v1/auth/register/options/regions",
            "/v1/auth/register/options/districts",
            "/v1/school/all",
        )
    }
}
