/*
 * Declares suspending subscription operations: reading the current plan and the learner's own
 * subscription, starting a checkout, and listing, fetching or reconciling payments by id.
 */
package africa.ekima.app.core.network.service

import africa.ekima.app.core.network.dto.CurrentSubscriptionPlanResponseDto
import africa.ekima.app.core.network.dto.LearnerSubscriptionDto
import africa.ekima.app.core.network.dto.SubscriptionCheckoutRequestDto
import africa.ekima.app.core.network.dto.SubscriptionCheckoutResponseDto
import africa.ekima.app.core.network.dto.SubscriptionPaymentDto
import africa.ekima.app.core.network.dto.SubscriptionReconcileResponseDto

interface SubscriptionApi {
    /**
     * Both plan lookups return nullable DTOs, so callers must handle having no plan or
     * subscription.
     */
    suspend fun getCurrentPlan(): CurrentSubscriptionPlanResponseDto?
    suspend fun getMySubscription(): LearnerSubscriptionDto?
    suspend fun checkout(request: SubscriptionCheckoutRequestDto): SubscriptionCheckoutResponseDto
    suspend fun getPayments(): List<SubscriptionPaymentDto>
    suspend fun getPayment(id: String): SubscriptionPaymentDto
    suspend fun reconcilePayment(id: String): SubscriptionReconcileResponseDto
}
