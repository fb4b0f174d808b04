/*
 * Implements SubscriptionApi by sending one HTTP request per method through the injected Ktor
 * client and converting each response body into that method's declared return type. The methods
 * share no state beyond the client, so they can be called in any order.
 */
package africa.ekima.app.core.network.service

import africa.ekima.app.core.network.dto.CurrentSubscriptionPlanResponseDto
import africa.ekima.app.core.network.dto.LearnerSubscriptionDto
import africa.ekima.app.core.network.dto.SubscriptionCheckoutRequestDto
import africa.ekima.app.core.network.dto.SubscriptionCheckoutResponseDto
import africa.ekima.app.core.network.dto.SubscriptionPaymentDto
import africa.ekima.app.core.network.dto.SubscriptionReconcileResponseDto

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

class SubscriptionApiImpl(private val client: HttpClient) : SubscriptionApi {

    override suspend fun getCurrentPlan(): CurrentSubscriptionPlanResponseDto =
        client.get("subscription/plans/current").body()

    override suspend fun getMySubscription(): LearnerSubscriptionDto =
        client.get("subscription/me").body()

    override suspend fun checkout(
        request: SubscriptionCheckoutRequestDto,
    ): SubscriptionCheckoutResponseDto = client.post("subscription/checkout") {
        // The JSON content type is set here so that setBody sends the request DTO as a JSON
        // payload.
        contentType(ContentType.Application.Json)
        setBody(request)
    }.body()

    /**
     * body() takes its target type from the declared return type, so the response must deserialize
     * as a list.
     */
    override suspend fun getPayments(): List<SubscriptionPaymentDto> =
        client.get("subscription/payments").body()

    override suspend fun getPayment(id: String): SubscriptionPaymentDto =
        client.get("subscription/payments/$id").body()

    /**
     * Unlike checkout, this POST sends no body or content type. Only the payment id in the path
     * selects what is reconciled.
     */
    override suspend fun reconcilePayment(id: String): SubscriptionReconcileResponseDto =
        client.post("subscription/payments/$id/reconcile").body()
}
