/*
 * Implements ChapterApi with a Ktor HttpClient: each method sends one GET or POST to a relative
 * chapter path and, for GETs, turns the response body into a DTO list.
 */
package africa.ekima.app.core.network.service

import africa.ekima.app.core.network.dto.ChapterDto
import africa.ekima.app.core.network.dto.ResourceDto
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post

class ChapterApiImpl(private val client: HttpClient) : ChapterApi {

    override suspend fun getPopular(limit: Int): List<ChapterDto> =
        client.get("chapter/popular") { parameter("limit", limit) }.body()

    override suspend fun getAll(topicId: String): List<ChapterDto> =
        client.get("chapter/all") {
            parameter("topicId", topicId)
        }.body()

    /**
     * Shares the "chapter/all" endpoint with getAll and differs only in filtering by the schoolId
     * query parameter.
     */
    override suspend fun getBySchool(schoolId: String): List<ChapterDto> =
        client.get("chapter/all") { parameter("schoolId", schoolId) }.body()

    override suspend fun markRead(uid: String) {
        // The response is neither read nor checked here.
        client.post("chapter/read/$uid")
    }

    override suspend fun getResources(chapterId: String, limit: Int): List<ResourceDto> =
        client.get("chapter/resources/$chapterId") {
            parameter("limit", limit)
        }.body()
}
