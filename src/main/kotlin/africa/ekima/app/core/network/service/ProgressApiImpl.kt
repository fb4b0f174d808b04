/*
 * Reads and patches a chapter's progress and lists a user's recent topics by sending HTTP calls
 * through the injected Ktor client and turning each response body into the matching DTO.
 */
package africa.ekima.app.core.network.service

import africa.ekima.app.core.network.dto.ChapterProgressPatchDto
import africa.ekima.app.core.network.dto.ProgressDto
import africa.ekima.app.core.network.dto.RecentTopicDto
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.patch
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

/**
 * Ktor implementation of [ProgressApi].
 */
class ProgressApiImpl(private val client: HttpClient) : ProgressApi {

    /**
     * The chapter id becomes the last path segment, and body() reads the response as a
     * ProgressDto.
     */
    override suspend fun getChapterProgress(chapterId: String): ProgressDto =
        client.get("progress/chapter/$chapterId").body()

    override suspend fun updateChapterProgress(
        chapterId: String,
        body: ChapterProgressPatchDto
    ): ProgressDto =
        client.patch("progress/chapter/$chapterId") {
            // Marking the body as JSON lets the client's content negotiation serialize the DTO
            // passed to setBody.
            contentType(ContentType.Application.Json)
            setBody(body)
        }.body()

    override suspend fun getRecentTopics(userId: String, limit: Int): List<RecentTopicDto> =
        client.get("progress/recent-topics/$userId") {
            // Sent as a query parameter, so a limit of 5 yields
            // progress/recent-topics/{userId}?limit=5.
            parameter("limit", limit)
        }.body()
}
