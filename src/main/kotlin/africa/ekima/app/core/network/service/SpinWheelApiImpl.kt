/*
 * Implements SpinWheelApi on an injected Ktor HttpClient: one call posts a reward as JSON and
 * ignores the response, the other reads the previous reward back.
 */
package africa.ekima.app.core.network.service

import africa.ekima.app.core.network.dto.PrevSpinRewardDto
import africa.ekima.app.core.network.dto.SpinWheelRewardRequestDto
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

class SpinWheelApiImpl(private val client: HttpClient) : SpinWheelApi {
    override suspend fun submitReward(body: SpinWheelRewardRequestDto) {
        client.post("spin-wheel") {
            // The JSON content type tells Ktor's content negotiation how to serialize the DTO
            // given to setBody.
            contentType(ContentType.Application.Json)
            setBody(body)
        }
    }

    /**
     * body() deserializes the response into PrevSpinRewardDto.
     */
    override suspend fun getPrevReward(): PrevSpinRewardDto =
        client.get("spin-wheel/prev-reward").body()
}
