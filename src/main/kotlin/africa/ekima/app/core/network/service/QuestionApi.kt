/*
 * Declares a suspending fetch of question DTOs, optionally filtered by chapter and topic.
 */
package africa.ekima.app.core.network.service

import africa.ekima.app.core.network.dto.QuestionDto

interface QuestionApi {
    suspend fun getAll(chapterId: String? = null, topicId: String? = null): List<QuestionDto>
}
