/*
 * Shows the user's bookmarked resources as a list and, when one is tapped, replaces the list with
 * that resource rendered full screen. All state comes from BookmarksViewModel: the screen picks
 * loading, error, empty or list from it, and opening or closing a resource only sets or clears
 * openedResource there. While a resource is open, the shared FullscreenChromeState is told to hide
 * the app chrome, which is restored when the resource closes or the screen leaves composition.
 * Tapping a row's bookmark icon removes that bookmark through the view model.
 */
package africa.ekima.app.feature.bookmarks

import africa.ekima.app.core.designsystem.theme.EkimaSpacing
import africa.ekima.app.core.designsystem.theme.centeredContentWidth
import africa.ekima.app.core.designsystem.theme.ekimaError
import africa.ekima.app.core.model.Resource
import africa.ekima.app.core.navigation.FullscreenChromeState
import africa.ekima.app.core.ui.component.ResourceListItem
import africa.ekima.app.core.ui.content.ContentRenderer
import africa.ekima.app.core.ui.content.LessonContent
import africa.ekima.app.core.ui.content.toLessonContent
import africa.ekima.app.core.ui.state.EmptyContent
import africa.ekima.app.core.ui.state.ErrorContent
import africa.ekima.app.core.ui.state.LoadingContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

/** The bookmarked resources; one opens full screen in the content renderer, as on Resources. */
@Composable
fun BookmarksScreen(
    modifier: Modifier = Modifier,
    viewModel: BookmarksViewModel = koinViewModel(),
    fullscreenChromeState: FullscreenChromeState = koinInject(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val opened = uiState.openedResource

    // The chrome hides while a resource is open and comes back when it closes or the screen goes.
    LaunchedEffect(opened != null) { fullscreenChromeState.setChromeHidden(opened != null) }
    // Without this, leaving the screen with a resource open would keep the chrome hidden, because
    // the LaunchedEffect above no longer runs once the screen is gone.
    DisposableEffect(Unit) { onDispose { fullscreenChromeState.setChromeHidden(false) } }

    // An open resource takes precedence over every list state, including loading and error.
    if (opened != null) {
        OpenedResource(opened, onClose = { viewModel.onResourceOpened(null) }, modifier = modifier)
        return
    }
    when {
        uiState.isLoading -> LoadingContent(modifier)
        // The check above guarantees a message; the empty-string fallback only satisfies the type.
        uiState.errorMessage != null -> ErrorContent(uiState.errorMessage ?: "", modifier, onRetry = viewModel::retry)
        // isEmpty already excludes loading and error, so this branch is reached only when a
        // finished load returned no bookmarks.
        uiState.isEmpty -> EmptyContent("No bookmarks yet. Bookmark a resource to find it here.", modifier)
        else -> LazyColumn(
            modifier = modifier.fillMaxSize().centeredContentWidth(),
            contentPadding = PaddingValues(EkimaSpacing.base),
            verticalArrangement = Arrangement.spacedBy(EkimaSpacing.sm),
        ) {
            item { Text("Bookmarks", style = MaterialTheme.typography.headlineMedium) }
            // A failed removal is shown above the list, so the list itself stays usable.
            uiState.actionError?.let { error ->
                item { Text(error, color = ekimaError, style = MaterialTheme.typography.bodySmall) }
            }
            // Rows are keyed by uid, so when one is removed the others keep their item state.
            items(uiState.bookmarks, key = { it.uid }) { resource ->
                ResourceListItem(
                    resource = resource,
                    onClick = { viewModel.onResourceOpened(resource) },
                    onBookmarkToggle = { viewModel.remove(resource) },
                )
            }
        }
    }
}

@Composable
private fun OpenedResource(resource: Resource, onClose: () -> Unit, modifier: Modifier = Modifier) {
    // The conversion's result decides both how the resource renders and whether the back button
    // appears.
    val content = resource.toLessonContent()
    Box(modifier = modifier.fillMaxSize()) {
        // A web embed closes through its own exit button; other content gets the back button below.
        ContentRenderer(content = content, modifier = Modifier.fillMaxSize(), onWebEmbedExit = onClose)
        // The button is drawn after the renderer, so it sits on top of the content.
        if (content !is LessonContent.WebEmbed) {
            IconButton(
                onClick = onClose,
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(EkimaSpacing.sm)
                    .background(Color.Black.copy(alpha = 0.5f), CircleShape),
            ) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Color.White)
            }
        }
    }
}
