/*
 * Topic calls are made through a Ktor HttpClient: GET requests fetch topic lists and details and
 * decode the response body into TopicDto, while POST and DELETE on one bookmark path add or remove
 * a bookmark.
 */
package africa.ekima.app.core.network.service

import africa.ekima.app.core.network.dto.TopicDto
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post

class TopicApiImpl(private val client: HttpClient) : TopicApi {

    override suspend fun getAll(subject: String?, name: String?): List<TopicDto> =
        client.get("topic/all") {
            // Ktor's parameter adds nothing for a null value, so a null subject or name leaves
            // that filter out of the query string.
            parameter("subject", subject)
            parameter("name", name)
        }.body()

    override suspend fun getDetail(uid: String): TopicDto =
        client.get("topic/detail/$uid").body()

    /**
     * The response is not read; bookmark and unbookmark differ only in the HTTP method used on
     * topic/bookmark/{uid}.
     */
    override suspend fun bookmark(uid: String) {
        client.post("topic/bookmark/$uid")
    }

    override suspend fun unbookmark(uid: String) {
        client.delete("topic/bookmark/$uid")
    }
}
