/*
 * Builds the profile as one lazy column fed by ProfileViewModel's state: user details with a photo
 * picker, dismissible error rows, a subscription card, the change request list, a request form and
 * logout. Picked image bytes go to uploadImage, and the form's trimmed values go to
 * submitChangeRequest. The view model's submitSuccess and submitError come back as messages that
 * the form clears through dismissSubmitResult. Only the picker's validation message lives in the
 * composable; all other state comes from the view model.
 */
package africa.ekima.app.feature.profile

import africa.ekima.app.core.data.session.hasActiveSubscription
import africa.ekima.app.core.data.session.isIndependentAccount
import africa.ekima.app.core.designsystem.theme.EkimaSpacing
import africa.ekima.app.core.designsystem.theme.centeredContentWidth
import africa.ekima.app.core.designsystem.theme.ekimaError
import africa.ekima.app.core.designsystem.theme.ekimaSuccess
import africa.ekima.app.core.model.ProfileChangeRequest
import africa.ekima.app.core.model.User
import africa.ekima.app.core.ui.component.EkimaAsyncImage
import africa.ekima.app.core.ui.component.EkimaButton
import africa.ekima.app.core.ui.component.EkimaCard
import africa.ekima.app.core.ui.component.EkimaSecondaryButton
import africa.ekima.app.core.ui.component.EkimaTextField
import africa.ekima.app.core.ui.state.EmptyContent
import africa.ekima.app.core.ui.state.LoadingContent

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.koin.compose.viewmodel.koinViewModel

/**
 * The signed-in learner's details with a photo change, their profile change requests and a form
 * for a new one, the subscription entry for an independent learner, and logout.
 */
@Composable
fun ProfileScreen(
    onSubscriptionClick: () -> Unit,
    viewModel: ProfileViewModel = koinViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // The picker's own validation message, kept apart from the view model's upload error.
    var pickerError by remember { mutableStateOf<String?>(null) }
    // A successful pick clears any earlier picker message and hands the bytes and MIME type to the
    // view model; a failed pick only sets the message.
    val pickImage = rememberImagePickerLauncher(
        onImagePicked = { bytes, mimeType -> pickerError = null; viewModel.uploadImage(bytes, mimeType) },
        onError = { pickerError = it },
    )
    // Until the view model has a user, the whole screen is a loading indicator and nothing below
    // runs.
    val user = uiState.user ?: run {
        LoadingContent()
        return
    }

    LazyColumn(
        modifier = Modifier.fillMaxSize().centeredContentWidth(),
        contentPadding = PaddingValues(EkimaSpacing.base),
        verticalArrangement = Arrangement.spacedBy(EkimaSpacing.sm),
    ) {
        item {
            // The photo button is disabled while an upload runs, so a second upload cannot start
            // from here.
            UserDetails(user, isUploading = uiState.isUploadingImage, onChangePhoto = pickImage)
        }
        // Picker and upload errors show as separate rows: the first is cleared locally, the second
        // through the view model.
        pickerError?.let { item { Message(it, ekimaError) { pickerError = null } } }
        uiState.uploadError?.let { item { Message(it, ekimaError, viewModel::dismissUploadError) } }
        // Only independent accounts see the subscription card, and its text depends on whether a
        // subscription is active.
        if (user.isIndependentAccount) {
            item {
                EkimaCard(onClick = onSubscriptionClick, modifier = Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(EkimaSpacing.base)) {
                        Text("Subscription", style = MaterialTheme.typography.titleMedium)
                        Text(
                            if (user.hasActiveSubscription) "Premium plan, active" else "Free plan. Subscribe for full access",
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                }
            }
        }
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Change requests", Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
                TextButton(onClick = viewModel::retryChangeRequests) { Text("Refresh") }
            }
        }
        when {
            // While requests load, a fixed-height indicator holds the section's place; the empty
            // message appears only after loading ends.
            uiState.isLoadingRequests -> item { LoadingContent(Modifier.height(96.dp)) }
            uiState.changeRequests.isEmpty() -> item { EmptyContent("No change requests yet.", Modifier.height(120.dp)) }
            else -> items(uiState.changeRequests, key = { it.uid }) { ChangeRequestRow(it) }
        }
        item {
            ChangeRequestForm(
                user = user,
                uiState = uiState,
                onSubmit = viewModel::submitChangeRequest,
                onDismissResult = viewModel::dismissSubmitResult,
            )
        }
        item {
            EkimaSecondaryButton(onClick = viewModel::logout, modifier = Modifier.fillMaxWidth()) { Text("Logout") }
        }
    }
}

/**
 * Shows a centred photo, the photo button, the full name and a label-value table; isUploading both
 * changes the button label and disables it.
 */
