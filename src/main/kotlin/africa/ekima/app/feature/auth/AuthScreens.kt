/*
 * Renders the three sign-in and sign-up screens of the auth graph, and the shared form pieces they
 * use. Each screen collects its view model's state with lifecycle awareness and draws a form from
 * it. It sends edits and button presses back to the view model. It watches a flag in the state to
 * call its navigation callback once the work succeeds. Registration switches between the form and
 * code verification depending on whether a pending registration exists. The private helpers give
 * every form the same centred, width-capped, scrolling page and the same field styles.
 */
package africa.ekima.app.feature.auth

import africa.ekima.app.core.designsystem.theme.EkimaSpacing
import africa.ekima.app.core.ui.component.EkimaButton
import africa.ekima.app.core.ui.component.EkimaTextField
import africa.ekima.app.core.ui.state.ErrorContent
import africa.ekima.app.core.ui.state.LoadingContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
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
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf

// Widest the auth forms grow on a large window.
private val AUTH_FORM_MAX_WIDTH = 480.dp

// Gender values as the registration request sends them.
private val GENDERS = listOf("Male", "Female")

/** The school student's login; the auth graph starts here. */
@Composable
fun StudentLoginScreen(
    onAuthenticated: () -> Unit,
    onUsernameLogin: () -> Unit,
    onRegister: () -> Unit,
    viewModel: StudentLoginViewModel = koinViewModel(),
) {
    // Collection pauses while the lifecycle is below STARTED and resumes with the latest value.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Keyed on the flag, so the effect restarts only when the flag changes; onAuthenticated runs
    // once per switch to true, not on every recomposition.
    LaunchedEffect(uiState.isAuthenticated) { if (uiState.isAuthenticated) onAuthenticated() }

    when {
        // Order matters here: loading wins over an error, and the form shows only once the school
        // list has loaded without error.
        uiState.isLoadingSchools -> LoadingContent()
        // uiState is a delegated value, so the null check above cannot smart cast it and the elvis
        // supplies a non-null String. Retry reloads the schools.
        uiState.schoolsError != null -> ErrorContent(message = uiState.schoolsError ?: "", onRetry = viewModel::loadSchools)
        else -> AuthPage(title = "Sign in", subtitle = "Sign in with your school details.") {
            // The arguments are positional: value, change handler, modifier. The field shows only
            // what comes back in uiState.firstName.
            EkimaTextField(uiState.firstName, viewModel::onFirstNameChange, Modifier.fillMaxWidth(), label = "First name")
            EkimaTextField(uiState.lastName, viewModel::onLastNameChange, Modifier.fillMaxWidth(), label = "Last name")
            // The options and the chosen index both come from uiState.schools, so item i in the
            // menu maps to schools[i].
            OptionField(
                label = "School",
                value = uiState.school?.name.orEmpty(),
                options = uiState.schools.map { it.name },
                onSelect = { viewModel.onSchoolSelected(uiState.schools[it]) },
            )
            // This is free text: the hint asks for YYYY-MM-DD, and this screen does no format
            // checking of its own.
            EkimaTextField(uiState.dob, viewModel::onDobChange, Modifier.fillMaxWidth(), label = "Date of birth (YYYY-MM-DD)")
            // Shows nothing when errorMessage is null.
            ErrorText(uiState.errorMessage)
            EkimaButton(onClick = viewModel::login, modifier = Modifier.fillMaxWidth(), isLoading = uiState.isLoading) {
                Text("Sign in")
            }
            // These buttons only call the navigation callbacks; the view model is not involved.
            TextButton(onClick = onUsernameLogin) { Text("Independent learner? Sign in with your phone or email") }
            TextButton(onClick = onRegister) { Text("New here? Create an account") }
        }
    }
}

/** The independent learner's login; [username] prefills the field, e.g. with a newly registered phone. */
@Composable
fun LoginScreen(
    username: String,
    onAuthenticated: () -> Unit,
    onStudentLogin: () -> Unit,
    onRegister: () -> Unit,
    viewModel: LoginViewModel = koinViewModel { parametersOf(username) },
) {
    // The username reaches the view model as a Koin parameter when it is first created; later
    // recompositions with another username reuse the same view model.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Same pattern as the student login: onAuthenticated fires once each time the flag turns true.
    LaunchedEffect(uiState.isAuthenticated) { if (uiState.isAuthenticated) onAuthenticated() }

    // This screen has no options to fetch, so the form shows at once, without loading or error
    // states.
    AuthPage(title = "Sign in", subtitle = "Sign in with your phone number or email and your password.") {
        EkimaTextField(uiState.username, viewModel::onUsernameChange, Modifier.fillMaxWidth(), label = "Phone or email")
        // PasswordField masks the text on screen and asks for a password keyboard.
        PasswordField(uiState.password, viewModel::onPasswordChange, "Password")
        ErrorText(uiState.errorMessage)
        EkimaButton(onClick = viewModel::login, modifier = Modifier.fillMaxWidth(), isLoading = uiState.isLoading) {
            Text("Sign in")
        }
        TextButton(onClick = onStudentLogin) { Text("School student? Sign in with your school") }
        TextButton(onClick = onRegister) { Text("New here? Create an account") }
    }
}

