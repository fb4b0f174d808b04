package africa.ekima.app.core.network

import kotlinx.serialization.Serializable

/** Wire shape of error bodies returned by the API. */
@Serializable
internal data class ErrorBody(val message: String? = null)
