/*
 * Queues reward events for the overlay. checkBadges and checkSpinEligibility query BadgeRepository
 * and append events to one StateFlow list, while acceptBadge, submitSpinReward and dismiss remove
 * them. All callers share the event list and the set of offered badges. reset empties the list but
 * keeps the set, so a badge offered once is not offered again while the process runs.
 */
package africa.ekima.app.core.data.gamification

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.data.repository.BadgeRepository
import africa.ekima.app.core.model.Badge
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import java.time.LocalDate
import java.time.ZoneOffset

/** Something the overlay shows the learner once. */
sealed interface GamificationEvent {
    data class BadgeEarned(val badge: Badge) : GamificationEvent
    data object SpinAvailable : GamificationEvent
}

/**
 * Turns the learner's progress into rewards: badges newly earned and a daily spin of the wheel
 * for a good quiz score. Events wait in [events], first come first shown, until handled.
 */
class GamificationManager(private val badgeRepository: BadgeRepository) {

    private val _events = MutableStateFlow<List<GamificationEvent>>(emptyList())
    val events: StateFlow<List<GamificationEvent>> = _events.asStateFlow()

    /** userId to badge uid of every badge already offered, so each is offered once. */
    private val offeredBadges = mutableSetOf<Pair<String, String>>()

    /**
     * Fetches the user's badges and queues each one whose status is EARNED (any case) and that was
     * not offered before. A failed fetch returns quietly and changes nothing.
     */
    suspend fun checkBadges(userId: String) {
        val badges = (badgeRepository.getBadges(userId) as? AppResult.Success)?.data ?: return
        val newlyEarned = synchronized(offeredBadges) {
            // Set.add returns false for a pair already present, so filter keeps a badge only the
            // first time it is seen. For example, if badge b1 comes back EARNED on two calls, only
            // the first call queues it. The lock makes the check and the add one step when calls
            // overlap.
            badges.filter { it.status.equals(EARNED, ignoreCase = true) && offeredBadges.add(userId to it.uid) }
        }
        // update applies the append atomically, so a concurrent dismiss is not lost.
        if (newlyEarned.isNotEmpty()) _events.update { it + newlyEarned.map(GamificationEvent::BadgeEarned) }
    }

    /** A score of [SPIN_SCORE_PERCENT] or more earns one spin a day (UTC). */
    suspend fun checkSpinEligibility(scorePercent: Float) {
        if (scorePercent < SPIN_SCORE_PERCENT) return
        // At most one SpinAvailable waits at a time.
        if (_events.value.contains(GamificationEvent.SpinAvailable)) return
        // If the previous reward cannot be fetched, no spin is offered.
        val previous = (badgeRepository.getPrevSpinReward() as? AppResult.Success)?.data ?: return
        val today = LocalDate.now(ZoneOffset.UTC).toString()
        // createdAt is matched as text against today's ISO date (yyyy-MM-dd in UTC). A null
        // createdAt counts as no spin today, so a spin is offered.
        if (previous.createdAt?.startsWith(today) == true) return
        _events.update { it + GamificationEvent.SpinAvailable }
    }

    /**
     * The event is removed only on Success. On Failure it stays queued for another try. Removal
     * matches by equality, so the Badge passed in must equal the one that was queued.
     */
    suspend fun acceptBadge(badge: Badge): AppResult<Unit> =
        badgeRepository.acceptBadge(badge.uid).also { if (it is AppResult.Success) dismiss(GamificationEvent.BadgeEarned(badge)) }

    suspend fun submitSpinReward(coins: Int? = null, gems: Int? = null): AppResult<Unit> =
        badgeRepository.submitSpinReward(coins, gems).also { if (it is AppResult.Success) dismiss(GamificationEvent.SpinAvailable) }

    /**
     * List minus an element drops its first equal occurrence. If no event matches, the list is
     * unchanged.
     */
    fun dismiss(event: GamificationEvent) {
        _events.update { it - event }
    }

    /**
     * Only waiting events are cleared. offeredBadges is left as it is.
     */
    fun reset() {
        _events.value = emptyList()
    }

    private companion object {
        const val EARNED = "EARNED"
        /**
         * The score is compared as a percentage: 80 earns a spin, 79.9 does not.
         */
        const val SPIN_SCORE_PERCENT = 80f
    }
}
