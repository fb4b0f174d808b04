package africa.ekima.app.core.network.di

import africa.ekima.app.core.network.AuthInterceptor
import africa.ekima.app.core.network.AuthTokenCache
import africa.ekima.app.core.network.ImageUrlResolver
import africa.ekima.app.core.network.KtorAuthTokenCache
import africa.ekima.app.core.network.SessionAuthenticator
import africa.ekima.app.core.network.SessionTokenProvider
import africa.ekima.app.core.network.service.AuthApi
import africa.ekima.app.core.network.service.AuthApiImpl
import africa.ekima.app.core.network.service.BadgeApi
import africa.ekima.app.core.network.service.BadgeApiImpl
import africa.ekima.app.core.network.service.ChapterApi
import africa.ekima.app.core.network.service.ChapterApiImpl
import africa.ekima.app.core.network.service.ProgressApi
import africa.ekima.app.core.network.service.ProgressApiImpl
import africa.ekima.app.core.network.service.QuestionApi
import africa.ekima.app.core.network.service.QuestionApiImpl
import africa.ekima.app.core.network.service.ResourceApi
import africa.ekima.app.core.network.service.ResourceApiImpl
import africa.ekima.app.core.network.service.SchoolApi
import africa.ekima.app.core.network.service.SchoolApiImpl
import africa.ekima.app.core.network.service.SpinWheelApi
import africa.ekima.app.core.network.service.SpinWheelApiImpl
import africa.ekima.app.core.network.service.StudentApi
import africa.ekima.app.core.network.service.StudentApiImpl
import africa.ekima.app.core.network.service.SubscriptionApi
import africa.ekima.app.core.network.service.SubscriptionApiImpl
import africa.ekima.app.core.network.service.TopicApi
import africa.ekima.app.core.network.service.TopicApiImpl
import africa.ekima.app.core.network.service.UserApi
import africa.ekima.app.core.network.service.UserApiImpl
import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpResponseValidator
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.ResponseException
import io.ktor.client.plugins.auth.Auth
import io.ktor.client.plugins.auth.providers.bearer
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logging
import io.ktor.http.HttpHeaders
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Koin wiring for `core.network`.
 *
 * [AuthInterceptor] and [SessionAuthenticator] are both built on the
 * [SessionTokenProvider] resolved from the graph.
 *
 * The shared [HttpClient] is assembled in [httpClientFactory] with Ktor:
 *  - ContentNegotiation (kotlinx.serialization [Json]) — (de)serialization.
 *  - HttpTimeout — request / connect / socket timeouts.
 *  - Bearer Auth — tokens loaded through [AuthInterceptor].
 *  - HttpResponseValidator — hands every response to [SessionAuthenticator].
 *  - Logging — wired **only** when the `debugLogging` qualifier is true, and with
 *    AUTHORIZATION sanitised so the bearer token is not printed verbatim.
 *
 * Each service API impl is bound to its interface against the shared [HttpClient].
 */
val networkModule = module {

    // ignoreUnknownKeys lets extra server fields through without failing decoding. explicitNulls =
    // false leaves null properties out when encoding and reads missing nullable fields as null.
    // coerceInputValues swaps a null or unknown enum value for the property's default.
    single<Json> {
        Json {
            ignoreUnknownKeys = true
            explicitNulls = false
            coerceInputValues = true
        }
    }

    single<AuthInterceptor> { AuthInterceptor(get()) }
    single<SessionAuthenticator> { SessionAuthenticator(get()) }

    // Resolves media paths against the configured base URL.
    single<ImageUrlResolver> { ImageUrlResolver(apiBaseUrl = get(named("baseUrl"))) }

    // There is one client for the whole graph, so every Api impl and the token cache share its
    // plugins and cached bearer tokens.
    single<HttpClient> {
        httpClientFactory(
            json = get(),
            authInterceptor = get(),
            sessionAuthenticator = get(),
            baseUrl = get(named("baseUrl")),
            debugLogging = get(named("debugLogging")),
        )
    }

    // Token cache backed by the shared client.
    single<AuthTokenCache> { KtorAuthTokenCache(httpClient = get()) }

    single<AuthApi> { AuthApiImpl(client = get()) }

    // One data-layer impl per feature area, bound to its capability
    // interface, backed by the shared client.
    single<SchoolApi> { SchoolApiImpl(client = get()) }
    single<StudentApi> { StudentApiImpl(client = get()) }
    single<ChapterApi> { ChapterApiImpl(client = get()) }
    single<TopicApi> { TopicApiImpl(client = get()) }
    single<ProgressApi> { ProgressApiImpl(client = get()) }
    single<QuestionApi> { QuestionApiImpl(client = get()) }
    single<ResourceApi> { ResourceApiImpl(client = get()) }
    single<UserApi> { UserApiImpl(client = get()) }
    single<BadgeApi> { BadgeApiImpl(client = get()) }
    single<SpinWheelApi> { SpinWheelApiImpl(client = get()) }
    single<SubscriptionApi> { SubscriptionApiImpl(client = get()) }
}

// Assemble the shared client. expectSuccess = true makes non-2xx responses
// throw instead of passing through.
private fun httpClientFactory(
    json: Json,
    authInterceptor: AuthInterceptor,
    sessionAuthenticator: SessionAuthenticator,
    baseUrl: String,
    debugLogging: Boolean,
): HttpClient = HttpClient {
    // With expectSuccess on, a non-2xx response throws a ResponseException to the caller instead
    // of coming back as a normal response.
    expectSuccess = true

    // Services can pass paths relative to baseUrl.
    defaultRequest {
        url(baseUrl)
    }

    install(ContentNegotiation) {
        json(json)
    }

    install(HttpTimeout) {
        // Timeouts: 30 s for the whole request, 15 s to connect, and 30 s of silence between data
        // packets.
        requestTimeoutMillis = 30000L
        connectTimeoutMillis = 15000L
        socketTimeoutMillis = 30000L
    }

    install(Auth) {
        // Ktor caches what loadTokens returns, so a new token is only used once those cached
        // tokens are cleared. When sendWithoutRequest is false, the request goes out without a
        // token and a token is added only after a Bearer 401 challenge.
        bearer {
            loadTokens { authInterceptor.loadTokens() }
            // Send the token up front except on paths the interceptor marks as
            // unauthenticated.
            sendWithoutRequest { request ->
                !authInterceptor.isUnauthenticatedPath(request.url.build().encodedPath)
            }
        }
    }

    // This runs for every response the shared client receives, from every Api impl bound below:
    // successful ones through validateResponse, error ones through the exception handler.
    HttpResponseValidator {
        validateResponse { response ->
            // Let the session authenticator inspect every response.
            sessionAuthenticator.observe(response)
        }
        // expectSuccess's own check throws on a non-2xx response before validateResponse runs, so
        // an error response reaches the session authenticator here.
        handleResponseExceptionWithRequest { cause, _ ->
            (cause as? ResponseException)?.let { sessionAuthenticator.observe(it.response) }
        }
    }

    // LogLevel.BODY prints full request and response bodies, so it is enabled only when
    // debugLogging is true.
    if (debugLogging) {
        install(Logging) {
            level = LogLevel.BODY
            // Redact the Authorization header from log output.
            sanitizeHeader { header -> header == HttpHeaders.Authorization }
        }
    }
}
