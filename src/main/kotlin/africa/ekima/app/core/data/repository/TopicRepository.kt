/*
 * Lists, loads and bookmarks topics. Every topic comes back with its thumbnail resolved and
 * progress left null.
 */
package africa.ekima.app.core.data.repository

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.data.mapper.toModel
import africa.ekima.app.core.model.Topic
import africa.ekima.app.core.network.ImageUrlResolver
import africa.ekima.app.core.network.safeApiCall
import africa.ekima.app.core.network.service.TopicApi

class TopicRepository(
    private val topicApi: TopicApi,
    private val imageUrlResolver: ImageUrlResolver,
) {
    /**
     * subject and name may be null and are passed to the API as they are.
     */
    suspend fun getAll(subject: String? = null, name: String? = null): AppResult<List<Topic>> =
        safeApiCall { topicApi.getAll(subject, name).map { it.toModel(imageUrlResolver) } }

    suspend fun getDetail(uid: String): AppResult<Topic> =
        safeApiCall { topicApi.getDetail(uid).toModel(imageUrlResolver) }

    /**
     * bookmark and unbookmark are separate calls, not a toggle.
     */
    suspend fun bookmark(uid: String): AppResult<Unit> = safeApiCall { topicApi.bookmark(uid) }

    suspend fun unbookmark(uid: String): AppResult<Unit> = safeApiCall { topicApi.unbookmark(uid) }
}
