/*
 * Holds the subscription screen's whole state in one MutableStateFlow and changes it only through
 * update with copy, so the screen always sees a consistent snapshot. Creation starts a load that
 * fetches the plan, the learner's subscription and the payments at the same time. Checkout and
 * reconcile each set a progress flag, call the repository in viewModelScope, then clear the flag
 * and merge the result into the payment list. A reconcile that ends in PAID starts a full reload,
 * so the subscription card reflects the server's new answer.
 */
package africa.ekima.app.feature.subscription

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.data.repository.SubscriptionRepository
import africa.ekima.app.core.model.CurrentSubscriptionPlan
import africa.ekima.app.core.model.LearnerSubscription
import africa.ekima.app.core.model.SubscriptionPayment
import africa.ekima.app.core.ui.error.toUserMessage
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.UUID

/** Payment statuses on the wire. */
internal const val PAYMENT_PENDING = "PENDING"
internal const val PAYMENT_PAID = "PAID"

data class SubscriptionUiState(
    val isLoading: Boolean = true,
    val errorMessage: String? = null,
    val plan: CurrentSubscriptionPlan? = null,
    val subscription: LearnerSubscription? = null,
    val payments: List<SubscriptionPayment> = emptyList(),
    val payerPhone: String = "",
    val isCheckingOut: Boolean = false,
    val checkoutError: String? = null,
    /** Uid of the payment being reconciled, so its button shows progress. */
    val reconcilingUid: String? = null,
) {
    /**
     * Only the plan counts: a null subscription or empty payments still leave the content view
     * showing.
     */
    val isEmpty: Boolean get() = !isLoading && errorMessage == null && plan == null
}

/** Whether a payment went through is the server's word alone; this only asks and shows it. */
class SubscriptionViewModel(
    private val subscriptionRepository: SubscriptionRepository,
) : ViewModel() {
    private val _uiState = MutableStateFlow(SubscriptionUiState())
    val uiState: StateFlow<SubscriptionUiState> = _uiState.asStateFlow()

    init {
        load()
    }

    fun retry() = load()

    fun onPayerPhoneChange(phone: String) {
        _uiState.update { it.copy(payerPhone = phone, checkoutError = null) }
    }

    /** Each attempt takes a new idempotency key, so a retry after a failure is a new payment. */
    fun checkout() {
        // The state is read once and kept. The phone number sent is the one in this snapshot, so
        // edits made while the request runs do not change it.
        val s = _uiState.value
        val plan = s.plan?.takeIf { it.checkoutEnabled } ?: return
        // Only one checkout runs at a time. The flag is set before the coroutine launches, so a
        // second tap on the same thread already sees it.
        if (s.isCheckingOut) return
        if (s.payerPhone.isBlank()) {
            _uiState.update { it.copy(checkoutError = "Enter the phone number that pays.") }
            return
        }
        _uiState.update { it.copy(isCheckingOut = true, checkoutError = null) }
        viewModelScope.launch {
            val key = UUID.randomUUID().toString()
            when (val result = subscriptionRepository.checkout(plan.plan.uid, s.payerPhone, key)) {
                is AppResult.Success -> _uiState.update {
                    // The new payment goes to the top, and any entry already holding its uid is
                    // removed first, so it appears once. Example: [B, A] with result A becomes [A,
                    // B].
                    it.copy(isCheckingOut = false, payments = listOf(result.data) + it.payments.filterNot { p -> p.uid == result.data.uid })
                }
                is AppResult.Failure -> _uiState.update {
                    // The phone number stays in state, so the learner can try again straight away.
                    it.copy(isCheckingOut = false, checkoutError = result.error.toUserMessage("Couldn't start the payment."))
                }
            }
        }
    }

    /** Asks the server for a pending payment's outcome; once paid, the subscription is read again. */
    fun reconcile(payment: SubscriptionPayment) {
        // Only one payment is reconciled at a time across all rows. A call made while another runs
        // is dropped, not queued.
        if (_uiState.value.reconcilingUid != null) return
        _uiState.update { it.copy(reconcilingUid = payment.uid, checkoutError = null) }
        viewModelScope.launch {
            when (val result = subscriptionRepository.reconcilePayment(payment.uid)) {
                is AppResult.Success -> {
                    // On success only the matching payment is replaced in place, keeping the list
                    // order; if its uid is no longer listed, nothing changes.
                    _uiState.update { s ->
                        s.copy(reconcilingUid = null, payments = s.payments.map { if (it.uid == payment.uid) result.data else it })
                    }
                    // Only a PAID result, in any letter case, reloads. The reload sets isLoading,
                    // so the screen shows the loading view until all three results arrive again.
                    if (result.data.status.equals(PAYMENT_PAID, ignoreCase = true)) load()
                }
                is AppResult.Failure -> _uiState.update {
                    it.copy(reconcilingUid = null, checkoutError = result.error.toUserMessage("Couldn't check the payment."))
                }
            }
        }
    }

    private fun load() {
        // The old error is cleared, but the previous plan, subscription and payments stay in state
        // until new results replace them.
        _uiState.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            // The three requests run concurrently as children of this coroutine, so the wait is
            // about the slowest of them, not their sum.
            val plan = async { subscriptionRepository.getCurrentPlan() }
            val mine = async { subscriptionRepository.getMySubscription() }
            val payments = async { subscriptionRepository.getPayments() }
            val results = listOf(plan.await(), mine.await(), payments.await())
            // The first failure in plan, subscription, payments order supplies the message. Any
            // other failures are ignored, and on any failure none of the results is stored.
            val failure = results.filterIsInstance<AppResult.Failure>().firstOrNull()
            _uiState.update {
                if (failure != null) {
                    it.copy(isLoading = false, errorMessage = failure.error.toUserMessage("Couldn't load your subscription."))
                } else {
                    it.copy(
                        isLoading = false,
                        plan = (plan.await() as AppResult.Success).data,
                        subscription = (mine.await() as AppResult.Success).data,
                        payments = (payments.await() as AppResult.Success).data,
                    )
                }
            }
        }
    }
}
