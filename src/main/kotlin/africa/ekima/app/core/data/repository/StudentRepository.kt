/*
 * Loads a student's detail, their summary figures and recommended topics through StudentApi,
 * resolving image paths.
 */
package africa.ekima.app.core.data.repository

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.data.mapper.toModel
import africa.ekima.app.core.model.Summary
import africa.ekima.app.core.model.Topic
import africa.ekima.app.core.model.User
import africa.ekima.app.core.network.ImageUrlResolver
import africa.ekima.app.core.network.safeApiCall
import africa.ekima.app.core.network.service.StudentApi

class StudentRepository(
    private val studentApi: StudentApi,
    private val imageUrlResolver: ImageUrlResolver,
) {
    /** [accessToken] is sent as the bearer credentials of this one call. */
    suspend fun getStudentDetail(uid: String, accessToken: String): AppResult<User> =
        safeApiCall { studentApi.getStudentDetail(uid, "Bearer $accessToken").toModel(imageUrlResolver) }

    /**
     * Takes no user id; the API call alone decides whose summary it returns.
     */
    suspend fun getSummary(): AppResult<Summary> = safeApiCall { studentApi.getSummary().toModel() }

    /**
     * studentId is passed straight to the API. Each topic arrives with progress left null by the
     * mapper.
     */
    suspend fun getRecommendedTopics(studentId: String): AppResult<List<Topic>> =
        safeApiCall { studentApi.getRecommendedTopics(studentId).map { it.toModel(imageUrlResolver) } }
}
