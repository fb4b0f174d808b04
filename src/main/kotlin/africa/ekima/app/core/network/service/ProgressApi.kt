/*
 * Declares suspending calls to read and patch one chapter's progress and to list a user's recent
 * topics.
 */
package africa.ekima.app.core.network.service

import africa.ekima.app.core.network.dto.ChapterProgressPatchDto
import africa.ekima.app.core.network.dto.ProgressDto
import africa.ekima.app.core.network.dto.RecentTopicDto

interface ProgressApi {
    /**
     * The nullable result lets a chapter with no progress come back as null.
     */
    suspend fun getChapterProgress(chapterId: String): ProgressDto?
    suspend fun updateChapterProgress(chapterId: String, body: ChapterProgressPatchDto): ProgressDto
    /**
     * The limit defaults to 50 when not given.
     */
    suspend fun getRecentTopics(userId: String, limit: Int = 50): List<RecentTopicDto>
}
