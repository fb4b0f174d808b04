/*
 * Issues GET requests through the injected HttpClient and deserializes each response body into the
 * method's declared return type.
 */
package africa.ekima.app.core.network.service

import africa.ekima.app.core.network.dto.SchoolDto
import africa.ekima.app.core.network.dto.StreamDto
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get

class SchoolApiImpl(private val client: HttpClient) : SchoolApi {
    override suspend fun getAllSchools(): List<SchoolDto> = client.get("school/all").body()

    /**
     * The id forms the last path segment, so "42" requests school/stream/42.
     */
    override suspend fun getStreamDetail(streamId: String): StreamDto =
        client.get("school/stream/$streamId").body()

}
