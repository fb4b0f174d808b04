package africa.ekima.app.core.common.result

import africa.ekima.app.core.common.error.AppError

/** The outcome of a call: its data, or the [AppError] that stopped it. */
sealed interface AppResult<out T> {
    data class Success<out T>(val data: T) : AppResult<T>
    data class Failure(val error: AppError) : AppResult<Nothing>
}

/** Maps the data of a success; a failure passes through unchanged. */
inline fun <T, R> AppResult<T>.map(transform: (T) -> R): AppResult<R> = when (this) {
    is AppResult.Success -> AppResult.Success(transform(data))
    is AppResult.Failure -> this
}
