// Part of the API stand-in for the app's REST API, which can't be had here: the server itself, its
// entry point and the hooks that tests in the same JVM call.
package stub.api

import africa.ekima.app.core.network.AuthInterceptor
import africa.ekima.app.core.network.SessionTokenProvider
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Serves /v1/... (the API) and /assets/..., /uploads/... (media) on 127.0.0.1.
 * [start] loads the seed afresh; port 0 takes a free port.
 */
class StubServer(private val requestedPort: Int = 0, private val log: Boolean = false) {
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null
    private var store = Store(loadSeed())
    private var routes: List<Route> = emptyList()

    // The app's own list of paths sent without a token decides which paths need none here too.
    private val interceptor = AuthInterceptor(object : SessionTokenProvider {
        override fun currentAccessToken(): String? = null
        override fun onUnauthorized() = Unit
    })

    val port: Int get() = server?.address?.port ?: requestedPort
    val baseUrl: String get() = "http://127.0.0.1:$port/v1/"

    fun start(): StubServer = apply {
        check(server == null) { "Already started" }
        store = Store(loadSeed())
        routes = buildList { authRoutes(store); learnerRoutes(store) }
        val http = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 0)
        val pool = Executors.newFixedThreadPool(4)
        http.executor = pool
        http.createContext("/") { handle(it) }
        http.start()
        server = http
        executor = pool
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    /** The code last sent to [phone] for a pending registration, or null. */
    fun lastVerificationCode(phone: String): String? = synchronized(store) { store.pending[normalizePhone(phone)]?.code }

    /** Marks a payment PAID and makes its learner PREMIUM for the plan's duration. */
    fun markPaymentPaid(paymentUid: String): Unit = synchronized(store) { store.markPaid(paymentUid) }

    /** Invalidates every token issued so far: the next authenticated call gets 401. */
    fun expireTokens(): Unit = synchronized(store) { store.tokens.clear() }

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            dispatch(exchange)
        } catch (e: ApiError) {
            message(e.message, e.status)
        } catch (e: Exception) {
            e.printStackTrace()
            message("Internal error: ${e.message}", 500)
        }
        if (log) println("${exchange.requestMethod} ${exchange.requestURI} -> ${reply.status}")
        exchange.responseHeaders.set("Content-Type", reply.type)
        if (reply.status == 401) exchange.responseHeaders.set("WWW-Authenticate", "Bearer")
        val noBody = exchange.requestMethod == "HEAD" || reply.body.isEmpty()
        exchange.sendResponseHeaders(reply.status, if (noBody) -1 else reply.body.size.toLong())
        exchange.responseBody.use { if (!noBody) it.write(reply.body) }
    }

    private fun dispatch(exchange: HttpExchange): Reply {
        val rawPath = exchange.requestURI.rawPath
        val body = exchange.requestBody.use { it.readBytes() }
        if (!rawPath.startsWith("/v1/")) return synchronized(store) { media(exchange) }
        val segments = rawPath.removePrefix("/v1/").split('/').map(::decode)
        val matches = routes.mapNotNull { route -> route.match(segments)?.let { route to it } }
        if (matches.isEmpty()) fail(404, "No such endpoint: $rawPath")
        val (route, params) = matches.find { it.first.method == exchange.requestMethod } ?: fail(405, "Method not allowed")
        return synchronized(store) {
            val user = if (interceptor.isUnauthenticatedPath(rawPath)) null else authenticate(exchange)
            route.handler(Call(params, parseQuery(exchange.requestURI.rawQuery), body, exchange.requestHeaders, user))
        }
    }

    private fun authenticate(exchange: HttpExchange): StubUser {
        val header = exchange.requestHeaders.getFirst("Authorization") ?: fail(401, "Authentication required")
        if (!header.startsWith("Bearer ", ignoreCase = true)) fail(401, "Authentication required")
        val userId = store.tokens[header.substring(7).trim()] ?: fail(401, "Session expired or invalid, please sign in again")
        return store.users[userId] ?: fail(401, "Session expired or invalid, please sign in again")
    }

    /** Seed assets come from the classpath (stub/assets/...), uploaded pictures from memory. */
    private fun media(exchange: HttpExchange): Reply {
        if (exchange.requestMethod != "GET" && exchange.requestMethod != "HEAD") fail(405, "Method not allowed")
        val path = exchange.requestURI.path.trimStart('/')
        if (path.split('/').any { it.isEmpty() || it == ".." || it == "." }) fail(404, "Not found")
        store.uploads[path]?.let { (type, bytes) -> return Reply(200, bytes, type) }
        val bytes = if (path.startsWith("assets/")) classpathBytes("stub/$path") else null
        return Reply(200, bytes ?: fail(404, "Not found"), contentTypeOf(path))
    }
}

/** Runs the stand-in on 127.0.0.1 at the port in args[0] (default 8085) until the process ends. */
fun main(args: Array<String>) {
    val server = StubServer(args.getOrNull(0)?.toIntOrNull() ?: 8085, log = true).start()
    println("API stand-in listening at ${server.baseUrl}")
}
