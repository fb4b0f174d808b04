/*
 * Renders the learner's school chapters from MySchoolViewModel's state flow, showing one screen
 * state at a time: loading, an error with retry, no linked school, no chapters, or the list. A
 * chapter tap goes straight up through onChapterClick, and the screen keeps no state of its own.
 */
package africa.ekima.app.feature.myschool

import africa.ekima.app.core.designsystem.theme.EkimaSpacing
import africa.ekima.app.core.designsystem.theme.centeredContentWidth
import africa.ekima.app.core.model.Chapter
import africa.ekima.app.core.ui.component.EkimaCard
import africa.ekima.app.core.ui.component.EkimaListItem
import africa.ekima.app.core.ui.state.EmptyContent
import africa.ekima.app.core.ui.state.ErrorContent
import africa.ekima.app.core.ui.state.LoadingContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.koin.compose.viewmodel.koinViewModel

/** The chapters of the learner's school; a tap hands the chapter to [onChapterClick]. */
@Composable
fun MySchoolScreen(
    onChapterClick: (Chapter) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: MySchoolViewModel = koinViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Branch order matters: loading wins over everything, an error wins over the empty states, and
    // the no-school message wins over the no-chapters one, since a learner without a school also
    // has an empty list.
    when {
        uiState.isLoading -> LoadingContent(modifier)
        // uiState is a delegated property, so the null check above cannot smart-cast it; the
        // empty-string fallback only satisfies the type.
        uiState.errorMessage != null -> ErrorContent(uiState.errorMessage ?: "", modifier, onRetry = viewModel::retry)
        !uiState.hasSchool -> EmptyContent("Your account isn't linked to a school.", modifier)
        uiState.isEmpty -> EmptyContent("Your school has no chapters yet.", modifier)
        else -> LazyColumn(
            modifier = modifier.fillMaxSize().centeredContentWidth(),
            contentPadding = PaddingValues(EkimaSpacing.base),
            verticalArrangement = Arrangement.spacedBy(EkimaSpacing.sm),
        ) {
            item { Text(uiState.schoolName ?: "My School", style = MaterialTheme.typography.headlineMedium) }
            // Keying by uid lets cards keep their state when chapters reorder, and uids must be
            // unique or the lazy list throws.
            items(uiState.chapters, key = { it.uid }) { chapter ->
                EkimaCard(onClick = { onChapterClick(chapter) }, modifier = Modifier.fillMaxWidth()) {
                    EkimaListItem(
                        title = chapter.name,
                        metadata = listOfNotNull(chapter.subject, chapter.level).joinToString(" · "),
                        thumbnailUrl = chapter.thumbnail,
                    )
                }
            }
        }
    }
}
