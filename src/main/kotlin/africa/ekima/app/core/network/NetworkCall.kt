/*
 * Runs a suspending API call and returns its value or its failure as an AppResult, keeping the
 * server's message for HTTP errors.
 */
package africa.ekima.app.core.network

import africa.ekima.app.core.common.error.AppError
import africa.ekima.app.core.common.result.AppResult
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ResponseException
import io.ktor.client.statement.bodyAsText
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import java.io.IOException
import java.util.concurrent.CancellationException

/**
 * Extra fields in an error body are ignored rather than rejected.
 */
private val errorBodyJson = Json { ignoreUnknownKeys = true }

/** Run a network call, converting throwables to [AppError] inside an [AppResult]. */
suspend fun <T> safeApiCall(block: suspend () -> T): AppResult<T> = try {
    AppResult.Success(block())
} catch (e: ResponseException) {
    // If the body is not JSON or has no message, this is null and the exception's own text is used
    // instead.
    val serverMessage = runCatching {
        errorBodyJson.decodeFromString<ErrorBody>(e.response.bodyAsText()).message
    }.getOrNull()
    // For example, a 404 with {"message":"Not found","code":3} becomes Http(404, "Not found").
    AppResult.Failure(AppError.Http(e.response.status.value, serverMessage ?: e.message))
} catch (e: HttpRequestTimeoutException) {
    AppResult.Failure(AppError.Network)
} catch (e: IOException) {
    AppResult.Failure(AppError.Network)
} catch (e: SerializationException) {
    AppResult.Failure(AppError.Serialization(e))
} catch (e: CancellationException) {
    // Rethrown so that cancellation reaches the coroutine instead of becoming a Failure.
    throw e
} catch (e: Exception) {
    AppResult.Failure(AppError.Unknown(e))
}
