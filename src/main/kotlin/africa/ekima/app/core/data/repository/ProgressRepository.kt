/*
 * Reads and patches chapter progress and lists recently opened topics. A patch carries only the
 * parts given, so notes, video, activity and quiz can each be updated alone. The server replies
 * with the resulting progress.
 */
package africa.ekima.app.core.data.repository

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.data.mapper.toModel
import africa.ekima.app.core.model.Progress
import africa.ekima.app.core.model.RecentTopic
import africa.ekima.app.core.network.ImageUrlResolver
import africa.ekima.app.core.network.dto.ChapterProgressPatchDto
import africa.ekima.app.core.network.safeApiCall
import africa.ekima.app.core.network.service.ProgressApi

class ProgressRepository(
    private val progressApi: ProgressApi,
    private val imageUrlResolver: ImageUrlResolver,
) {
    /**
     * A null reply means no progress yet and is returned as Success(null), not as a failure.
     */
    suspend fun getChapterProgress(chapterId: String): AppResult<Progress?> =
        safeApiCall { progressApi.getChapterProgress(chapterId)?.toModel() }

    /** Sends only the parts given; an activity counts as the chapter's experiment. */
    suspend fun updateChapterProgress(
        chapterId: String,
        notesPercent: Int? = null,
        videoPercent: Int? = null,
        activityPercent: Int? = null,
        quizScore: Int? = null,
    ): AppResult<Progress> = safeApiCall {
        // activityPercent goes out as experiment and quizScore as quiz. For example,
        // updateChapterProgress(id, videoPercent = 40) fills only video and leaves the other three
        // null.
        progressApi.updateChapterProgress(
            chapterId,
            ChapterProgressPatchDto(
                notes = notesPercent,
                video = videoPercent,
                quiz = quizScore,
                experiment = activityPercent,
            ),
        ).toModel()
    }

    /**
     * limit defaults to 50 and is passed through unchanged.
     */
    suspend fun getRecentTopics(userId: String, limit: Int = 50): AppResult<List<RecentTopic>> =
        safeApiCall { progressApi.getRecentTopics(userId, limit).map { it.toModel(imageUrlResolver) } }
}
