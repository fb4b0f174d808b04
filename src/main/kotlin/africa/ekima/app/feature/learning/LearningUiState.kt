/*
 * Holds the learning screen's state as one immutable value and derives the topics to display from
 * the selected tab, subject filter and search query.
 */
package africa.ekima.app.feature.learning

import africa.ekima.app.core.model.Topic

data class LearningUiState(
    val isLoading: Boolean = true,
    val selectedTab: LearningTab = LearningTab.GENERAL,
    val topics: List<Topic> = emptyList(),
    val recommendedTopics: List<Topic> = emptyList(),
    val query: String = "",
    val errorMessage: String? = null,
    val subjectFilter: String? = null,
    val expandedSubjectGroup: String? = null,
) {
    /**
     * The subject filter runs before the case-insensitive name match; a null filter or a blank
     * query skips its step.
     */
    val visibleTopics: List<Topic>
        get() {
            val source = if (selectedTab == LearningTab.GENERAL) topics else recommendedTopics
            val subjectFiltered = when (subjectFilter) {
                null -> source
                else -> source.filter { it.subject == subjectFilter }
            }
            return when {
                query.isBlank() -> subjectFiltered
                else -> subjectFiltered.filter { it.name.contains(query, ignoreCase = true) }
            }
        }

    /**
     * Blank or null subjects share the group Other; topics numbered 2, null, 1 come out as 1, 2,
     * null.
     */
    val groupedTopics: List<Pair<String, List<Topic>>>
        get() = visibleTopics
            .groupBy { it.subject?.takeIf(String::isNotBlank) ?: "Other" }
            .toList()
            .sortedBy { (subject, _) -> subject }
            .map { (subject, topics) ->
                subject to topics.sortedWith(compareBy(nullsLast()) { it.number })
            }
}
