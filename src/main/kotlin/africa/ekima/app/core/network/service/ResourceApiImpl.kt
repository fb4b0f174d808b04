/*
 * Implements ResourceApi with a Ktor HttpClient. The listing calls GET relative resource paths and
 * deserialize the body into a paged list of resources. The bookmark changes send POST or DELETE to
 * the same uid-keyed path and discard the reply.
 */
package africa.ekima.app.core.network.service

import africa.ekima.app.core.network.dto.PagedResponseDto
import africa.ekima.app.core.network.dto.ResourceDto
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post

class ResourceApiImpl(private val client: HttpClient) : ResourceApi {
    override suspend fun getAll(name: String?, type: String?, page: Int, limit: Int) =
        client.get("resource/all") {
            // Ktor skips a null parameter value, so a null name or type sends no filter for it.
            parameter("name", name)
            parameter("type", type)
            parameter("page", page)
            parameter("limit", limit)
        }.body<PagedResponseDto<ResourceDto>>()

    override suspend fun getBookmarks() =
        client.get("resource/bookmarks").body<PagedResponseDto<ResourceDto>>()

    override suspend fun bookmark(uid: String) {
        client.post("resource/bookmark/$uid")
    }

    override suspend fun unbookmark(uid: String) {
        client.delete("resource/bookmark/$uid")
    }
}
