/*
 * Declares suspending calls that submit a spin-wheel reward and fetch the previous reward.
 */
package africa.ekima.app.core.network.service

import africa.ekima.app.core.network.dto.PrevSpinRewardDto
import africa.ekima.app.core.network.dto.SpinWheelRewardRequestDto

interface SpinWheelApi {
    suspend fun submitReward(body: SpinWheelRewardRequestDto)
    suspend fun getPrevReward(): PrevSpinRewardDto
}
