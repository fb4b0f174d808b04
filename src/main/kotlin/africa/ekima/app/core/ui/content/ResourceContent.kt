package africa.ekima.app.core.ui.content

import africa.ekima.app.core.model.Resource
import africa.ekima.app.core.model.ResourceType

private val IMAGE_EXTENSIONS = setOf("jpg", "jpeg", "png", "webp", "gif", "svg")
private val VIDEO_EXTENSIONS = setOf("mp4", "webm", "ogg")

/**
 * Query and fragment are cut first, so "a.png?v=2" gives "png"; a path with no dot gives "", which
 * matches neither set.
 */
private fun fileExtension(path: String): String =
    path.substringBefore('?').substringBefore('#').substringAfterLast('.', "").lowercase()

/**
 * Decides which in-app player renders a [Resource]. Resolution order:
 *
 *  1. Video — by [Resource.type] (the lesson-video types) OR a video file
 *     extension.
 *  2. 3D model — by [Resource.type], rendered as [LessonContent.ThreeD].
 *     This is checked before the image extensions.
 *  3. Image — by file extension.
 *  4. Everything else — [LessonContent.WebEmbed].
 */
fun Resource.toLessonContent(): LessonContent {
    val ext = fileExtension(file)
    return when {
        // A video type wins even when the file extension says image.
        type == ResourceType.CONCEPTUAL_VIDEO ||
            type == ResourceType.CLASS_VIDEO ||
            ext in VIDEO_EXTENSIONS -> LessonContent.Video(file)
        // A 3D model whose file ends in an image extension still renders as ThreeD, because this
        // branch comes before the image check.
        type == ResourceType.THREE_D_MODEL -> LessonContent.ThreeD(file, thumbnail)
        ext in IMAGE_EXTENSIONS -> LessonContent.Image(file)
        else -> LessonContent.WebEmbed(file)
    }
}

/**
 * Human-readable label for a [ResourceType]
 * (e.g. "Simulation" instead of the raw enum name).
 */
fun ResourceType.label(): String = when (this) {
    // No else branch, so a new ResourceType stops compilation until it gets a label here.
    ResourceType.SIMULATION -> "Simulation"
    ResourceType.EXPERIMENT -> "Experiment"
    ResourceType.THREE_D_MODEL -> "3D Model"
    ResourceType.AUDIO -> "Audio"
    ResourceType.CONCEPTUAL_VIDEO,
    ResourceType.CLASS_VIDEO -> "Video"
    ResourceType.GAME_QUIZ -> "Game Quiz"
    ResourceType.GAME_LABELING -> "Labeling Game"
    ResourceType.GAME_DRAG_AND_DROP -> "Drag & Drop Game"
    ResourceType.UNKNOWN -> "Resource"
}
