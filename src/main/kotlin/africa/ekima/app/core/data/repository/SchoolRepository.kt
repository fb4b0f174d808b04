/*
 * Lists all schools and loads one stream with its subjects, resolving logos and thumbnails.
 */
package africa.ekima.app.core.data.repository

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.data.mapper.toModel
import africa.ekima.app.core.model.School
import africa.ekima.app.core.model.Stream
import africa.ekima.app.core.network.ImageUrlResolver
import africa.ekima.app.core.network.safeApiCall
import africa.ekima.app.core.network.service.SchoolApi

class SchoolRepository(
    private val schoolApi: SchoolApi,
    private val imageUrlResolver: ImageUrlResolver,
) {
    /**
     * Fetches every school in a single call, with no filter or paging.
     */
    suspend fun getAllSchools(): AppResult<List<School>> =
        safeApiCall { schoolApi.getAllSchools().map { it.toModel(imageUrlResolver) } }

    /**
     * The stream's subjects are mapped along with it.
     */
    suspend fun getStreamDetail(streamId: String): AppResult<Stream> =
        safeApiCall { schoolApi.getStreamDetail(streamId).toModel(imageUrlResolver) }
}
