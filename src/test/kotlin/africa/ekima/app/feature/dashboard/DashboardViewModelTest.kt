/*
 * Checks what DashboardViewModel loads for the two kinds of student in TestBackend's seed: a
 * school student, and an independent learner without a subscription.
 */
package africa.ekima.app.feature.dashboard

import africa.ekima.app.feature.dashboard.di.dashboardModule
import africa.ekima.app.testing.TestBackend
import africa.ekima.app.testing.awaitValue
import org.junit.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

class DashboardViewModelTest {

    @Test
    fun schoolStudentGetsTheStreamSubjectsAndNoFreeLessons() = TestBackend(dashboardModule).use { backend ->
        backend.loginSchoolStudent()
        val state = awaitValue(backend.get<DashboardViewModel>().uiState) { !it.isLoading }

        assertNull(state.errorMessage)
        assertEquals("Amina", state.firstName)
        // A school student sees the stream's three subjects with three lessons each.
        assertEquals(listOf("Biology", "Chemistry", "Physics"), state.subjects.map { it.name })
        assertEquals(mapOf("Biology" to 3, "Chemistry" to 3, "Physics" to 3), state.subjectLessonCounts)
        // Recommended topics and popular concepts must both be present.
        assertTrue(state.recommendedTopics.isNotEmpty() && state.popularConcepts.isNotEmpty())
        // The school student gets no free lessons.
        assertTrue(state.freeTopics.isEmpty())
    }

    @Test
    fun independentLearnerWithoutSubscriptionGetsTheLevelsSubjectsAndFreeLessons() = TestBackend(dashboardModule).use { backend ->
        backend.loginIndependent()
        val state = awaitValue(backend.get<DashboardViewModel>().uiState) { !it.isLoading }

        // Senior 1: two topics a subject, of which only number 1 is free.
        assertEquals(listOf("Biology", "Chemistry", "Physics"), state.subjects.map { it.name })
        // Each of the three subjects counts two lessons at this learner's level.
        assertEquals(mapOf("Biology" to 2, "Chemistry" to 2, "Physics" to 2), state.subjectLessonCounts)
        // Only topic number 1 of each subject is free, which gives one id per subject in subject
        // order.
        assertEquals(listOf("top-bio-1", "top-chem-1", "top-phy-1"), state.freeTopics.map { it.uid })
    }
}
