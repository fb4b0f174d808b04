/*
 * Wraps the badge and spin-wheel API calls in safeApiCall and maps their DTOs to models.
 * GamificationManager uses it for both the badge list and the spin flow.
 */
package africa.ekima.app.core.data.repository

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.data.mapper.toModel
import africa.ekima.app.core.model.Badge
import africa.ekima.app.core.model.PrevSpinReward
import africa.ekima.app.core.network.ImageUrlResolver
import africa.ekima.app.core.network.dto.SpinWheelRewardRequestDto
import africa.ekima.app.core.network.safeApiCall
import africa.ekima.app.core.network.service.BadgeApi
import africa.ekima.app.core.network.service.SpinWheelApi

/** The learner's badges and spin-wheel rewards. */
class BadgeRepository(
    private val badgeApi: BadgeApi,
    private val spinWheelApi: SpinWheelApi,
    private val imageUrlResolver: ImageUrlResolver,
) {
    suspend fun getBadges(userId: String): AppResult<List<Badge>> =
        safeApiCall { badgeApi.getAll(userId).map { it.toModel(imageUrlResolver) } }

    /**
     * Marks the badge accepted on the server; the result carries no data.
     */
    suspend fun acceptBadge(badgeUid: String): AppResult<Unit> = safeApiCall { badgeApi.accept(badgeUid) }

    /**
     * coins and gems go out as the wire fields coin and gem. Either may be null, so a reward can
     * carry only one of them.
     */
    suspend fun submitSpinReward(coins: Int? = null, gems: Int? = null): AppResult<Unit> =
        safeApiCall { spinWheelApi.submitReward(SpinWheelRewardRequestDto(coin = coins, gem = gems)) }

    /**
     * Returns the last reward, whose createdAt GamificationManager checks against today to allow
     * one spin per day.
     */
    suspend fun getPrevSpinReward(): AppResult<PrevSpinReward> =
        safeApiCall { spinWheelApi.getPrevReward().toModel() }
}
