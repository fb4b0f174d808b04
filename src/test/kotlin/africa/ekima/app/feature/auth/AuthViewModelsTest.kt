/*
 * Tests the student login, username login and registration view models against TestBackend's
 * seeded server. Each test gets its view model from Koin and calls the same input and action
 * methods the screens use. It then waits with awaitValue for uiState to leave loading and checks
 * both that state and the AuthSessionManager's authState. A refused attempt must leave authState
 * Unknown; only a successful attempt moves it to Authenticated.
 */
package africa.ekima.app.feature.auth

import africa.ekima.app.core.common.error.AppError
import africa.ekima.app.core.data.session.AuthSessionManager
import africa.ekima.app.core.data.session.AuthState
import africa.ekima.app.core.ui.error.toUserMessage
import africa.ekima.app.feature.auth.di.authFeatureModule
import africa.ekima.app.testing.TestBackend
import africa.ekima.app.testing.awaitValue
import org.junit.Test
import org.koin.core.parameter.parametersOf
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.assertTrue

class AuthViewModelsTest {

    @Test
    fun studentLoginRefusesAWrongDateOfBirthAndSignsInWithTheRightOne() {
        TestBackend(authFeatureModule).use { backend ->
            val vm = backend.koin.get<StudentLoginViewModel>()
            // Schools arrive asynchronously, so the state is awaited until the list is non-empty
            // before "sch-001" is picked from it.
            val school = awaitValue(vm.uiState) { it.schools.isNotEmpty() }.schools.first { it.uid == "sch-001" }
            vm.onFirstNameChange(TestBackend.SEED_FIRST_NAME)
            vm.onLastNameChange(TestBackend.SEED_LAST_NAME)
            vm.onSchoolSelected(school)
            // A date of birth that differs from the seed's makes this first login fail.
            vm.onDobChange("2010-05-15")
            vm.login()
            val refused = awaitValue(vm.uiState) { !it.isLoading }
            assertNotNull(refused.errorMessage)
            // The refusal must not start a session, so authState stays Unknown.
            assertEquals(AuthState.Unknown, backend.get<AuthSessionManager>().authState.value)

            // Only the date changes here; the names and school set above are kept by the view
            // model between attempts.
            vm.onDobChange(TestBackend.SEED_DOB)
            vm.login()
            val signedIn = awaitValue(vm.uiState) { !it.isLoading }
            assertTrue(signedIn.isAuthenticated)
            assertNull(signedIn.errorMessage)
            assertIs<AuthState.Authenticated>(backend.get<AuthSessionManager>().authState.value)
        }
    }

    @Test
    fun usernameLoginRefusesASchoolManagedAccount() {
        TestBackend(authFeatureModule).use { backend ->
            val vm = backend.koin.get<LoginViewModel> { parametersOf(TestBackend.SCHOOL_STUDENT_USERNAME) }
            vm.onPasswordChange(TestBackend.INDEPENDENT_PASSWORD)
            vm.login()
            val refused = awaitValue(vm.uiState) { !it.isLoading }
            // The error must be the exact text of AccountTypeMismatch, so the refusal is tied to
            // the account type rather than to some other failure.
            assertEquals(AppError.AccountTypeMismatch.toUserMessage(), refused.errorMessage)
            assertEquals(AuthState.Unknown, backend.get<AuthSessionManager>().authState.value)
        }
    }

    @Test
    fun registrationShowsTheServersRefusalThenVerifiesAndTheNewAccountSignsIn() {
        TestBackend(authFeatureModule).use { backend ->
            val vm = backend.koin.get<RegistrationViewModel>()
            // The form's options, meaning levels, schools, regions and districts, must load first,
            // and the first of each is used.
            val options = awaitValue(vm.uiState) { !it.isLoadingOptions }
            val phone = "0700123456"
            // confirmPassword differs from password by one digit, so the first register call is
            // expected to be refused without starting a verification.
            vm.updateForm {
                copy(
                    firstName = "Esther", lastName = "Nambi", gender = "Female", dob = "2011-03-09", phone = phone,
                    password = "Secret12!", confirmPassword = "Secret13!", educationLevel = options.educationLevels.first(),
                    schoolId = options.schools.first().uid, schoolName = options.schools.first().name,
                    region = options.regions.first(), district = options.districts.first(),
                )
            }
            vm.register()
            val refused = awaitValue(vm.uiState) { !it.isLoading }
            assertNotNull(refused.errorMessage)
            assertNull(refused.pending)

            // Matching the confirmation to the password is the only change before the second
            // attempt.
            vm.updateForm { copy(confirmPassword = "Secret12!") }
            vm.register()
            // pending holds the verification that was started for the phone, including its number
            // and expiry.
            val pending = assertNotNull(awaitValue(vm.uiState) { !it.isLoading }.pending)
            // The countdown in secondsLeft starts once pending is set and never exceeds the expiry
            // the server gave.
            assertTrue(awaitValue(vm.uiState) { it.secondsLeft > 0 }.secondsLeft <= pending.expiresInSeconds)
            // The code is read back from the test server's record of the last verification code
            // sent to this phone.
            vm.onCodeChange(assertNotNull(backend.server.lastVerificationCode(phone)))
            vm.verify()
            assertTrue(awaitValue(vm.uiState) { !it.isLoading }.isVerified)

            // The new account signs in using the phone from pending as its identifier.
            val login = backend.koin.get<LoginViewModel> { parametersOf(pending.phone) }
            login.onPasswordChange("Secret12!")
            login.login()
            assertTrue(awaitValue(login.uiState) { !it.isLoading }.isAuthenticated)
            // The session's user must be the newly registered one, checked here by first name.
            val user = assertIs<AuthState.Authenticated>(backend.get<AuthSessionManager>().authState.value).user
            assertEquals("Esther", user.firstName)
        }
    }
}
