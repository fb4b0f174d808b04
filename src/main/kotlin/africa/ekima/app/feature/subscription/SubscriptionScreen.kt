/*
 * Draws the subscription screen from SubscriptionViewModel's single state flow and sends every
 * user action back to the ViewModel's methods. The header row stays fixed. The area below it shows
 * exactly one of loading, error, empty or the content list, checked in that order. A reload after
 * a payment is confirmed therefore swaps the whole list for the loading view. The list holds the
 * plan card, the learner's subscription, a mobile-money checkout form when the plan allows it, the
 * latest checkout or reconcile error, and one row per payment, with a check button on pending
 * ones.
 */
package africa.ekima.app.feature.subscription

import africa.ekima.app.core.designsystem.theme.EkimaCorners
import africa.ekima.app.core.designsystem.theme.EkimaElevation
import africa.ekima.app.core.designsystem.theme.EkimaSpacing
import africa.ekima.app.core.designsystem.theme.centeredContentWidth
import africa.ekima.app.core.designsystem.theme.ekimaError
import africa.ekima.app.core.designsystem.theme.ekimaSuccess
import africa.ekima.app.core.model.SubscriptionPayment
import africa.ekima.app.core.ui.component.EkimaButton
import africa.ekima.app.core.ui.component.EkimaSecondaryButton
import africa.ekima.app.core.ui.component.EkimaTextField
import africa.ekima.app.core.ui.component.SectionHeader
import africa.ekima.app.core.ui.state.EmptyContent
import africa.ekima.app.core.ui.state.ErrorContent
import africa.ekima.app.core.ui.state.LoadingContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.koin.compose.viewmodel.koinViewModel

/** The plan on offer, the learner's own subscription, a checkout and the payments made so far. */
@Composable
fun SubscriptionScreen(
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: SubscriptionViewModel = koinViewModel(),
) {
    // Collected with the lifecycle, so updates pause while the screen is not at least started.
    // Each recomposition reads one complete state snapshot.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    Column(modifier = modifier.fillMaxSize()) {
        Row(modifier = Modifier.padding(EkimaSpacing.sm), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBackClick) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
            Text("Subscription", style = MaterialTheme.typography.headlineSmall)
        }
        // Weight 1 gives the state views all the height the header row leaves. A long payment list
        // then scrolls under a header that stays put.
        val contentModifier = Modifier.weight(1f)
        when {
            uiState.isLoading -> LoadingContent(contentModifier)
            // uiState is a delegated local, so the null check above does not smart-cast
            // errorMessage; the elvis fallback only satisfies the compiler.
            uiState.errorMessage != null -> ErrorContent(uiState.errorMessage ?: "", contentModifier, onRetry = viewModel::retry)
            // isEmpty holds only once loading ended without an error and no plan came back. A
            // missing subscription or an empty payment list alone never reaches this branch.
            uiState.isEmpty -> EmptyContent("No subscription plan is on offer right now.", contentModifier)
            else -> SubscriptionContent(uiState, viewModel, contentModifier)
        }
    }
}

