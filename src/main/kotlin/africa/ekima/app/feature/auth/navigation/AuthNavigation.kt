package africa.ekima.app.feature.auth.navigation

import africa.ekima.app.feature.auth.LoginScreen
import africa.ekima.app.feature.auth.RegistrationScreen
import africa.ekima.app.feature.auth.StudentLoginScreen
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import androidx.navigation.navArgument
import java.net.URLEncoder

// The nested graph's route, the one the nav host navigates to on logout or session expiry.
private const val AUTH_GRAPH_ROUTE = "auth"
private const val STUDENT_LOGIN_ROUTE = "auth/student-login"
private const val LOGIN_ROUTE = "auth/login?username={username}"
private const val REGISTER_ROUTE = "auth/register"

/**
 * The sign-in flow: the school student's login (the start), the username login and registration.
 * [onAuthenticated] runs once a login has started a session.
 */
fun NavGraphBuilder.authNavGraph(navController: NavHostController, onAuthenticated: () -> Unit) {
    navigation(startDestination = STUDENT_LOGIN_ROUTE, route = AUTH_GRAPH_ROUTE) {
        composable(STUDENT_LOGIN_ROUTE) {
            StudentLoginScreen(
                onAuthenticated = onAuthenticated,
                onUsernameLogin = { navController.navigate(loginRoute()) },
                onRegister = { navController.navigate(REGISTER_ROUTE) },
            )
        }
        composable(
            route = LOGIN_ROUTE,
            arguments = listOf(
                navArgument("username") {
                    type = NavType.StringType
                    nullable = true
                    defaultValue = null
                },
            ),
        ) { entry ->
            LoginScreen(
                username = entry.savedStateHandle.get<String>("username").orEmpty(),
                onAuthenticated = onAuthenticated,
                onStudentLogin = { navController.popBackStack(STUDENT_LOGIN_ROUTE, inclusive = false) },
                onRegister = { navController.navigate(REGISTER_ROUTE) },
            )
        }
        composable(REGISTER_ROUTE) {
            RegistrationScreen(
                // The new account signs in with the username login; the student login stays below it.
                onVerified = { phone ->
                    navController.navigate(loginRoute(phone)) { popUpTo(STUDENT_LOGIN_ROUTE) }
                },
                onLogin = { navController.navigate(loginRoute()) { popUpTo(STUDENT_LOGIN_ROUTE) } },
            )
        }
    }
}

// URLEncoder writes a space as "+", which the route would keep literally, so spaces go as "%20".
private fun loginRoute(username: String? = null): String =
    if (username == null) "auth/login" else "auth/login?username=${URLEncoder.encode(username, Charsets.UTF_8).replace("+", "%20")}"
