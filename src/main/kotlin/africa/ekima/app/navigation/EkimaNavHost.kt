/*
 * Routes the app between a splash screen, the sign-in flow and the signed-in app, based on the
 * collected auth state. EkimaNavHost returns early with a splash while the state is Unknown.
 * Otherwise it builds a root NavHost with an "auth" graph and a "main" destination, plus an effect
 * that redirects on session expiry or logout. The snackbar state is shared between that effect and
 * the host drawn last on screen. MainScreen owns a separate controller for the signed-in tabs and
 * detail screens. Each feature screen's callbacks navigate only within that inner graph.
 */
package africa.ekima.app.navigation

import africa.ekima.app.core.data.session.AuthState
import africa.ekima.app.core.navigation.Routes
import africa.ekima.app.feature.auth.navigation.authNavGraph
import africa.ekima.app.feature.badges.BadgesScreen
import africa.ekima.app.feature.badges.GamificationOverlay
import africa.ekima.app.feature.bookmarks.BookmarksScreen
import africa.ekima.app.feature.dashboard.DashboardScreen
import africa.ekima.app.feature.help.HelpScreen
import africa.ekima.app.feature.learning.LearningScreen
import africa.ekima.app.feature.lesson.LessonScreen
import africa.ekima.app.feature.myschool.MySchoolScreen
import africa.ekima.app.feature.profile.ProfileScreen
import africa.ekima.app.feature.progress.ProgressScreen
import africa.ekima.app.feature.resources.ResourcesScreen
import africa.ekima.app.feature.subscription.SubscriptionScreen
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import org.koin.compose.viewmodel.koinViewModel

/**
 * Root route names. The navigate and popUpTo calls below only resolve if authNavGraph registers
 * its graph under this same "auth" string.
 */
private const val AUTH_GRAPH_ROUTE = "auth"
private const val MAIN_GRAPH_ROUTE = "main"

/**
 * Top-level navigation switch driven by [EkimaNavHostViewModel.authState].
 *
 * - [AuthState.Unknown] shows a splash placeholder while the initial probe resolves.
 * - [AuthState.Unauthenticated] shows the auth flow.
 * - [AuthState.Authenticated] shows the main app.
 *
 * Also reacts to [AuthState.SessionExpired] by bouncing back to auth and surfacing a
 * snackbar that re-login is required.
 */
@Composable
fun EkimaNavHost(
  modifier: Modifier = Modifier,
  viewModel: EkimaNavHostViewModel = koinViewModel(),
) {
  val authState: AuthState by viewModel.authState.collectAsStateWithLifecycle()

  // Returning here means the root controller and snackbar state are only created once the state
  // has resolved past Unknown.
  if (authState is AuthState.Unknown) {
    SplashScreen(modifier = modifier)
    return
  }

  val rootNavController = rememberNavController()
  val snackbarHostState = remember { SnackbarHostState() }

  // React to auth transitions: SessionExpired → snackbar + go to auth root;
  // Unauthenticated (logout) → ensure we're on the auth graph.
  LaunchedEffect(authState) {
    when (authState) {
      is AuthState.SessionExpired -> {
        rootNavController.navigate(AUTH_GRAPH_ROUTE) {
          // popUpTo(0) with inclusive empties the whole root back stack, so pressing Back on the
          // login screen cannot reopen the main app.
          popUpTo(0) { inclusive = true }
        }
        // Navigation runs first so the message appears over the auth flow. showSnackbar suspends
        // until the snackbar is dismissed, and a new authState restarts the effect, which cancels
        // it.
        snackbarHostState.showSnackbar("Your session expired. Please log in again.")
      }
      is AuthState.Unauthenticated -> {
        // Redirects only when the user is currently on "main" (for example, Authenticated becomes
        // Unauthenticated after logout). If the user is already inside the auth flow, their auth
        // back stack is left alone.
        if (rootNavController.currentDestination?.route == MAIN_GRAPH_ROUTE) {
          rootNavController.navigate(AUTH_GRAPH_ROUTE) {
            popUpTo(0) { inclusive = true }
          }
        }
      }
      else -> Unit
    }
  }

  // Authenticated starts on "main". Unauthenticated and SessionExpired both start on "auth".
  NavHost(
    navController = rootNavController,
    startDestination = if (authState is AuthState.Authenticated) MAIN_GRAPH_ROUTE else AUTH_GRAPH_ROUTE,
    modifier = modifier,
  ) {
    // The trailing lambda runs after a successful login or registration.
    authNavGraph(rootNavController) {
      // After successful login/register, move into the main app and clear the auth back-stack.
      rootNavController.navigate(MAIN_GRAPH_ROUTE) {
        // Removing "auth" inclusively means Back from the main app leaves the app instead of
        // returning to the login screen.
        popUpTo(AUTH_GRAPH_ROUTE) { inclusive = true }
      }
    }

    composable(MAIN_GRAPH_ROUTE) {
      // The signed-in app runs as a single root destination, so its inner tab history is popped
      // together with it when the root stack is cleared.
      MainScreen()
    }
  }

  // Overlay gamification events on top of anything while the user is authenticated.
  if (authState is AuthState.Authenticated) {
    // Composed after the NavHost so it draws above any screen. It is dropped from composition as
    // soon as the state stops being Authenticated.
    GamificationOverlay()
  }

  // Shows the session-expiry message over whichever graph is on screen.
  Box(Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
    // Placed last and aligned to the bottom, so the snackbar sits above both graphs and the
    // gamification overlay.
    SnackbarHost(snackbarHostState)
  }
}

