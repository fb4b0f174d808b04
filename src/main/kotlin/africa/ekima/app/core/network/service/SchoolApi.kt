/*
 * Declares suspending calls that fetch all schools, and one stream's details by its id.
 */
package africa.ekima.app.core.network.service

import africa.ekima.app.core.network.dto.SchoolDto
import africa.ekima.app.core.network.dto.StreamDto

interface SchoolApi {
    suspend fun getAllSchools(): List<SchoolDto>
    suspend fun getStreamDetail(streamId: String): StreamDto
}
