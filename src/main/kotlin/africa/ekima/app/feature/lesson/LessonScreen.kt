/*
 * Renders one lesson from LessonViewModel's uiState: the scaffold shows a loading, error or empty
 * state, or else a workspace holding the selected tab's content (notes, video, activity or quiz)
 * beside or under chapter navigation. User events go back to the view model through
 * LessonWorkspaceActions, and the chapter panel's events are mapped onto those same actions. When
 * the activity tab has a resource selected, the screen goes fullscreen: the top bar and chapter
 * navigation are dropped, the shared FullscreenChromeState is told to hide the app chrome, and
 * LandscapeFullscreenEffect is applied. Chrome is set visible again when fullscreen ends or the
 * screen leaves composition.
 */
package africa.ekima.app.feature.lesson

import africa.ekima.app.core.designsystem.theme.Ekima
import africa.ekima.app.core.designsystem.theme.EkimaSpacing
import africa.ekima.app.core.designsystem.theme.EkimaWindowWidthSizeClass
import africa.ekima.app.core.designsystem.theme.LocalWindowWidthSizeClass
import africa.ekima.app.core.designsystem.theme.centeredContentWidth
import africa.ekima.app.core.model.Chapter
import africa.ekima.app.core.model.Resource
import africa.ekima.app.core.navigation.FullscreenChromeState
import africa.ekima.app.core.ui.content.ContentRenderer
import africa.ekima.app.core.ui.content.LandscapeFullscreenEffect
import africa.ekima.app.core.ui.content.LessonContent
import africa.ekima.app.core.ui.state.EmptyContent
import africa.ekima.app.core.ui.state.ErrorContent
import africa.ekima.app.core.ui.state.LoadingContent
import africa.ekima.app.feature.quiz.QuizTab

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

/**
 * Share of the row width given to the content pane on expanded widths; the chapter panel gets the
 * rest, so a 1000dp row splits into 750dp of content and 250dp of panel.
 */
private const val EXPANDED_CONTENT_WEIGHT = 0.75f

@OptIn(ExperimentalMaterial3Api::class)
@Suppress("LongMethod")
@Composable
fun LessonScreen(
    modifier: Modifier = Modifier,
    onBackClick: () -> Unit = {},
    viewModel: LessonViewModel = koinViewModel(),
    fullscreenChromeState: FullscreenChromeState = koinInject(),
) {
    // Read through a delegate, so every uiState access below reads the latest collected state
    // rather than a stable local copy.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // Plays and interactive activities need every pixel: hide the whole chrome they
    // replace, edge to edge (signal is restored when leaving fullscreen or lesson).
    val isActivityFullscreen = uiState.selectedTab == LessonTab.ACTIVITY &&
        uiState.selectedActivityResource != null
    // Keyed on the boolean, so the chrome is only re-signalled when fullscreen actually flips, not
    // on every other uiState change.
    LaunchedEffect(isActivityFullscreen) {
        fullscreenChromeState.setChromeHidden(isActivityFullscreen)
    }
    // Runs once for the screen's lifetime; leaving the lesson while an activity is open would
    // otherwise leave the app chrome hidden, because the LaunchedEffect above never gets to send
    // false.
    DisposableEffect(Unit) { onDispose { fullscreenChromeState.setChromeHidden(false) } }
    LandscapeFullscreenEffect(isActivityFullscreen)

    // The topBar lambda emits nothing in fullscreen, so the scaffold reserves no top padding for
    // it.
    Scaffold(
        modifier = modifier,
        topBar = {
            if (!isActivityFullscreen) {
                TopAppBar(
                    title = { LessonBreadcrumb(uiState) },
                    navigationIcon = {
                        IconButton(onClick = onBackClick) {
                            Icon(
                                imageVector = Ekima.icons.Back,
                                contentDescription = "Back",
                            )
                        }
                    },
                    actions = {
                        // Expanded shows the chapter panel permanently beside the content.
                        if (uiState.chapters.isNotEmpty() &&
                            LocalWindowWidthSizeClass.current != EkimaWindowWidthSizeClass.Expanded
                        ) {
                            // Only tells the view model to open; the drawer itself reads that from
                            // uiState.
                            IconButton(onClick = viewModel::onNavOpen) {
                                Icon(
                                    imageVector = Ekima.icons.Library,
                                    contentDescription = "Chapters",
                                )
                            }
                        }
                    },
                )
            }
        },
    ) { paddingValues ->
        when {
            // Branch order sets priority: loading wins over an error, and an error wins over an
            // empty lesson.
            uiState.isLoading -> LoadingContent(Modifier.padding(paddingValues))

            // The null check above cannot smart-cast a property read through a delegate, so the
            // elvis fallback is only there to satisfy the type.
            uiState.errorMessage != null -> ErrorContent(
                message = uiState.errorMessage ?: "",
                modifier = Modifier.padding(paddingValues),
                onRetry = viewModel::retry,
            )

            uiState.isEmpty -> EmptyContent(
                message = "This lesson isn't available yet.",
                modifier = Modifier.padding(paddingValues),
            )

            else -> LessonWorkspace(
                uiState = uiState,
                actions = LessonWorkspaceActions(
                    onTabSelected = viewModel::onTabSelected,
                    onVideoResourceSelected = viewModel::onVideoResourceSelected,
                    onActivityResourceSelected = viewModel::onActivityResourceSelected,
                    onChapterSelected = viewModel::onChapterSelected,
                    onVideoWatchPercent = viewModel::onVideoWatchPercent,
                    onActivityLoaded = viewModel::onActivityLoaded,
                    onQuizCompleted = viewModel::onQuizCompleted,
                    onNavClose = viewModel::onNavClose,
                ),
                modifier = Modifier.padding(paddingValues),
            )
        }
    }
}

