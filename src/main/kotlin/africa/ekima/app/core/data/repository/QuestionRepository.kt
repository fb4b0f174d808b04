/*
 * Loads quiz questions for a chapter or a topic through QuestionApi, and either id may be null.
 * Each question's type is parsed leniently, so an unrecognized one arrives as UNKNOWN instead of
 * failing.
 */
package africa.ekima.app.core.data.repository

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.data.mapper.toModel
import africa.ekima.app.core.model.Question
import africa.ekima.app.core.network.ImageUrlResolver
import africa.ekima.app.core.network.safeApiCall
import africa.ekima.app.core.network.service.QuestionApi

class QuestionRepository(
    private val questionApi: QuestionApi,
    private val imageUrlResolver: ImageUrlResolver,
) {
    suspend fun getAll(chapterId: String? = null, topicId: String? = null): AppResult<List<Question>> =
        safeApiCall { questionApi.getAll(chapterId, topicId).map { it.toModel(imageUrlResolver) } }
}
