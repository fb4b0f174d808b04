/*
 * Fetches questions over Ktor: a GET to question/all whose response body is decoded into a list of
 * DTOs.
 */
package africa.ekima.app.core.network.service

import africa.ekima.app.core.network.dto.QuestionDto
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.parameter
import io.ktor.client.request.prepareGet

class QuestionApiImpl(private val client: HttpClient) : QuestionApi {
    override suspend fun getAll(chapterId: String?, topicId: String?): List<QuestionDto> {
        val response = client.prepareGet("question/all") {
            // Ktor's parameter() omits null values, so unset filters are left out of the query.
            parameter("chapterId", chapterId)
            parameter("topicId", topicId)
        }.execute()

        return response.body<List<QuestionDto>>()
    }
}