/** Subject › current location, or "Lesson" when neither is known. */
@Composable
private fun LessonBreadcrumb(uiState: LessonUiState) {
    // Joins whichever parts are known: subject "Maths" and location "Fractions" give "Maths ›
    // Fractions"; with both null the joined string is empty and ifBlank swaps in "Lesson".
    val trail = listOfNotNull(
        uiState.topic?.subject,
        currentLocationLabel(uiState),
    ).joinToString(" › ").ifBlank { "Lesson" }
    Text(
        text = trail,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        style = MaterialTheme.typography.titleMedium,
    )
}

/**
 * Tries the open tab's resource name first, then the chapter name, then the topic name; for
 * example the VIDEO tab with no video chosen but chapter "Intro" yields "Intro", and NOTES or QUIZ
 * always fall through to the chapter.
 */
private fun currentLocationLabel(uiState: LessonUiState): String? = when (uiState.selectedTab) {
    LessonTab.VIDEO -> uiState.selectedVideoResource?.name
    LessonTab.ACTIVITY -> uiState.selectedActivityResource?.name
    LessonTab.NOTES, LessonTab.QUIZ -> null
} ?: uiState.selectedChapter?.name ?: uiState.topic?.name

/**
 * The lesson workspace: the content pane with the chapter navigation panel
 * permanently beside it on expanded widths, and a drawer otherwise (opened
 * from the top-bar Chapters button).
 */
@Composable
private fun LessonWorkspace(
    uiState: LessonUiState,
    actions: LessonWorkspaceActions,
    modifier: Modifier = Modifier,
) {
    // Must match isActivityFullscreen in LessonScreen; if the two disagree, the chrome would be
    // hidden while chapter navigation still shows, or the other way round.
    if (uiState.selectedTab == LessonTab.ACTIVITY && uiState.selectedActivityResource != null) {
        // An activity (play/interactive) owns the whole screen: chapter navigation
        // reappears as soon as it's closed or the tab/resource changes.
        Box(modifier = modifier.fillMaxSize()) { LessonContentPane(uiState, actions) }
        // The early return skips building navigation actions, so neither the panel nor the drawer
        // exists during an activity.
        return
    }

    // Translates panel events into workspace actions: notes and quiz are plain tab switches, while
    // chapters and resources go to their own selection handlers.
    val chapterNavigationActions = ChapterNavigationActions(
        onChapterSelected = actions.onChapterSelected,
        onNotesSelected = { actions.onTabSelected(LessonTab.NOTES) },
        onVideoResourceSelected = actions.onVideoResourceSelected,
        onActivityResourceSelected = actions.onActivityResourceSelected,
        onQuizSelected = { actions.onTabSelected(LessonTab.QUIZ) },
        onClose = actions.onNavClose,
    )
    // Expanded widths get a permanent side panel; every other width overlays a drawer.
    if (LocalWindowWidthSizeClass.current == EkimaWindowWidthSizeClass.Expanded) {
        Row(modifier = modifier.fillMaxSize()) {
            // Both children take weights, so the row splits exactly by EXPANDED_CONTENT_WEIGHT,
            // with the divider's width taken out first.
            Box(modifier = Modifier.weight(EXPANDED_CONTENT_WEIGHT).fillMaxHeight()) {
                LessonContentPane(uiState, actions)
            }
            VerticalDivider()
            ChapterNavigationPanel(
                uiState = uiState,
                actions = chapterNavigationActions,
                modifier = Modifier.weight(1f - EXPANDED_CONTENT_WEIGHT).fillMaxHeight(),
            )
        }
    } else {
        Box(modifier = modifier.fillMaxSize()) {
            LessonContentPane(uiState, actions)
            // Box stacks its children in order, so the drawer, placed after the pane, is drawn on
            // top of the content.
            ChapterNavigationDrawer(uiState = uiState, actions = chapterNavigationActions)
        }
    }
}