@Composable
private fun UserDetails(user: User, isUploading: Boolean, onChangePhoto: () -> Unit) {
    Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        EkimaAsyncImage(model = user.image, contentDescription = "Profile photo", modifier = Modifier.size(96.dp), shape = CircleShape)
        EkimaSecondaryButton(onClick = onChangePhoto, enabled = !isUploading, modifier = Modifier.padding(top = EkimaSpacing.sm)) {
            Text(if (isUploading) "Uploading…" else "Change photo")
        }
        // Null name parts are skipped, so a missing middle name leaves no double space.
        Text(
            listOfNotNull(user.firstName, user.middleName, user.lastName).joinToString(" "),
            modifier = Modifier.padding(top = EkimaSpacing.sm),
            style = MaterialTheme.typography.titleLarge,
        )
        Column(Modifier.fillMaxWidth().padding(top = EkimaSpacing.sm)) {
            // A row is drawn only for a non-null value. Guardian name and phone merge into one
            // value, and ifEmpty turns the case with both missing into null, which hides that row
            // too.
            listOf(
                "Role" to user.role,
                "School" to user.schoolName,
                "Level" to user.level,
                "Phone" to user.phone,
                "Email" to user.email,
                "Guardian" to listOfNotNull(user.guardianName, user.guardianPhone).joinToString(", ").ifEmpty { null },
            ).forEach { (label, value) ->
                if (value != null) {
                    Row(Modifier.padding(vertical = EkimaSpacing.xs)) {
                        Text(label, Modifier.weight(1f), color = MaterialTheme.colorScheme.onSurfaceVariant)
                        Text(value)
                    }
                }
            }
        }
    }
}

@Composable
private fun ChangeRequestRow(request: ProfileChangeRequest) {
    // Shows the readable label when the request's field key is among the requestable fields,
    // otherwise the raw key.
    val label = REQUESTABLE_FIELDS.firstOrNull { it.key == request.field }?.label ?: request.field
    Column(Modifier.fillMaxWidth()) {
        Row {
            Text(label, Modifier.weight(1f), style = MaterialTheme.typography.titleSmall)
            Text(request.status, style = MaterialTheme.typography.labelLarge, color = MaterialTheme.colorScheme.primary)
        }
        // An empty old value shows as a dash, e.g. old "" and new "Form 2" read "— → Form 2".
        Text("${request.oldValue.ifEmpty { "—" }} → ${request.newValue}", style = MaterialTheme.typography.bodyMedium)
        request.reviewerNote?.let {
            Text("Reviewer: $it", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        HorizontalDivider(Modifier.padding(top = EkimaSpacing.sm))
    }
}

/**
 * Keeps the draft in remembered local state and reports only a finished request upward; the
 * parent's state drives the button's loading look and the result messages.
 */
@Composable
private fun ChangeRequestForm(
    user: User,
    uiState: ProfileUiState,
    onSubmit: (field: String, oldValue: String?, newValue: String, reason: String) -> Unit,
    onDismissResult: () -> Unit,
) {
    // The draft starts on the first requestable field with empty text and survives recomposition.
    var field by remember { mutableStateOf(REQUESTABLE_FIELDS.first()) }
    var menuOpen by remember { mutableStateOf(false) }
    var newValue by remember { mutableStateOf("") }
    var reason by remember { mutableStateOf("") }
    // A submitted request clears the form for the next one.
    LaunchedEffect(uiState.submitSuccess) {
        // The effect reruns only when submitSuccess changes, so the fields clear on a change to
        // true; a change to false leaves them as typed.
        if (uiState.submitSuccess) {
            newValue = ""
            reason = ""
        }
    }
    Column(Modifier.fillMaxWidth().padding(top = EkimaSpacing.base), verticalArrangement = Arrangement.spacedBy(EkimaSpacing.sm)) {
        Text("Request a change", style = MaterialTheme.typography.titleMedium)
        Box {
            EkimaSecondaryButton(onClick = { menuOpen = true }) { Text("Field: ${field.label}") }
            DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                REQUESTABLE_FIELDS.forEach {
                    // Picking a field closes the menu; the typed new value and reason are kept.
                    DropdownMenuItem(text = { Text(it.label) }, onClick = { field = it; menuOpen = false })
                }
            }
        }
        // Read from the user for the chosen field and sent as the old value, so it follows the
        // dropdown; null shows as a dash.
        val currentValue = field.currentValue(user)
        Text("Current value: ${currentValue ?: "—"}", color = MaterialTheme.colorScheme.onSurfaceVariant)
        EkimaTextField(value = newValue, onValueChange = { newValue = it }, label = "New value", modifier = Modifier.fillMaxWidth())
        EkimaTextField(value = reason, onValueChange = { reason = it }, label = "Reason", singleLine = false, modifier = Modifier.fillMaxWidth())
        uiState.submitError?.let { Message(it, ekimaError, onDismissResult) }
        if (uiState.submitSuccess) Message("Your request was submitted.", ekimaSuccess, onDismissResult)
        // The button is enabled only when both the new value and the reason have non-blank text,
        // and it sends them trimmed, e.g. "  Form 3 " goes up as "Form 3".
        EkimaButton(
            onClick = { onSubmit(field.key, currentValue, newValue.trim(), reason.trim()) },
            enabled = newValue.isNotBlank() && reason.isNotBlank(),
            isLoading = uiState.isSubmittingRequest,
            modifier = Modifier.fillMaxWidth(),
        ) { Text("Submit request") }
    }
}

// A one-line outcome message with a close button.
@Composable
private fun Message(text: String, color: Color, onDismiss: () -> Unit) {
    // The text takes all free width, keeping the close button at the row's end.
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(text, Modifier.weight(1f), color = color)
        IconButton(onClick = onDismiss) { Icon(Icons.Filled.Close, contentDescription = "Dismiss") }
    }
}
