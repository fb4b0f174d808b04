/*
 * Walks an independent learner through subscription checkout with the SubscriptionViewModel that
 * subscriptionModule provides. It checks that checkout is refused without a payer phone, that each
 * attempt with a phone creates a new PENDING payment, and that reconciling a payment leaves it
 * pending and the access plan FREE. The view model is driven by direct calls and observed through
 * awaitValue on uiState.
 */
package africa.ekima.app.feature.subscription

import africa.ekima.app.feature.subscription.di.subscriptionModule
import africa.ekima.app.testing.TestBackend
import africa.ekima.app.testing.awaitValue
import org.junit.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotEquals
import kotlin.test.assertTrue

class SubscriptionTest {

    @Test
    fun checkoutStaysPendingAfterReconcile() = TestBackend(subscriptionModule).use { backend ->
        backend.loginIndependent()
        val vm = backend.get<SubscriptionViewModel>()
        val loaded = awaitValue(vm.uiState) { !it.isLoading }
        assertTrue(loaded.plan!!.checkoutEnabled)
        assertEquals("FREE", loaded.subscription!!.accessPlan)

        // Without a phone there is no attempt.
        vm.checkout()
        assertTrue(vm.uiState.value.checkoutError != null && vm.uiState.value.payments.isEmpty())

        // The same number as TestBackend.INDEPENDENT_PHONE.
        vm.onPayerPhoneChange("0700000001")
        vm.checkout()
        val first = awaitValue(vm.uiState) { it.payments.size == 1 && !it.isCheckingOut }.payments.single()
        assertEquals("PENDING", first.status)
        // Each attempt takes a new idempotency key, so a second attempt is a second payment.
        vm.checkout()
        // Takes the first entry, which the test expects to be the newer attempt.
        val second = awaitValue(vm.uiState) { it.payments.size == 2 && !it.isCheckingOut }.payments.first()
        assertNotEquals(first.uid, second.uid)

        vm.reconcile(first)
        // reconcilingUid going back to null marks the end of the reconcile call.
        val after = awaitValue(vm.uiState) { it.reconcilingUid == null }
        assertEquals("PENDING", after.payments.single { it.uid == first.uid }.status)
        assertEquals("FREE", after.subscription!!.accessPlan)
    }
}
