/*
 * Reads the current plan and the learner's subscription, starts a checkout and tracks payments. A
 * checkout returns a payment whose status can then be read again with getPayment or refreshed with
 * reconcilePayment. No code here marks a payment as paid.
 */
package africa.ekima.app.core.data.repository

import africa.ekima.app.core.common.result.AppResult
import africa.ekima.app.core.data.mapper.toModel
import africa.ekima.app.core.model.CurrentSubscriptionPlan
import africa.ekima.app.core.model.LearnerSubscription
import africa.ekima.app.core.model.SubscriptionPayment
import africa.ekima.app.core.network.dto.SubscriptionCheckoutRequestDto
import africa.ekima.app.core.network.safeApiCall
import africa.ekima.app.core.network.service.SubscriptionApi

/** The paid plan and its payments; whether a payment went through is the server's word alone. */
class SubscriptionRepository(private val subscriptionApi: SubscriptionApi) {

    /**
     * A null reply means there is no current plan and is returned as Success(null).
     */
    suspend fun getCurrentPlan(): AppResult<CurrentSubscriptionPlan?> =
        safeApiCall { subscriptionApi.getCurrentPlan()?.toModel() }

    suspend fun getMySubscription(): AppResult<LearnerSubscription?> =
        safeApiCall { subscriptionApi.getMySubscription()?.toModel() }

    /** The same [idempotencyKey] never pays twice; each new attempt takes a new one. */
    suspend fun checkout(planId: String, payerPhone: String, idempotencyKey: String): AppResult<SubscriptionPayment> =
        safeApiCall {
            // Only the phone is trimmed. The key is sent exactly as given, so a retry with the
            // same key matches the first attempt.
            subscriptionApi.checkout(SubscriptionCheckoutRequestDto(planId, payerPhone.trim(), idempotencyKey))
                .payment.toModel()
        }

    suspend fun getPayments(): AppResult<List<SubscriptionPayment>> =
        safeApiCall { subscriptionApi.getPayments().map { it.toModel() } }

    suspend fun getPayment(id: String): AppResult<SubscriptionPayment> =
        safeApiCall { subscriptionApi.getPayment(id).toModel() }

    /**
     * Returns the payment carried in the reconcile response, mapped the same way as a checkout
     * result.
     */
    suspend fun reconcilePayment(id: String): AppResult<SubscriptionPayment> =
        safeApiCall { subscriptionApi.reconcilePayment(id).payment.toModel() }
}
