/*
 * Holds the state behind the gamification overlay: the manager's queue of events, merged with this
 * view model's own spin and submit state. uiState exposes only the first queued event, so events
 * show one at a time in queue order. acceptBadge and spin each send one request through the
 * manager and keep isSubmitting set until it returns. dismiss resets the local state and, unless a
 * reward was claimed, asks the manager to drop the event being shown.
 */
package africa.ekima.app.feature.badges

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.data.gamification.GamificationEvent
import africa.ekima.app.core.data.gamification.GamificationManager
import africa.ekima.app.core.model.Badge
import africa.ekima.app.core.ui.error.toUserMessage
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlin.random.Random

/** One slice of the wheel: some coins or some gems. */
data class SpinReward(val coins: Int? = null, val gems: Int? = null) {
    /**
     * Coins take precedence when both are set; otherwise the label shows the gems value.
     */
    val label: String get() = if (coins != null) "$coins coins" else "$gems gems"
}

/** The wheel's slices, clockwise from the pointer. */
val SPIN_WHEEL_REWARDS = listOf(
    SpinReward(coins = 10), SpinReward(gems = 1), SpinReward(coins = 20),
    SpinReward(gems = 2), SpinReward(coins = 50), SpinReward(gems = 5),
)

data class GamificationUiState(
    /** The first event waiting to be shown, or null. */
    val event: GamificationEvent? = null,
    /** The slice drawn by the spin in progress or done, or null before a spin. */
    val spinIndex: Int? = null,
    /** The reward the server took; shown until the wheel is closed. */
    val spinResult: SpinReward? = null,
    val isSubmitting: Boolean = false,
    val errorMessage: String? = null,
) {
    /** The wheel stays up from the spin's offer until it is closed, even after the event is handled. */
    val showsWheel: Boolean get() = spinIndex != null || event == GamificationEvent.SpinAvailable
}

/**
 * This is the part of the overlay state owned here. It is kept apart so that combine rebuilds
 * GamificationUiState whenever either it or the manager's events change.
 */
private data class LocalState(
    val spinIndex: Int? = null,
    val spinResult: SpinReward? = null,
    val isSubmitting: Boolean = false,
    val errorMessage: String? = null,
)

class GamificationViewModel(
    private val gamificationManager: GamificationManager,
) : ViewModel() {
    private val localState = MutableStateFlow(LocalState())

    /**
     * Started eagerly, so the combined state stays current for the view model's whole life, not
     * only while the overlay observes it.
     */
    val uiState: StateFlow<GamificationUiState> = combine(gamificationManager.events, localState) { events, local ->
        GamificationUiState(
            event = events.firstOrNull(),
            spinIndex = local.spinIndex,
            spinResult = local.spinResult,
            isSubmitting = local.isSubmitting,
            errorMessage = local.errorMessage,
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, GamificationUiState())

    fun acceptBadge(badge: Badge) {
        // A second accept while one is in flight is ignored.
        if (localState.value.isSubmitting) return
        localState.update { it.copy(isSubmitting = true, errorMessage = null) }
        viewModelScope.launch {
            val result = gamificationManager.acceptBadge(badge)
            localState.update {
                it.copy(
                    isSubmitting = false,
                    errorMessage = (result as? AppResult.Failure)?.error?.toUserMessage("Couldn't accept the badge."),
                )
            }
        }
    }

    /** Draws a slice at random and submits its reward; a failed submit can be spun again. */
    fun spin(random: Random = Random.Default) {
        val local = localState.value
        // No spin is allowed while a submit runs or once a reward has been claimed. After a
        // failure, spinResult is still null, so spinning again is allowed.
        if (local.isSubmitting || local.spinResult != null) return
        // A caller may pass its own Random; the default draws uniformly from 0 up to, but not
        // including, the number of slices (0 to 5 for six).
        val index = random.nextInt(SPIN_WHEEL_REWARDS.size)
        val reward = SPIN_WHEEL_REWARDS[index]
        // spinIndex is set before the request, so the wheel starts turning immediately while the
        // server call runs.
        localState.update { it.copy(spinIndex = index, isSubmitting = true, errorMessage = null) }
        viewModelScope.launch {
            // The drawn slice's reward goes to the server, and the UI reveals it only once this
            // call succeeds.
            when (val result = gamificationManager.submitSpinReward(coins = reward.coins, gems = reward.gems)) {
                is AppResult.Success -> localState.update { it.copy(isSubmitting = false, spinResult = reward) }
                is AppResult.Failure -> localState.update {
                    // Clearing spinIndex unlocks the wheel's buttons and leaves showsWheel
                    // depending only on whether the event is SpinAvailable, so the user can spin
                    // again.
                    it.copy(
                        spinIndex = null,
                        isSubmitting = false,
                        errorMessage = result.error.toUserMessage("Couldn't claim your reward."),
                    )
                }
            }
        }
    }

    /**
     * Closes whatever is shown. An unspun wheel is let go; an unaccepted badge stays EARNED and can
     * be accepted on the badges screen.
     */
    fun dismiss() {
        // Ignored mid-request, so an accept or spin in flight cannot write its result into a state
        // that was just reset.
        if (localState.value.isSubmitting) return
        // This must be read before the reset below wipes spinResult.
        val spun = localState.value.spinResult != null
        localState.value = LocalState()
        // The event is read through uiState, which is built from the manager's events; when the
        // queue is empty there is nothing to dismiss.
        val event = uiState.value.event ?: return
        // When a reward was claimed, the manager's dismiss is not called for the event.
        if (!spun) gamificationManager.dismiss(event)
    }
}
