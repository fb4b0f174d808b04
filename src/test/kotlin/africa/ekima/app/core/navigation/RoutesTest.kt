/*
 * Checks that the route builders percent-encode the ids and query values they place into
 * navigation routes.
 */
package africa.ekima.app.core.navigation

import org.junit.Test
import kotlin.test.assertEquals

class RoutesTest {

    @Test
    fun lessonWorkspaceEncodesEachIdAsOnePathSegment() {
        assertEquals("lesson/math/t1", Routes.lessonWorkspace(subjectId = "math", conceptId = "t1"))
        // A space becomes %20 and a slash inside an id becomes %2F, so "a/b" stays one segment
        // instead of adding a level to the route.
        assertEquals("lesson/life%20science/a%2Fb", Routes.lessonWorkspace("life science", "a/b"))
    }

    @Test
    fun learningCarriesTheSubjectAsAnEncodedQuery() {
        assertEquals("learning?subject=Physics", Routes.learning("Physics"))
        assertEquals("learning?subject=Physics%20%26%20Chemistry", Routes.learning("Physics & Chemistry"))
    }
}