@Composable
private fun SubscriptionContent(uiState: SubscriptionUiState, viewModel: SubscriptionViewModel, modifier: Modifier) {
    // The when above only gets here with a plan, so this return just yields a non-null value; with
    // no plan nothing would be drawn.
    val plan = uiState.plan ?: return
    LazyColumn(
        modifier = modifier.fillMaxSize().centeredContentWidth(),
        contentPadding = PaddingValues(EkimaSpacing.base),
        verticalArrangement = Arrangement.spacedBy(EkimaSpacing.sm),
    ) {
        item {
            InfoCard {
                Text(plan.plan.name, style = MaterialTheme.typography.titleMedium)
                // Example: amount 15000.0 in "UGX" with durationMonths 12 reads "UGX 15,000 for 12
                // months".
                Text(
                    "${formatAmount(plan.price.amount, plan.price.currency)} for ${plan.plan.durationMonths} months",
                    style = MaterialTheme.typography.bodyLarge,
                    color = MaterialTheme.colorScheme.primary,
                )
            }
        }
        // The subscription card appears only when the learner's subscription loaded as non-null.
        // The plan and the payments still show without it.
        uiState.subscription?.let { mine ->
            item {
                InfoCard {
                    Text("Your plan: ${mine.accessPlan}", style = MaterialTheme.typography.titleSmall)
                    mine.subscription?.let { Text("${it.planName} · ${it.status}", style = MaterialTheme.typography.bodyMedium) }
                    (mine.subscriptionExpiresAt ?: mine.subscription?.expiresAt)?.let {
                        // Reached when subscriptionExpiresAt is set, or failing that the nested
                        // subscription's expiresAt; with both null no expiry line is drawn.
                        Text("Expires: $it", style = MaterialTheme.typography.bodyMedium)
                    }
                }
            }
        }
        // The form is drawn only when checkoutEnabled is set. This matches checkout() in the
        // ViewModel, which returns early for any other plan.
        if (plan.checkoutEnabled) {
            item {
                InfoCard {
                    Text("Pay with mobile money", style = MaterialTheme.typography.titleSmall)
                    EkimaTextField(
                        value = uiState.payerPhone,
                        onValueChange = viewModel::onPayerPhoneChange,
                        label = "Phone number",
                        modifier = Modifier.fillMaxWidth().padding(vertical = EkimaSpacing.sm),
                    )
                    // Taps while isCheckingOut is set are dropped by checkout() itself, whatever
                    // the button does with isLoading.
                    EkimaButton(onClick = viewModel::checkout, isLoading = uiState.isCheckingOut) {
                        Text("Pay ${formatAmount(plan.price.amount, plan.price.currency)}")
                    }
                }
            }
        }
        // One error line serves both checkout and reconcile failures, since both write
        // checkoutError. Typing in the phone field clears it.
        uiState.checkoutError?.let { error ->
            item { Text(error, color = ekimaError, style = MaterialTheme.typography.bodySmall) }
        }
        item { SectionHeader("Payments") }
        // The note and the items call below are both emitted; with no payments the items call adds
        // nothing.
        if (uiState.payments.isEmpty()) {
            item { Text("No payments yet.", color = MaterialTheme.colorScheme.onSurfaceVariant) }
        }
        // Keys are payment uids, which LazyColumn needs to be unique. On a successful checkout,
        // any entry with the new payment's uid is dropped before the new one is prepended, so
        // locally added payments keep that rule.
        items(uiState.payments, key = { it.uid }) { payment ->
            PaymentRow(payment, isReconciling = uiState.reconcilingUid == payment.uid, onReconcile = { viewModel.reconcile(payment) })
        }
    }
}

@Composable
private fun PaymentRow(payment: SubscriptionPayment, isReconciling: Boolean, onReconcile: () -> Unit) {
    InfoCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text("${payment.planName} · ${formatAmount(payment.amount, payment.currency)}", style = MaterialTheme.typography.titleSmall)
                Text("${payment.payerPhone} · ${payment.createdAt}", style = MaterialTheme.typography.bodySmall)
                payment.failureReason?.let { Text(it, color = ekimaError, style = MaterialTheme.typography.bodySmall) }
            }
            Text(payment.status, color = statusColor(payment.status), style = MaterialTheme.typography.labelLarge)
        }
        // Only pending payments, in any letter case, get the check button. It is disabled while
        // this row's reconcile runs, and reconcile() drops taps on other rows meanwhile.
        if (payment.status.equals(PAYMENT_PENDING, ignoreCase = true)) {
            EkimaSecondaryButton(onClick = onReconcile, enabled = !isReconciling, modifier = Modifier.padding(top = EkimaSpacing.sm)) {
                Text(if (isReconciling) "Checking…" else "Check payment")
            }
        }
    }
}

@Composable
private fun InfoCard(content: @Composable ColumnScope.() -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(EkimaCorners.card),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = EkimaElevation.card),
    ) {
        Column(modifier = Modifier.padding(EkimaSpacing.base), content = content)
    }
}

@Composable
private fun statusColor(status: String): Color = when (status.uppercase()) {
    PAYMENT_PAID -> ekimaSuccess
    PAYMENT_PENDING -> MaterialTheme.colorScheme.onSurfaceVariant
    else -> ekimaError
}

/**
 * Puts the currency code first and formats the amount with grouping and no decimals in the default
 * locale. Examples: 15000.0 with "UGX" gives "UGX 15,000", and 1234.5 rounds half up to "1,235".
 */
private fun formatAmount(amount: Double, currency: String): String = "$currency ${"%,.0f".format(amount)}"
