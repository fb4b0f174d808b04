/*
 * Fetches student data with GET requests on the injected Ktor HttpClient, decoding each body into
 * the declared DTO; relative paths leave host and defaults to the client's configuration.
 */
package africa.ekima.app.core.network.service

import africa.ekima.app.core.network.dto.SummaryDto
import africa.ekima.app.core.network.dto.TopicDto
import africa.ekima.app.core.network.dto.UserDto
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.http.HttpHeaders

class StudentApiImpl(
    private val client: HttpClient,
) : StudentApi {

    override suspend fun getStudentDetail(uid: String, authorization: String): UserDto =
        client.get("student/detail/$uid") {
            // Only this call sets Authorization itself; the caller passes the whole header value.
            header(HttpHeaders.Authorization, authorization)
        }.body()

    override suspend fun getSummary(): SummaryDto =
        client.get("student/summary").body()

    override suspend fun getRecommendedTopics(studentId: String): List<TopicDto> =
        client.get("student/recommended/topics/$studentId").body()
}