/** Self-registration; once registered, the verification of the code sent to the phone. */
@Composable
fun RegistrationScreen(
    onVerified: (phone: String) -> Unit,
    onLogin: () -> Unit,
    viewModel: RegistrationViewModel = koinViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Keyed on isVerified. Once it is true, the pending phone is passed on; if no pending
    // registration is left, nothing happens.
    LaunchedEffect(uiState.isVerified) {
        if (uiState.isVerified) uiState.pending?.let { onVerified(it.phone) }
    }

    // Copied into a local so that the when branch can smart cast it to non-null.
    val pending = uiState.pending
    // Verification shows whenever a pending registration exists, whatever the state of the option
    // loading.
    when {
        pending != null -> AuthPage(title = "Verify your phone", subtitle = "Enter the code we sent to ${pending.phone}.") {
            EkimaTextField(uiState.code, viewModel::onCodeChange, Modifier.fillMaxWidth(), label = "Verification code")
            // Shows m:ss, so 125 seconds reads 2:05 (125 / 60 = 2, 125 % 60 = 5). At zero or
            // below, it asks for a new code instead.
            Text(
                text = if (uiState.secondsLeft > 0) {
                    "The code expires in %d:%02d".format(uiState.secondsLeft / 60, uiState.secondsLeft % 60)
                } else {
                    "The code has expired. Send a new one."
                },
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            ErrorText(uiState.errorMessage)
            EkimaButton(onClick = viewModel::verify, modifier = Modifier.fillMaxWidth(), isLoading = uiState.isLoading) {
                Text("Verify")
            }
            // A second EkimaButton in the secondary colour, with its own loading flag,
            // isResending, kept separate from Verify's isLoading.
            EkimaButton(
                onClick = viewModel::resendCode,
                modifier = Modifier.fillMaxWidth(),
                isLoading = uiState.isResending,
                containerColor = MaterialTheme.colorScheme.secondary,
            ) { Text("Send a new code") }
        }
        // Reached only when there is no pending registration: the options must load before the
        // form can show.
        uiState.isLoadingOptions -> LoadingContent()
        // Same elvis as the school error above; retry reloads the option lists.
        uiState.optionsError != null -> ErrorContent(message = uiState.optionsError ?: "", onRetry = viewModel::loadOptions)
        else -> AuthPage(title = "Create an account", subtitle = "Register as an independent learner.") {
            // updateForm takes a lambda with the form as its receiver. Each field returns a copy
            // that changes just its own property.
            val form = uiState.form
            FormField(form.firstName, "First name") { viewModel.updateForm { copy(firstName = it) } }
            FormField(form.middleName, "Middle name (optional)") { viewModel.updateForm { copy(middleName = it) } }
            FormField(form.lastName, "Last name") { viewModel.updateForm { copy(lastName = it) } }
            // The menu index maps into GENDERS, so the stored value is always exactly one of its
            // two entries.
            OptionField("Gender", form.gender, GENDERS, onSelect = { viewModel.updateForm { copy(gender = GENDERS[it]) } })
            FormField(form.dob, "Date of birth (YYYY-MM-DD)") { viewModel.updateForm { copy(dob = it) } }
            // KeyboardType only picks the keyboard layout; it does not restrict what can be typed.
            FormField(form.phone, "Phone number", KeyboardType.Phone) { viewModel.updateForm { copy(phone = it) } }
            // The password and its confirmation are stored separately; this screen does not
            // compare them.
            PasswordField(form.password, { viewModel.updateForm { copy(password = it) } }, "Password")
            PasswordField(form.confirmPassword, { viewModel.updateForm { copy(confirmPassword = it) } }, "Confirm password")
            FormField(form.email, "Email (optional)", KeyboardType.Email) { viewModel.updateForm { copy(email = it) } }
            FormField(form.guardianName, "Guardian's name (optional)") { viewModel.updateForm { copy(guardianName = it) } }
            FormField(form.guardianPhone, "Guardian's phone (optional)", KeyboardType.Phone) {
                viewModel.updateForm { copy(guardianPhone = it) }
            }
            // Stores the whole level object, not just its name. The field shows that name, or
            // nothing while it is unset.
            OptionField(
                label = "Education level",
                value = form.educationLevel?.name.orEmpty(),
                options = uiState.educationLevels.map { it.name },
                onSelect = { i -> viewModel.updateForm { copy(educationLevel = uiState.educationLevels[i]) } },
            )
            // Picked from the list, or typed by name when the school is not listed.
            OptionField(
                label = "School",
                value = form.schoolName,
                options = uiState.schools.map { it.name },
                onSelect = { i -> viewModel.updateForm { copy(schoolId = uiState.schools[i].uid, schoolName = uiState.schools[i].name) } },
                onValueChange = { viewModel.updateForm { copy(schoolId = null, schoolName = it) } },
            )
            // Regions are stored as objects, like the education level. An unset region shows an
            // empty field.
            OptionField(
                label = "Region",
                value = form.region?.name.orEmpty(),
                options = uiState.regions.map { it.name },
                onSelect = { i -> viewModel.updateForm { copy(region = uiState.regions[i]) } },
            )
            // The click lambda reads uiState when it runs, and index i maps to districts[i]. This
            // screen does not filter districts by the chosen region.
            OptionField(
                label = "District (optional)",
                value = form.district?.name.orEmpty(),
                options = uiState.districts.map { it.name },
                onSelect = { i -> viewModel.updateForm { copy(district = uiState.districts[i]) } },
            )
            ErrorText(uiState.errorMessage)
            // register takes no arguments, so the form it acts on comes from the view model's own
            // state.
            EkimaButton(onClick = viewModel::register, modifier = Modifier.fillMaxWidth(), isLoading = uiState.isLoading) {
                Text("Create account")
            }
            TextButton(onClick = onLogin) { Text("Already registered? Sign in") }
        }
    }
}

/** A scrolling, centred column of a title, a subtitle and the form. */
@Composable
private fun AuthPage(title: String, subtitle: String, content: @Composable ColumnScope.() -> Unit) {
    // The Box scrolls. TopCenter keeps the capped column centred horizontally while tall forms
    // start at the top.
    Box(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()),
        contentAlignment = Alignment.TopCenter,
    ) {
        // widthIn comes before fillMaxWidth: the column fills the width up to 480dp, then pads
        // 24dp inside that.
        Column(
            modifier = Modifier.widthIn(max = AUTH_FORM_MAX_WIDTH).fillMaxWidth().padding(EkimaSpacing.lg),
            verticalArrangement = Arrangement.spacedBy(EkimaSpacing.base),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(title, style = MaterialTheme.typography.headlineMedium)
            Text(
                subtitle,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
            )
            // Form content joins the same spaced column, so every field gets the 16dp gap.
            content()
        }
    }
}

