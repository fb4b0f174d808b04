package africa.ekima.app.feature.lesson

/**
 * The four tabs a lesson can display.
 */
enum class LessonTab {
    /**
     * Declaration order here is the order that ordinal and entries follow.
     */
    NOTES,
    VIDEO,
    ACTIVITY,
    QUIZ,
}
