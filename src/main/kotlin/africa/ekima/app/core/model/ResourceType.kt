/*
 * Lists the ten resource kinds a Resource can carry, including UNKNOWN.
 */
package africa.ekima.app.core.model

enum class ResourceType {
    SIMULATION,
    EXPERIMENT,
    THREE_D_MODEL,
    AUDIO,
    CONCEPTUAL_VIDEO,
    CLASS_VIDEO,
    GAME_QUIZ,
    GAME_LABELING,
    GAME_DRAG_AND_DROP,
    UNKNOWN,
}