/** The selected tab's content. */
@Composable
private fun LessonContentPane(
    uiState: LessonUiState,
    actions: LessonWorkspaceActions,
) {
    when (uiState.selectedTab) {
        // Keyed on the chapter uid, so remembered state inside the notes renderer is dropped and
        // rebuilt when another chapter is chosen instead of being carried over.
        LessonTab.NOTES -> key(uiState.selectedChapter?.uid) { NotesTab(uiState.selectedChapter) }

        LessonTab.VIDEO -> VideoTab(
            video = uiState.selectedVideoResource,
            onWatchPercent = actions.onVideoWatchPercent,
        )

        // Exiting switches to NOTES, which clears the fullscreen condition, so the top bar,
        // chapter navigation and app chrome come back.
        LessonTab.ACTIVITY -> ActivityTab(
            activity = uiState.selectedActivityResource,
            onLoaded = actions.onActivityLoaded,
            onExit = { actions.onTabSelected(LessonTab.NOTES) },
        )

        LessonTab.QUIZ -> QuizTab(
            questions = uiState.questions,
            onCompleted = actions.onQuizCompleted,
            modifier = Modifier.fillMaxSize().centeredContentWidth(),
        )
    }
}

@Composable
private fun NotesTab(chapter: Chapter?) {
    val notes = chapter?.content
    // isNullOrBlank treats a missing chapter, null content and whitespace-only notes alike, all as
    // the empty state.
    if (notes.isNullOrBlank()) {
        EmptyContent(message = "No notes for this lesson yet.")
    } else {
        ContentRenderer(
            content = LessonContent.Text(notes),
            modifier = Modifier.fillMaxSize().centeredContentWidth()
                .padding(EkimaSpacing.base),
        )
    }
}

@Composable
private fun VideoTab(
    video: Resource?,
    onWatchPercent: (Int) -> Unit,
) {
    // With no video selected, the watch-percent callback is never wired, so no progress can be
    // reported.
    if (video == null) {
        EmptyContent(message = "No video for this lesson yet.")
    } else {
        // Video fills the whole tab.
        ContentRenderer(
            content = LessonContent.Video(video.file),
            modifier = Modifier.fillMaxSize(),
            onVideoWatchPercent = onWatchPercent,
        )
    }
}

@Composable
private fun ActivityTab(
    activity: Resource?,
    onLoaded: () -> Unit,
    onExit: () -> Unit,
) {
    // The early return keeps the exit bar from showing when there is nothing to exit.
    if (activity == null) {
        EmptyContent(message = "No activity for this lesson yet.")
        return
    }
    // A full-bleed frame under a contextual exit bar.
    Column(modifier = Modifier.fillMaxSize()) {
        // The chrome is hidden edge to edge here, so statusBarsPadding keeps the close button
        // clear of the status bar; the near-opaque black backing keeps the white icon and title
        // readable over any content.
        Row(
            modifier = Modifier.fillMaxWidth()
                .background(Color.Black.copy(alpha = 0.85f))
                .statusBarsPadding()
                .padding(horizontal = EkimaSpacing.xs, vertical = EkimaSpacing.xs),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(EkimaSpacing.sm),
        ) {
            IconButton(onClick = onExit) {
                Icon(
                    imageVector = Ekima.icons.Close,
                    contentDescription = "Close activity",
                    tint = Color.White,
                )
            }
            Text(
                text = activity.name,
                color = Color.White,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.bodyLarge,
            )
        }
        // weight(1f) gives the embed all the height left below the exit bar.
        ContentRenderer(
            content = LessonContent.WebEmbed(activity.file),
            modifier = Modifier.fillMaxWidth().weight(1f),
            onWebEmbedLoaded = onLoaded,
        )
    }
}
