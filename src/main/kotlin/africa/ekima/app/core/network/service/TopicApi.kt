/*
 * Declares suspending topic queries with optional subject and name filters defaulting to null,
 * plus bookmarking by uid.
 */
package africa.ekima.app.core.network.service

import africa.ekima.app.core.network.dto.TopicDto

interface TopicApi {
    suspend fun getAll(subject: String? = null, name: String? = null): List<TopicDto>
    suspend fun getDetail(uid: String): TopicDto
    suspend fun bookmark(uid: String)
    suspend fun unbookmark(uid: String)
}
