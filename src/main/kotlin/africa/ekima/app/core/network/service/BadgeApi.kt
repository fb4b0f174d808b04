/*
 * Declares suspending calls to list a user's badges and accept one badge by uid.
 */
package africa.ekima.app.core.network.service

import africa.ekima.app.core.network.dto.BadgeDto

interface BadgeApi {
    suspend fun getAll(userId: String): List<BadgeDto>
    suspend fun accept(badgeUid: String)
}
