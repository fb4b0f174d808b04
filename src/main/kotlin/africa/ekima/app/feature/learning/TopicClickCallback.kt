package africa.ekima.app.feature.learning

import africa.ekima.app.core.model.Topic

/** Callback that forwards a click on a [topic] to [onTopicClick]. */
internal class TopicClickCallback(
    private val onTopicClick: (Topic) -> Unit,
    private val topic: Topic,
) : () -> Unit {
    /**
     * Reports the topic captured at construction, so every call passes that same topic.
     */
    override fun invoke() {
        onTopicClick(topic)
    }
}
