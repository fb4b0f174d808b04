/*
 * Tests ProfileViewModel's change requests for a school student. A submitted request is stored on
 * the server and listed back. A second request for the same field is refused while the first is
 * unresolved, and a request for a different field still goes through.
 */
package africa.ekima.app.feature.profile

import africa.ekima.app.feature.profile.di.profileModule
import africa.ekima.app.testing.TestBackend
import africa.ekima.app.testing.awaitValue
import org.junit.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class ProfileViewModelTest {
    @Test
    fun `a submitted change request is listed back and blocks another for the same field until settled`() =
        TestBackend(profileModule).use { backend ->
            backend.loginSchoolStudent()
            val vm = backend.get<ProfileViewModel>()
            // Waits for both the user and the request list to load before submitting.
            awaitValue(vm.uiState) { it.user != null && !it.isLoadingRequests }

            // A phone change is submitted, and success is read as submitSuccess with no
            // submitError.
            vm.submitChangeRequest("phone", null, "0772000111", "New number")
            assertTrue(awaitValue(vm.uiState) { !it.isSubmittingRequest && it.submitSuccess }.submitError == null)

            // A second view model reads the list from the server.
            val listed = awaitValue(backend.get<ProfileViewModel>().uiState) { it.user != null && !it.isLoadingRequests }
            val request = listed.changeRequests.single()
            assertEquals(listOf("phone", "0772000111", "Pending"), listOf(request.field, request.newValue, request.status))

            // dismissSubmitResult clears the last result, so the next wait sees only the new
            // outcome.
            vm.dismissSubmitResult()
            vm.submitChangeRequest("phone", null, "0772000222", "Another number")
            // The refusal is reported through submitError and mentions an unresolved request; no
            // second entry is added to the list.
            val blocked = awaitValue(vm.uiState) { it.submitError != null }
            assertTrue("unresolved request" in blocked.submitError!!)
            assertFalse(blocked.isSubmittingRequest)
            assertEquals(1, blocked.changeRequests.size)

            // Another field is not held back.
            vm.dismissSubmitResult()
            vm.submitChangeRequest("email", null, "amina@example.com", "New email")
            // The email request succeeds, and the list grows to two entries.
            assertEquals(2, awaitValue(vm.uiState) { it.submitSuccess }.changeRequests.size)
        }
}
