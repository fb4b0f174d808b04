/*
 * Checks two pure rules of lesson content. The first is how a Resource is turned into a
 * LessonContent player, by its type first and then by its file extension. The second is how the
 * playback speed control steps through its values and labels them.
 */
package africa.ekima.app.core.ui.content

import africa.ekima.app.core.model.Resource
import africa.ekima.app.core.model.ResourceType
import org.junit.Test
import kotlin.test.assertEquals

class ContentRulesTest {

    /**
     * Builds a Resource that varies only by type, file and thumbnail, with every other field fixed
     * or null, so each case differs only in what the player choice is tested on.
     */
    private fun resource(type: ResourceType, file: String, thumbnail: String? = null) = Resource(
        uid = "r1", name = "Resource", file = file, description = null, thumbnail = thumbnail,
        type = type, level = null, subject = null, topicId = null, chapterId = null, bookmarked = null,
    )

    @Test
    fun aResourcePicksItsPlayerByTypeFirstThenByExtension() {
        // A video type wins over an image extension, and a video extension over any other type.
        assertEquals(LessonContent.Video("a.png"), resource(ResourceType.CLASS_VIDEO, "a.png").toLessonContent())
        // An uppercase extension followed by a query string still counts as a video, and the
        // content keeps the file string exactly as given.
        assertEquals(
            LessonContent.Video("clip.MP4?v=2"),
            resource(ResourceType.SIMULATION, "clip.MP4?v=2").toLessonContent(),
        )
        // A 3D model keeps its thumbnail as the poster, even when its file looks like an image.
        assertEquals(
            LessonContent.ThreeD("heart.png", "poster.jpg"),
            resource(ResourceType.THREE_D_MODEL, "heart.png", "poster.jpg").toLessonContent(),
        )
        // An image extension is likewise found past a fragment and regardless of case, and
        // "cell.JPG#top" is kept unchanged.
        assertEquals(
            LessonContent.Image("cell.JPG#top"),
            resource(ResourceType.EXPERIMENT, "cell.JPG#top").toLessonContent(),
        )
        // An HTML page under a simulation type opens as a web embed that carries its full URL.
        assertEquals(
            LessonContent.WebEmbed("https://labs.example/titration/index.html"),
            resource(ResourceType.SIMULATION, "https://labs.example/titration/index.html").toLessonContent(),
        )
    }

    @Test
    fun playbackSpeedStepsThroughTheListAndWraps() {
        assertEquals(0.75f, nextPlaybackSpeed(0.5f))
        assertEquals(1.25f, nextPlaybackSpeed(1.0f))
        // The last speed, 2.0, wraps back to 0.5.
        assertEquals(0.5f, nextPlaybackSpeed(2.0f))
        // A speed that is not in the list, such as 3.0, also restarts at 0.5.
        assertEquals(0.5f, nextPlaybackSpeed(3.0f))
    }

    @Test
    fun playbackSpeedLabelsDropAWholeNumbersDecimals() {
        assertEquals("1x", formatPlaybackSpeed(1.0f))
        assertEquals("2x", formatPlaybackSpeed(2.0f))
        assertEquals("0.75x", formatPlaybackSpeed(0.75f))
        // Truncated to two decimals, not rounded.
        assertEquals("1.99x", formatPlaybackSpeed(1.999f))
    }
}
