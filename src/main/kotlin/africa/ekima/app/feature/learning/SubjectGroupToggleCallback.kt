package africa.ekima.app.feature.learning

/** Callback that toggles the group of [subject] through the [viewModel]. */
internal class SubjectGroupToggleCallback(
    private val viewModel: LearningViewModel,
    private val subject: String,
) : () -> Unit {
    /**
     * Passes the subject string captured at construction on each call.
     */
    override fun invoke() {
        viewModel.onSubjectGroupToggle(subject)
    }
}
