/*
 * Renders a searchable help page as one scrolling lazy list: a title, a search field, the FAQ
 * entries that match the query, then a contact card. HelpScreen holds the two pieces of screen
 * state, the query text and the uid of the single open FAQ, and recomputes the visible list from
 * the query on each recomposition. FaqRow reports taps through onToggle back to HelpScreen, which
 * decides which row is expanded, so at most one answer shows at a time. ContactUsCard builds its
 * rows through ContactLink, which passes a URI to the platform's URI handler when tapped.
 */
package africa.ekima.app.feature.help

import africa.ekima.app.core.designsystem.theme.EkimaCorners
import africa.ekima.app.core.designsystem.theme.EkimaElevation
import africa.ekima.app.core.designsystem.theme.EkimaSpacing
import africa.ekima.app.core.designsystem.theme.centeredContentWidth
import africa.ekima.app.core.designsystem.theme.ekimaPrimary
import africa.ekima.app.core.ui.component.EkimaTextField
import africa.ekima.app.core.ui.component.ekimaHoverLift

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Email
import androidx.compose.material.icons.outlined.ExpandLess
import androidx.compose.material.icons.outlined.ExpandMore
import androidx.compose.material.icons.outlined.Phone
import androidx.compose.material.icons.outlined.SearchOff
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Help: a search bar that live-filters FAQs, accordion items revealed with
 * animateContentSize, and a Contact Us card.
 */
@Composable
fun HelpScreen(modifier: Modifier = Modifier) {
    // rememberSaveable keeps the query across configuration changes, so rotating the device does
    // not clear the search.
    var query by rememberSaveable { mutableStateOf("") }
    // Holding one uid instead of a flag per row is what limits the accordion to a single open
    // item, and null means every row is collapsed. The uid outlives filtering, so a row filtered
    // out while open comes back expanded once it matches again.
    var expandedUid by rememberSaveable { mutableStateOf<String?>(null) }

    // A blank query, whether empty or only whitespace, skips filtering and shows every FAQ.
    // Otherwise an entry stays if the query appears, ignoring case, in its question or its answer.
    // For example, "PAY" keeps an entry whose answer mentions "payments".
    val visible = if (query.isBlank()) FAQS else {
        FAQS.filter {
            it.question.contains(query, ignoreCase = true) || it.answer.contains(query, ignoreCase = true)
        }
    }

    // The header, the search field, the section labels and the contact card are separate item
    // blocks, so the FAQ rows sit between them in the same list.
    LazyColumn(
        modifier = modifier.fillMaxSize().centeredContentWidth(),
        contentPadding = PaddingValues(EkimaSpacing.base),
        verticalArrangement = Arrangement.spacedBy(EkimaSpacing.base),
    ) {
        item { Text("Help", style = MaterialTheme.typography.headlineMedium) }
        item {
            EkimaTextField(
                value = query,
                onValueChange = { query = it },
                placeholder = "Search help topics",
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
        }
        item { SectionLabel("Frequently asked questions") }

        // When nothing matches, one placeholder row replaces the FAQ items, and the contact
        // section below still renders.
        if (visible.isEmpty()) {
            item { NoFaqResults() }
        } else {
            // Keying by uid ties each row's state and animation to its FAQ rather than to its
            // position as filtering adds and removes rows. LazyColumn rejects duplicate keys, so
            // uids must be unique across FAQS. Tapping the open row resets the selection to null,
            // and tapping any other row replaces it, which closes the previous one.
            items(visible, key = { it.uid }) { faq ->
                FaqRow(
                    faq = faq,
                    expanded = expandedUid == faq.uid,
                    onToggle = { expandedUid = if (expandedUid == faq.uid) null else faq.uid },
                )
            }
        }

        item { SectionLabel("Need more help?") }
        item { ContactUsCard() }
    }
}

/**
 * The section heading is a thin 2 by 16 dp bar in the onSurface colour, followed by the label
 * text, with both centred vertically.
 */
@Composable
private fun SectionLabel(text: String, modifier: Modifier = Modifier) {
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        Box(
            Modifier
                .size(width = 2.dp, height = 16.dp)
                .background(MaterialTheme.colorScheme.onSurface),
        )
        Text(
            text,
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.titleSmall,
            modifier = Modifier.padding(start = EkimaSpacing.sm),
        )
    }
}

