/*
 * Checks MySchoolViewModel for both seeded students. The school student sees the chapters written
 * for their school. The independent learner, who has no school, gets an empty state with no error.
 */
package africa.ekima.app.feature.myschool

import africa.ekima.app.feature.myschool.di.mySchoolModule
import africa.ekima.app.testing.TestBackend
import africa.ekima.app.testing.awaitValue
import org.junit.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue

class MySchoolTest {

    @Test
    fun theSchoolsChaptersAndNoneWithoutASchool() = TestBackend(mySchoolModule).use { backend ->
        backend.loginSchoolStudent()
        val loaded = awaitValue(backend.get<MySchoolViewModel>().uiState) { !it.isLoading }
        // The seed's school has one teacher, who wrote these three chapters.
        assertEquals(setOf("chp-bio-1-1", "chp-chem-1-1", "chp-phy-1-1"), loaded.chapters.map { it.uid }.toSet())
        // The nav host opens a chapter's lesson from these two.
        assertTrue(loaded.chapters.all { it.topicId != null && it.subjectId != null })

        // Logging in the independent learner on the same backend replaces the session, and a fresh
        // view model is fetched for it.
        backend.loginIndependent()
        val noSchool = awaitValue(backend.get<MySchoolViewModel>().uiState) { !it.isLoading }
        assertFalse(noSchool.hasSchool)
        assertTrue(noSchool.isEmpty)
        // Having no school is not an error, so errorMessage stays null.
        assertNull(noSchool.errorMessage)
    }
}
