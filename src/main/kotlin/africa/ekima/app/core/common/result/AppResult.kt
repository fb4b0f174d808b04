/*
 * Wraps every repository outcome. Failure is an AppResult<Nothing>, so one Failure value fits
 * whatever result type the caller expects.
 */
package africa.ekima.app.core.common.result

import africa.ekima.app.core.common.error.AppError

/** The outcome of a call: its data, or the [AppError] that stopped it. */
sealed interface AppResult<out T> {
    data class Success<out T>(val data: T) : AppResult<T>
    data class Failure(val error: AppError) : AppResult<Nothing>
}
