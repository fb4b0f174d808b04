/*
 * Fetches chapters and their resources through ChapterApi, resolving every image and audio path on
 * the way. Each call stands alone and keeps no state. markRead only reports the read and returns
 * no data.
 */
package africa.ekima.app.core.data.repository

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.data.mapper.toModel
import africa.ekima.app.core.model.Chapter
import africa.ekima.app.core.model.Resource
import africa.ekima.app.core.network.ImageUrlResolver
import africa.ekima.app.core.network.safeApiCall
import africa.ekima.app.core.network.service.ChapterApi

class ChapterRepository(
    private val chapterApi: ChapterApi,
    private val imageUrlResolver: ImageUrlResolver,
) {
    /**
     * limit defaults to 10 and is passed to the API unchanged.
     */
    suspend fun getPopular(limit: Int = 10): AppResult<List<Chapter>> =
        safeApiCall { chapterApi.getPopular(limit).map { it.toModel(imageUrlResolver) } }

    suspend fun getAll(topicId: String): AppResult<List<Chapter>> =
        safeApiCall { chapterApi.getAll(topicId).map { it.toModel(imageUrlResolver) } }

    suspend fun getBySchool(schoolId: String): AppResult<List<Chapter>> =
        safeApiCall { chapterApi.getBySchool(schoolId).map { it.toModel(imageUrlResolver) } }

    suspend fun markRead(uid: String): AppResult<Unit> = safeApiCall { chapterApi.markRead(uid) }

    /**
     * Up to limit resources are requested (50 by default). There is no page parameter, so nothing
     * beyond that one request is fetched.
     */
    suspend fun getResources(chapterId: String, limit: Int = 50): AppResult<List<Resource>> =
        safeApiCall { chapterApi.getResources(chapterId, limit).map { it.toModel(imageUrlResolver) } }
}