/**
 * This empty state appears when the search filters out every FAQ. The icon has no content
 * description because the text beneath it carries the message.
 */
@Composable
private fun NoFaqResults() {
    Column(
        modifier = Modifier.fillMaxWidth().padding(vertical = EkimaSpacing.lg),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            Icons.Outlined.SearchOff,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.size(32.dp),
        )
        Text(
            "No help topics match your search.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier.padding(top = EkimaSpacing.sm),
        )
    }
}

/**
 * The card keeps no expansion state of its own and shows the answer only when the caller passes
 * expanded = true.
 */
@Composable
private fun FaqRow(faq: Faq, expanded: Boolean, onToggle: () -> Unit) {
    // The Card and the hover-lift modifier share one interaction source, so the lift reacts to the
    // card's own hover and press events. remember keeps that source stable across recompositions.
    val interaction = remember { MutableInteractionSource() }
    val cardShape = RoundedCornerShape(EkimaCorners.card)
    Card(
        onClick = onToggle,
        // Content-height card that grows in place via animateContentSize.
        modifier = Modifier
            .fillMaxWidth()
            .ekimaHoverLift(interaction, cardShape)
            .animateContentSize(),
        shape = cardShape,
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = EkimaElevation.card),
        interactionSource = interaction,
    ) {
        Column(modifier = Modifier.padding(EkimaSpacing.sm)) {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) gives the question all the width the icon leaves, so a long question
                // wraps instead of pushing the chevron off the row.
                Text(faq.question, style = MaterialTheme.typography.titleSmall, modifier = Modifier.weight(1f))
                Icon(
                    if (expanded) Icons.Outlined.ExpandLess else Icons.Outlined.ExpandMore,
                    contentDescription = if (expanded) "Collapse" else "Expand",
                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            // Adding or removing this Text changes the card's height, which the animateContentSize
            // modifier above then animates.
            if (expanded) {
                Text(
                    faq.answer,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                    modifier = Modifier.padding(top = EkimaSpacing.sm),
                )
            }
        }
    }
}

@Composable
private fun ContactUsCard() {
    Card(
        shape = RoundedCornerShape(EkimaCorners.card),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = EkimaElevation.card),
    ) {
        Column(modifier = Modifier.padding(EkimaSpacing.sm)) {
            Text("Contact us", style = MaterialTheme.typography.titleSmall)
            Text(
                "Our support team is here to help with bookings, accounts and payments.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
                modifier = Modifier.padding(top = 2.dp, bottom = EkimaSpacing.sm),
            )
            // The third argument is display text only. The fourth is the URI that actually opens,
            // and its mailto and tel schemes let the platform hand it to a mail or dialer app.
            ContactLink(Icons.Outlined.Email, "Email", "support@helpdesk.example", "mailto:support@helpdesk.example")
            ContactLink(Icons.Outlined.Phone, "Phone", "+1 555 010 0000", "tel:+15550100000")
        }
    }
}

/**
 * This builds one tappable contact row with an icon, a small label and a bold value, and the whole
 * row width is the tap target.
 */
@Composable
private fun ContactLink(
    icon: ImageVector,
    label: String,
    value: String,
    uri: String,
) {
    // The handler is read here during composition because a CompositionLocal cannot be read inside
    // the click lambda.
    val uriHandler = LocalUriHandler.current
    Row(
        modifier = Modifier.fillMaxWidth().clickable { uriHandler.openUri(uri) },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is decorative with a null description, since the label beside it names the
        // contact method.
        Icon(icon, contentDescription = null, tint = ekimaPrimary, modifier = Modifier.size(22.dp))
        Column(modifier = Modifier.padding(start = EkimaSpacing.sm)) {
            Text(label, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            Text(
                value,
                color = ekimaPrimary,
                style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Bold),
                modifier = Modifier.padding(top = 2.dp),
            )
        }
    }
}
