/*
 * Declares suspending calls that fetch a student's detail, a summary and recommended topics.
 */
package africa.ekima.app.core.network.service

import africa.ekima.app.core.network.dto.SummaryDto
import africa.ekima.app.core.network.dto.TopicDto
import africa.ekima.app.core.network.dto.UserDto

interface StudentApi {
    /**
     * This is the only call here that takes an authorization value as an argument.
     */
    suspend fun getStudentDetail(uid: String, authorization: String): UserDto
    suspend fun getSummary(): SummaryDto
    suspend fun getRecommendedTopics(studentId: String): List<TopicDto>
}
