/*
 * Implements the badge calls over a shared Ktor client, using request paths that carry no host of
 * their own.
 */
package africa.ekima.app.core.network.service

import africa.ekima.app.core.network.dto.BadgeDto
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.post

class BadgeApiImpl(private val client: HttpClient) : BadgeApi {

    override suspend fun getAll(userId: String): List<BadgeDto> =
        client.get("user/badges/$userId").body()

    override suspend fun accept(badgeUid: String) {
        // The response is discarded, so nothing returns to the caller.
        client.post("user/badge/receive/$badgeUid")
    }
}
