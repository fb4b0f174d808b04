package africa.ekima.app.feature.learning

/**
 * Learning tab mode. GENERAL shows all topics; RECOMMENDED shows the
 * recommended topics.
 */
enum class LearningTab { GENERAL, RECOMMENDED }
