package africa.ekima.app.feature.learning

import africa.ekima.app.core.model.Topic

/** Callback that toggles the bookmark of a [topic] through the [viewModel]. */
internal class BookmarkToggleCallback(
    private val viewModel: LearningViewModel,
    private val topic: Topic,
) : () -> Unit {
    /**
     * Always toggles the topic captured at construction, never a later one.
     */
    override fun invoke() {
        viewModel.onBookmarkToggle(topic)
    }
}