/**
 * A full-width text field with a chosen keyboard type. onValueChange comes last so call sites can
 * pass it as a trailing lambda.
 */
@Composable
private fun FormField(
    value: String,
    label: String,
    keyboardType: KeyboardType = KeyboardType.Text,
    onValueChange: (String) -> Unit,
) {
    EkimaTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        label = label,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
    )
}

/**
 * For password entry: the text is masked on screen and the keyboard is set for passwords.
 */
@Composable
private fun PasswordField(value: String, onValueChange: (String) -> Unit, label: String) {
    EkimaTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        label = label,
        visualTransformation = PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
    )
}

/**
 * A field whose value is picked from [options]. Without [onValueChange] it is read-only and a click
 * anywhere opens the list; with it the value can also be typed and the arrow opens the list.
 */
@Composable
private fun OptionField(
    label: String,
    value: String,
    options: List<String>,
    onSelect: (index: Int) -> Unit,
    onValueChange: ((String) -> Unit)? = null,
) {
    // The open state is remembered per field, so each OptionField opens and closes on its own.
    var expanded by remember { mutableStateOf(false) }
    Box(modifier = Modifier.fillMaxWidth()) {
        // With no onValueChange, the field gets a no-op handler and is read-only, so typing
        // changes nothing.
        EkimaTextField(
            value = value,
            onValueChange = onValueChange ?: {},
            modifier = Modifier.fillMaxWidth(),
            label = label,
            readOnly = onValueChange == null,
            trailingIcon = {
                Icon(
                    Icons.Filled.ArrowDropDown,
                    contentDescription = "Choose $label",
                    modifier = Modifier.clickable { expanded = true },
                )
            },
        )
        // Read-only case only: a transparent box is laid over the whole field. It is added after
        // the field so it sits on top, and a click anywhere opens the menu. matchParentSize sizes
        // it to the Box without changing the Box's own size.
        if (onValueChange == null) {
            Box(modifier = Modifier.matchParentSize().clickable { expanded = true })
        }
        // The menu opens relative to this Box, under the field. Dismissing it closes it without a
        // selection.
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // Each item closes the menu before reporting, and reports the position, not the text,
            // so callers map it back to their own list.
            options.forEachIndexed { index, option ->
                DropdownMenuItem(
                    text = { Text(option) },
                    onClick = {
                        expanded = false
                        onSelect(index)
                    },
                )
            }
        }
    }
}

@Composable
private fun ErrorText(message: String?) {
    // Null draws nothing and takes no space; an empty string would still occupy a row in the
    // spaced column.
    if (message != null) {
        Text(message, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodyMedium)
    }
}
