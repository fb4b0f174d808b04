/*
 * Tests the badge and spin-wheel view models against TestBackend with a school student logged in.
 * Badge state is seeded through ProgressRepository, and BadgesViewModel's accept is then checked
 * both in uiState and on the server through BadgeRepository. The spin test makes the student
 * eligible through GamificationManager and spins with a seeded Random. It then reads the reward
 * back as the previous spin reward.
 */
package africa.ekima.app.feature.badges

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.data.gamification.GamificationManager
import africa.ekima.app.core.data.repository.BadgeRepository
import africa.ekima.app.core.data.repository.ProgressRepository
import africa.ekima.app.feature.badges.di.badgesModule
import africa.ekima.app.testing.TestBackend
import africa.ekima.app.testing.awaitValue
import kotlinx.coroutines.runBlocking
import org.junit.Test
import kotlin.random.Random
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class BadgesTest {

    @Test
    fun badgesListedAndTheEarnedOneAccepted() = TestBackend(badgesModule).use { backend ->
        val user = backend.loginSchoolStudent()
        // Any progress earns "First Steps".
        runBlocking { backend.get<ProgressRepository>().updateChapterProgress("chp-bio-1-1", notesPercent = 40) }
        val vm = backend.get<BadgesViewModel>()

        val loaded = awaitValue(vm.uiState) { !it.isLoading }
        // Four badges are listed, and exactly one of them is earned after that single progress
        // update.
        assertEquals(4, loaded.badges.size)
        val earned = loaded.badges.single { it.isEarned }
        assertEquals("EARNED", earned.status)

        vm.accept(earned)
        // The accept counts as finished once no badge is being accepted and this badge's status
        // reads RECEIVED.
        awaitValue(vm.uiState) { s -> s.acceptingUid == null && s.badges.single { it.uid == earned.uid }.status == "RECEIVED" }
        val onServer = runBlocking { backend.get<BadgeRepository>().getBadges(user.uid) } as AppResult.Success
        assertEquals("RECEIVED", onServer.data.single { it.uid == earned.uid }.status)
    }

    @Test
    fun spinRewardSubmittedAndReadBackAsThePreviousReward() = TestBackend(badgesModule).use { backend ->
        backend.loginSchoolStudent()
        val manager = backend.get<GamificationManager>()
        // Passing a score of 90 makes the student eligible, which puts an event on the manager;
        // the view model picks it up to show the wheel.
        runBlocking { manager.checkSpinEligibility(90f) }
        val vm = backend.get<GamificationViewModel>()
        assertTrue(awaitValue(vm.uiState) { it.event != null }.showsWheel)

        // The fixed seed makes the spin repeatable, and the index it lands on selects the reward
        // from SPIN_WHEEL_REWARDS.
        vm.spin(Random(7))
        val spun = awaitValue(vm.uiState) { it.spinResult != null }
        assertEquals(SPIN_WHEEL_REWARDS[spun.spinIndex!!], spun.spinResult)
        // The manager has let the event go, yet the wheel stays up to show the reward.
        assertTrue(manager.events.value.isEmpty())
        assertTrue(spun.showsWheel)

        // The server returns the reward's label as the previous spin reward.
        val previous = runBlocking { backend.get<BadgeRepository>().getPrevSpinReward() } as AppResult.Success
        assertEquals(spun.spinResult!!.label, previous.data.reward)
        vm.dismiss()
        // Dismissing clears the result, and with it the wheel is hidden.
        assertFalse(awaitValue(vm.uiState) { it.spinResult == null }.showsWheel)
    }
}