/**
 * MainScaffold receives the inner controller and hands back a content modifier, which the inner
 * NavHost must apply to lay out inside the scaffold.
 */
@Composable
internal fun MainScreen(modifier: Modifier = Modifier) {
  val mainNavController: NavHostController = rememberNavController()
  MainScaffold(navController = mainNavController, modifier = modifier) { contentModifier ->
    NavHost(
      navController = mainNavController,
      startDestination = "home",
      modifier = contentModifier,
    ) {
      composable("home") {
        // A subject card passes subject.name through Routes.learning, so the Learning tab opens
        // already filtered to that subject.
        DashboardScreen(
          onOpenTopic = { subjectId, conceptId ->
            mainNavController.navigate(
              Routes.lessonWorkspace(
                subjectId = subjectId,
                conceptId = conceptId,
              ),
            )
          },
          onBrowseLearning = {
            mainNavController.navigateToTab(route = "learning")
          },
          onOpenSubject = { subject ->
            mainNavController.navigateToFilteredTab(route = Routes.learning(subject.name))
          },
          onBrowseResources = {
            mainNavController.navigateToTab(route = "resources")
          },
          onOpenBadges = {
            mainNavController.navigateToTab(route = "badges")
          },
          onNavigateToSubscription = {
            mainNavController.navigate(route = "subscription")
          },
        )
      }
      // Learning tab. Accepts an optional `subject` filter so a Dashboard
      // subject-card tap lands here pre-filtered.
      composable(
        route = "learning?subject={subject}",
        arguments = listOf(
          navArgument("subject") {
            // The argument is a nullable query parameter with a null default. A bare "learning"
            // route still matches and leaves the filter empty, while a route carrying "?subject="
            // supplies a value.
            type = NavType.StringType
            nullable = true
            defaultValue = null
          },
        ),
      ) {
        // A topic with no subject falls back to "unknown", so the lesson route never has an empty
        // subjectId path segment.
        LearningScreen(
          onTopicClick = { topic ->
            mainNavController.navigate(
              Routes.lessonWorkspace(
                subjectId = topic.subject ?: "unknown",
                conceptId = topic.uid,
              ),
            )
          },
          onBackClick = {
            mainNavController.popBackStack()
          },
          onSubscriptionClick = {
            mainNavController.navigate(route = "subscription")
          },
        )
      }
      // Lesson workspace for a given subject and concept.
      composable(
        route = "lesson/{subjectId}/{conceptId}",
        arguments = listOf(
          navArgument("subjectId") { type = NavType.StringType },
          navArgument("conceptId") { type = NavType.StringType },
        ),
      ) {
        // Both path arguments are required strings. This call passes LessonScreen only a back
        // callback.
        LessonScreen(
          onBackClick = {
            mainNavController.popBackStack()
          },
        )
      }
      composable("progress") {
        // Uses the same "unknown" subject fallback as the Learning tab when building the lesson
        // route.
        ProgressScreen(
          onTopicClick = { topic ->
            mainNavController.navigate(
              Routes.lessonWorkspace(
                subjectId = topic.subject ?: "unknown",
                conceptId = topic.uid,
              ),
            )
          },
        )
      }
      composable("profile") {
        ProfileScreen(
          onSubscriptionClick = {
            mainNavController.navigate("subscription")
          },
        )
      }
      // Several screens push "subscription" with a plain navigate. It lands on top of the caller,
      // so popBackStack returns to whichever screen opened it.
      composable("subscription") {
        SubscriptionScreen(
          onBackClick = {
            mainNavController.popBackStack()
          },
        )
      }
      // Tab destinations
      composable("resources") {
        ResourcesScreen(
          onNavigateToSubscription = {
            mainNavController.navigate("subscription")
          },
        )
      }
      composable("bookmarks") {
        BookmarksScreen()
      }
      composable("my_school") {
        MySchoolScreen(
          onChapterClick = { chapter ->
            val topicId = chapter.topicId
            val subjectId = chapter.subjectId
            if (topicId != null && subjectId != null) {
              // Only reached when the chapter has both ids. A chapter missing either one is
              // ignored on tap.
              mainNavController.navigate(
                Routes.lessonWorkspace(subjectId = subjectId, conceptId = topicId),
              )
            }
          },
        )
      }
      // Reached from the dashboard through navigateToTab as well as from the scaffold.
      composable("badges") {
        BadgesScreen()
      }
      // Takes no callbacks, so it never navigates anywhere itself.
      composable("help") {
        HelpScreen()
      }
    }
  }
}
