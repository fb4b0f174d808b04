/*
 * Declares a paged resource search by name and type, which defaults to page 1 with 20 items, plus
 * listing, adding and removing bookmarks by uid.
 */
package africa.ekima.app.core.network.service

import africa.ekima.app.core.network.dto.PagedResponseDto
import africa.ekima.app.core.network.dto.ResourceDto

interface ResourceApi {
    suspend fun getAll(
        name: String? = null,
        type: String? = null,
        page: Int = 1,
        limit: Int = 20
    ): PagedResponseDto<ResourceDto>

    suspend fun getBookmarks(): PagedResponseDto<ResourceDto>
    suspend fun bookmark(uid: String)
    suspend fun unbookmark(uid: String)
}
