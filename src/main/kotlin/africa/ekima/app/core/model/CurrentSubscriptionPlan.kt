/*
 * Pairs a plan with its price and a checkout-enabled flag.
 */
package africa.ekima.app.core.model

data class CurrentSubscriptionPlan(
    val plan: SubscriptionPlan,
    val price: SubscriptionPrice,
    val checkoutEnabled: Boolean
)
