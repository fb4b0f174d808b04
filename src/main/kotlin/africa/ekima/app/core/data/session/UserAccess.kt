package africa.ekima.app.core.data.session

import africa.ekima.app.core.model.User
import java.time.Instant

/** A self-registered learner, as opposed to one whose account a school manages. */
val User.isIndependentAccount: Boolean
    get() = accountManagementType.equals("INDEPENDENT", ignoreCase = true)

/**
 * A paid plan that the server granted and that has not run out. A plan with an expiry that can't be
 * read counts as run out.
 */
val User.hasActiveSubscription: Boolean
    get() = accessPlan.equals("PREMIUM", ignoreCase = true) &&
        (subscriptionExpiresAt == null ||
            runCatching { Instant.parse(subscriptionExpiresAt).isAfter(Instant.now()) }.getOrDefault(false))
