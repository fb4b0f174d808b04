/*
 * Searches and bookmarks learning resources. The list calls return a PagedResult that keeps the
 * server's pagination, while bookmark and unbookmark return no data.
 */
package africa.ekima.app.core.data.repository

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.data.mapper.toModel
import africa.ekima.app.core.model.PagedResult
import africa.ekima.app.core.model.Resource
import africa.ekima.app.core.network.ImageUrlResolver
import africa.ekima.app.core.network.safeApiCall
import africa.ekima.app.core.network.service.ResourceApi

class ResourceRepository(
    private val resourceApi: ResourceApi,
    private val imageUrlResolver: ImageUrlResolver,
) {
    /** [type] is a wire value (see toApiValue); null [q] or [type] doesn't filter. */
    suspend fun getAll(q: String? = null, type: String? = null, page: Int = 1, limit: Int = 20): AppResult<PagedResult<Resource>> =
        safeApiCall { resourceApi.getAll(q, type, page, limit).toModel { it.toModel(imageUrlResolver) } }

    /**
     * Takes no page or limit, so only the one page the API returns is mapped.
     */
    suspend fun getBookmarks(): AppResult<PagedResult<Resource>> =
        safeApiCall { resourceApi.getBookmarks().toModel { it.toModel(imageUrlResolver) } }

    /**
     * bookmark and unbookmark are separate calls, not a toggle, so the caller has to know the
     * current state.
     */
    suspend fun bookmark(uid: String): AppResult<Unit> = safeApiCall { resourceApi.bookmark(uid) }

    suspend fun unbookmark(uid: String): AppResult<Unit> = safeApiCall { resourceApi.unbookmark(uid) }
}
