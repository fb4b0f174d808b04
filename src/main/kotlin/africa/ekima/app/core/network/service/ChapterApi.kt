/*
 * Declares suspending chapter calls for popular, per-topic and per-school listings, marking a
 * chapter read and fetching its resources.
 */
package africa.ekima.app.core.network.service

import africa.ekima.app.core.network.dto.ChapterDto
import africa.ekima.app.core.network.dto.ResourceDto

interface ChapterApi {
    /**
     * Defaults pass 10 for popular chapters and 50 for resources unless the caller gives another
     * limit.
     */
    suspend fun getPopular(limit: Int = 10): List<ChapterDto>
    suspend fun getAll(topicId: String): List<ChapterDto>
    suspend fun getBySchool(schoolId: String): List<ChapterDto>
    suspend fun markRead(uid: String)
    suspend fun getResources(chapterId: String, limit: Int = 50): List<ResourceDto>
}
