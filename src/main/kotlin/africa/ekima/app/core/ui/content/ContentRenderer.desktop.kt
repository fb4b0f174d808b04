package africa.ekima.app.core.ui.content

import africa.ekima.app.core.designsystem.theme.EkimaCorners
import africa.ekima.app.core.designsystem.theme.EkimaPrimary
import africa.ekima.app.core.designsystem.theme.EkimaSpacing
import africa.ekima.app.core.ui.state.ErrorContent
import africa.ekima.app.core.ui.state.LoadingContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.VolumeOff
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Forward10
import androidx.compose.material.icons.filled.Fullscreen
import androidx.compose.material.icons.filled.FullscreenExit
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Replay10
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp
import com.multiplatform.webview.web.LoadingState
import com.multiplatform.webview.web.WebView
import com.multiplatform.webview.web.WebViewState
import com.multiplatform.webview.web.rememberWebViewNavigator
import com.multiplatform.webview.web.rememberWebViewState
import com.multiplatform.webview.web.rememberWebViewStateWithHTMLData
import com.sun.net.httpserver.HttpServer
import io.github.kdroidfilter.composemediaplayer.InitialPlayerState
import io.github.kdroidfilter.composemediaplayer.VideoPlayerState
import io.github.kdroidfilter.composemediaplayer.VideoPlayerSurface
import io.github.kdroidfilter.composemediaplayer.rememberVideoPlayerState
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

private val PLAY_PAUSE_BUTTON_SIZE = 44.dp
private val CONTROL_BAR_SHAPE = RoundedCornerShape(
    topStart = EkimaCorners.control,
    topEnd = EkimaCorners.control,
)
private val VOLUME_SLIDER_WIDTH = 90.dp

// Fits an embedded Unity build to the viewport, turns in-page fullscreen
// requests into no-ops and logs layout diagnostics for the first 20 seconds.
private const val FIT_CONTENT_SCRIPT = """
(function() {
  if (window.__ekimaFullscreenNeutralized) return;
  window.__ekimaFullscreenNeutralized = true;
  var noopFullscreen = function() { return Promise.resolve(); };
  if (Element.prototype.requestFullscreen) {
    Element.prototype.requestFullscreen = noopFullscreen;
  }
  if (Element.prototype.webkitRequestFullscreen) {
    Element.prototype.webkitRequestFullscreen = noopFullscreen;
  }
  function fitElement(el) {
    if (!el || !el.style) return;
    el.style.setProperty('width', '100%', 'important');
    el.style.setProperty('height', '100%', 'important');
    el.style.setProperty('max-width', '100%', 'important');
    el.style.setProperty('max-height', '100%', 'important');
    el.style.setProperty('overflow', 'visible', 'important');
  }
  function fitAncestors(el) {
    var node = el ? el.parentElement : null;
    while (node && node !== document.body) {
      fitElement(node);
      node = node.parentElement;
    }
  }
  function apply() {
    document.documentElement.style.setProperty('overflow', 'hidden', 'important');
    document.documentElement.style.setProperty('margin', '0', 'important');
    document.documentElement.style.setProperty('padding', '0', 'important');
    if (document.body) {
      document.body.style.setProperty('overflow', 'hidden', 'important');
      document.body.style.setProperty('margin', '0', 'important');
      document.body.style.setProperty('padding', '0', 'important');
      fitElement(document.body);
    }
    var container = document.getElementById('unity-container');
    if (container) {
      fitElement(container);
      container.style.setProperty('display', 'flex', 'important');
      container.style.setProperty('align-items', 'center', 'important');
      container.style.setProperty('justify-content', 'center', 'important');
    }
    var canvases = document.querySelectorAll('#unity-canvas, canvas');
    for (var i = 0; i < canvases.length; i++) {
      fitAncestors(canvases[i]);
      fitElement(canvases[i]);
      canvases[i].style.setProperty('object-fit', 'contain', 'important');
    }
  }
  function logDiag(tag) {
    try {
      var canvases = document.querySelectorAll('#unity-canvas, canvas');
      if (canvases.length === 0) {
        console.log('EKIMA_DIAG[' + tag + '] no canvas yet');
        return;
      }
      var describe = function(el) {
        if (!el) return 'null';
        var r = el.getBoundingClientRect();
        return el.tagName + '#' + el.id + '.' + el.className +
          ' style=[' + el.style.cssText + ']' +
          ' rect=' + Math.round(r.width) + 'x' + Math.round(r.height) +
          ' offset=' + el.offsetWidth + 'x' + el.offsetHeight +
          ' scroll=' + el.scrollWidth + 'x' + el.scrollHeight;
      };
      console.log('EKIMA_DIAG[' + tag + '] viewport=' + window.innerWidth + 'x' + window.innerHeight + ' dpr=' + window.devicePixelRatio);
      var c = canvases[0];
      console.log('EKIMA_DIAG[' + tag + '] canvas attrs width=' + c.width + ' height=' + c.height + ' ' + describe(c));
      var node = c.parentElement;
      var depth = 0;
      while (node && depth < 10) {
        console.log('EKIMA_DIAG[' + tag + '] ancestor[' + depth + '] ' + describe(node) + (node === document.body ? ' <-- body' : ''));
        if (node === document.body) break;
        node = node.parentElement;
        depth++;
      }
    } catch (e) {
      console.log('EKIMA_DIAG[' + tag + '] error ' + e);
    }
  }
  if (!window.__ekimaDiagStarted) {
    window.__ekimaDiagStarted = true;
    var diagCount = 0;
    var diagInterval = setInterval(function() {
      diagCount++;
      logDiag('t+' + (diagCount * 2) + 's');
      if (diagCount >= 10) clearInterval(diagInterval);
    }, 2000);
  }
  apply();
  // Unity changes inline styles while booting. Observing attributes here
  // would make this fitter react to its own writes indefinitely.
  new MutationObserver(apply).observe(document.documentElement, {
    childList: true, subtree: true
  });
  window.addEventListener('resize', apply);
})();
"""

// Swallows the page's alert() for known audio-decode errors and logs them instead.
private const val SUPPRESS_AUDIO_DECODE_ALERT_SCRIPT = """
(function() {
  if (window.__ekimaAudioAlertSuppressed) return;
  window.__ekimaAudioAlertSuppressed = true;
  var originalAlert = window.alert;
  var isKnownAudioDecodeError = function(message) {
    var text = String(message || '');
    return text.indexOf('decodeAudioData') !== -1 ||
      text.indexOf('EncodingError') !== -1 ||
      text.indexOf('Unable to decode audio data') !== -1;
  };
  window.alert = function(message) {
    if (isKnownAudioDecodeError(message)) {
      console.log('EKIMA: suppressed known audio-decode-error alert: ' + message);
      return;
    }
    return originalAlert.apply(window, arguments);
  };
})();
"""

@Composable
fun HtmlTextContent(
    html: String,
    modifier: Modifier,
) {
    // Failure is checked before readiness. Otherwise a failed init would leave kcefReady false and
    // show the loading spinner forever.
    if (kcefInitFailedState()) {
        ErrorContent(message = "Couldn't load this content. Try restarting the app.", modifier = modifier)
        return
    }
    if (!ensureKcefInitialized()) {
        LoadingContent(modifier = modifier.fillMaxSize())
        return
    }
    val textColor = MaterialTheme.colorScheme.onSurface.toCssHex()
    val linkColor = MaterialTheme.colorScheme.primary.toCssHex()
    val pageBackground = MaterialTheme.colorScheme.background.toCssHex()
    val decoded = remember(html) { decodeHtmlEntities(html) }
    // Lesson content can embed an interactive <model-viewer>. Detect it before
    // wrapping: such pages need scripting + the real asset origin to load, which
    // an in-memory HTML string (a null web origin) can't provide.
    val hasModelViewer = remember(decoded) { decoded.contains("<model-viewer", ignoreCase = true) }
    // The page is rebuilt whenever the theme colours change, so switching theme re-renders the
    // content.
    val wrapped = remember(decoded, textColor, linkColor, hasModelViewer, pageBackground) {
        noteHtml(
            decodedHtml = decoded,
            textColor = textColor,
            linkColor = linkColor,
            hasModelViewer = hasModelViewer,
            backgroundColor = pageBackground,
        )
    }
    // For model-viewer pages the URL is content-derived, so a change to the HTML or the colours
    // yields a new URL and a new file.
    val state = if (hasModelViewer) {
        // Serve the page from the loopback server so model-viewer can inline its
        // GLB and run under a real (http) origin.
        rememberWebViewState(url = servedHtmlUrl(wrapped))
    } else {
        rememberWebViewStateWithHTMLData(data = wrapped)
    }
    // This is set on every recomposition. JavaScript is enabled only for pages that contain
    // model-viewer; plain lesson HTML renders without scripting.
    state.webSettings.isJavaScriptEnabled = hasModelViewer
    WebView(state = state, modifier = modifier.fillMaxSize())
}

@Composable
fun VideoPlayerContent(
    url: String,
    modifier: Modifier,
    onWatchPercent: (Int) -> Unit,
) {
    val playerState = rememberVideoPlayerState()
    // Keep the freshest callback without restarting the time-tracking loop below
    // whenever the lambda identity changes on recomposition.
    val onWatchPercentState = rememberUpdatedState(onWatchPercent)
    // Keyed on url, so a new url reopens the media and starts it playing.
    LaunchedEffect(playerState, url) {
        playerState.openUri(uri = url, initializeplayerState = InitialPlayerState.PLAY)
    }
    LaunchedEffect(playerState) {
        // Reaching the end always reports 100, even if the last two-second sample was lower.
        playerState.onPlaybackEnded = { onWatchPercentState.value(100) }
    }
    // Report watch progress: the player's slider is a 0..1000 scale, so
    // percent ~= sliderPos / 10. Sampled every two seconds, not every frame.
    LaunchedEffect(playerState) {
        // This loop runs until the composable leaves composition. It reports every two seconds,
        // including while paused, and repeats the same value if nothing changed.
        while (true) {
            delay(2_000)
            // The player's slider position runs from 0 to 1000. For example, 537 gives 53.7, which
            // truncates to 53. coerceIn keeps any out-of-range position within 0..100.
            val percent = (playerState.sliderPos / 10f).toInt().coerceIn(0, 100)
            onWatchPercentState.value(percent)
        }
    }
    VideoPlayerSurface(
        playerState = playerState,
        modifier = modifier.fillMaxSize().background(Color.Black),
        overlay = {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                VideoControlsBar(
                    playerState = playerState,
                    modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth(),
                )
            }
        },
    )
}

@Composable
private fun VideoControlsBar(
    playerState: VideoPlayerState,
    modifier: Modifier = Modifier,
) {
    // One slider palette for both the seek bar and the volume slider.
    val controlColors = SliderDefaults.colors(
        thumbColor = EkimaPrimary,
        activeTrackColor = EkimaPrimary,
        inactiveTrackColor = Color.White.copy(alpha = 0.3f),
    )
    Column(
        modifier = modifier
            .clip(CONTROL_BAR_SHAPE)
            .background(
                Brush.verticalGradient(
                    listOf(Color.Transparent, Color.Black.copy(alpha = 0.85f)),
                ),
            )
            .padding(horizontal = EkimaSpacing.base, vertical = EkimaSpacing.sm),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Seek bar on the player's 0..1000 slider scale.
        Slider(
            value = playerState.sliderPos,
            onValueChange = { playerState.seekStart(it) },
            modifier = Modifier.fillMaxWidth(),
            valueRange = 0f..1000f,
            onValueChangeFinished = { playerState.seekFinished() },
            colors = controlColors,
        )
        Row(
            modifier = Modifier.padding(top = EkimaSpacing.xs),
            horizontalArrangement = Arrangement.spacedBy(EkimaSpacing.sm),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = { playerState.skipBy(-10.0) }) {
                Icon(Icons.Filled.Replay10, contentDescription = null)
            }
            IconButton(
                onClick = { if (playerState.isPlaying) playerState.pause() else playerState.play() },
                modifier = Modifier.size(PLAY_PAUSE_BUTTON_SIZE).clip(CircleShape).background(EkimaPrimary),
            ) {
                Icon(
                    imageVector = if (playerState.isPlaying) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                    contentDescription = if (playerState.isPlaying) "Pause" else "Play",
                    tint = Color.White,
                )
            }
            IconButton(onClick = { playerState.skipBy(10.0) }) {
                Icon(Icons.Filled.Forward10, contentDescription = null)
            }
            Text(
                text = "${playerState.positionText} / ${playerState.durationText}",
                modifier = Modifier.padding(start = EkimaSpacing.xs),
                color = Color.White,
                style = MaterialTheme.typography.labelSmall,
            )
            Spacer(Modifier.weight(1f))
            // Playback speed: each tap moves on to the next speed.
            TextButton(onClick = { playerState.playbackSpeed = nextPlaybackSpeed(playerState.playbackSpeed) }) {
                Text(
                    text = formatPlaybackSpeed(playerState.playbackSpeed),
                    color = Color.White,
                    style = MaterialTheme.typography.labelMedium,
                )
            }
            // Unmuting always restores full volume, not the level that was set before muting.
            IconButton(onClick = { playerState.volume = if (playerState.volume > 0f) 0f else 1f }) {
                Icon(
                    imageVector = if (playerState.volume <= 0f) {
                        Icons.AutoMirrored.Filled.VolumeOff
                    } else {
                        Icons.AutoMirrored.Filled.VolumeUp
                    },
                    contentDescription = if (playerState.volume <= 0f) "Unmute" else "Mute",
                    tint = Color.White,
                )
            }
            Slider(
                value = playerState.volume,
                onValueChange = { playerState.volume = it },
                modifier = Modifier.width(VOLUME_SLIDER_WIDTH),
                valueRange = 0f..1f,
                colors = controlColors,
            )
            IconButton(onClick = { playerState.toggleFullscreen() }) {
                Icon(
                    imageVector = if (playerState.isFullscreen) {
                        Icons.Filled.FullscreenExit
                    } else {
                        Icons.Filled.Fullscreen
                    },
                    contentDescription = if (playerState.isFullscreen) "Exit fullscreen" else "Fullscreen",
                    tint = Color.White,
                )
            }
        }
    }
}

/** Jumps the player by [deltaSeconds], clamped to the media bounds. */
private fun VideoPlayerState.skipBy(deltaSeconds: Double) {
    val total = duration
    // With an unknown or zero duration, nothing is done. This also avoids dividing by zero below.
    if (total <= 0.0) return
    val target = (currentTime + deltaSeconds).coerceIn(0.0, total)
    // Converts seconds to the 0..1000 slider scale. For example, at 50 s of 200 s, skipping +10
    // gives 60 / 200 * 1000 = 300.
    seekTo((target / total * 1000.0).toFloat())
}

@Composable
fun ThreeDViewerContent(
    glbUrl: String,
    posterUrl: String?,
    modifier: Modifier,
) {
    if (kcefInitFailedState()) {
        ErrorContent(message = "Couldn't load this content. Try restarting the app.", modifier = modifier)
        return
    }
    if (!ensureKcefInitialized()) {
        LoadingContent(modifier = modifier.fillMaxSize())
        return
    }
    val pageBackground = MaterialTheme.colorScheme.background.toCssHex()
    val wrapped = remember(glbUrl, posterUrl, pageBackground) {
        threeDViewerHtml(glbUrl = glbUrl, posterUrl = posterUrl, backgroundColor = pageBackground)
    }
    // Serve over the loopback HTTP origin rather than from an in-memory HTML
    // string, so the page runs under a real (http) origin.
    val state = rememberWebViewState(url = servedHtmlUrl(wrapped))
    state.webSettings.isJavaScriptEnabled = true
    WebView(state = state, modifier = modifier.fillMaxSize())
}

@Composable
fun LockedDownWebViewContent(
    url: String,
    modifier: Modifier,
    onLoaded: () -> Unit,
    onExit: (() -> Unit)?,
) {
    if (kcefInitFailedState()) {
        ErrorContent(message = "Couldn't load this content. Try restarting the app.", modifier = modifier)
        return
    }
    if (!ensureKcefInitialized()) {
        LoadingContent(modifier = modifier.fillMaxSize())
        return
    }
    LockedDownWebViewSurface(url = url, onLoaded = onLoaded, onExit = onExit, modifier = modifier.fillMaxSize())
}

@Composable
fun LandscapeFullscreenEffect(enabled: Boolean) {
    // No-op on desktop.
}

@Composable
private fun LockedDownWebViewSurface(
    url: String,
    onLoaded: () -> Unit,
    onExit: (() -> Unit)?,
    modifier: Modifier = Modifier,
) {
    // onLoaded is read through rememberUpdatedState so the loading-state effect
    // below is not restarted every time a caller passes a fresh lambda.
    val currentOnLoaded = rememberUpdatedState(onLoaded)
    val state = rememberWebViewState(url = url)
    val navigator = rememberWebViewNavigator()
    // Once the page has finished loading, fit the embedded Unity build to the
    // viewport, neutralize in-page fullscreen and suppress the known
    // audio-decode alert, then signal completion.
    LaunchedEffect(state, navigator) {
        // The poller calls back on every change to Finished, so a page that reloads or navigates
        // gets the scripts again. Both scripts check a window flag, so a repeated injection into
        // the same page does nothing.
        pollLoadingState(state) { loading ->
            if (loading is LoadingState.Finished) {
                // The fit script goes first and the alert suppression second. onLoaded is called
                // only after both evaluateJavaScript calls have been made.
                navigator.evaluateJavaScript(FIT_CONTENT_SCRIPT)
                navigator.evaluateJavaScript(SUPPRESS_AUDIO_DECODE_ALERT_SCRIPT)
                currentOnLoaded.value()
            }
        }
    }
    // Stack the chrome vertically: the exit control on its own row above the
    // web surface.
    Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        if (onExit != null) {
            Row(
                modifier = Modifier
                    .padding(EkimaSpacing.sm)
                    .background(Color.Black.copy(alpha = 0.5f), CircleShape),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconButton(onClick = onExit, modifier = Modifier.size(32.dp)) {
                    Icon(Icons.Filled.Close, contentDescription = null)
                }
            }
        }
        // weight(1f) gives the web view all the height left below the optional exit row.
        WebView(state = state, modifier = Modifier.fillMaxWidth().weight(1f), navigator = navigator)
    }
}

@Composable
fun AnimatedGifContent(
    url: String,
    modifier: Modifier,
) {
    if (kcefInitFailedState()) {
        ErrorContent(message = "Couldn't load this content. Try restarting the app.", modifier = modifier)
        return
    }
    if (!ensureKcefInitialized()) {
        LoadingContent(modifier = modifier.fillMaxSize())
        return
    }
    val pageBackground = MaterialTheme.colorScheme.background.toCssHex()
    val wrapped = remember(url, pageBackground) { gifHtml(url, backgroundColor = pageBackground) }
    val state = rememberWebViewStateWithHTMLData(wrapped)
    WebView(state = state, modifier = modifier.fillMaxSize())
}

/**
 * Polls [state]'s loading state every 100 ms and invokes [onChange] whenever it
 * differs from the previous one, until the calling coroutine is cancelled.
 */
private suspend fun pollLoadingState(
    state: WebViewState,
    onChange: (LoadingState) -> Unit,
) {
    // Track the last-seen state across polls so onChange only fires when it
    // actually changes, not on every tick.
    var previous: LoadingState? = null
    while (true) {
        val current = state.loadingState
        // LoadingState values are compared by equality, so a repeated equal state does not call
        // onChange again.
        if (current != previous) {
            previous = current
            onChange(current)
        }
        // The loop keeps polling until the coroutine is cancelled, so each later load that
        // finishes calls onChange again.
        delay(100)
    }
}

private fun Color.toCssHex(): String {
    val argb = this.toArgb()
    // Alpha is masked off, leaving only RGB. For example, 0xFF1A2B3C becomes "#1A2B3C", and a
    // translucent colour is rendered opaque. Locale.ROOT keeps the hex digits ASCII whatever the
    // default locale is.
    return "#%06X".format(Locale.ROOT, 0xFFFFFF and argb)
}

/** Per-OS application data directory. */
internal fun resolveDesktopAppDataDir(): File {
    val home = System.getProperty("user.home")
    // "mac" is tested before "win". Any OS name matching neither test, such as Linux, gets a
    // hidden directory in the home folder.
    val os = System.getProperty("os.name").lowercase(Locale.ROOT)
    return when {
        os.contains("mac") -> File(home, "Library/Application Support/PribeRex")
        // If APPDATA is unset, the directory falls back to the home folder.
        os.contains("win") -> File(System.getenv("APPDATA") ?: home, "PribeRex")
        else -> File(home, ".ekimastudent")
    }
}

/** Tracks whether the one-time KCEF initialization has already been kicked off. */
private var kcefInitAttempted = false

/**
 * Whether KCEF finished initializing. Until then content screens show a
 * loading state instead of a blank [WebView].
 */
internal var kcefReady by mutableStateOf(false)

/**
 * Set when KCEF initialization fails, so content screens show an error state
 * instead of loading forever.
 */
internal var kcefInitFailed by mutableStateOf(false)

/**
 * Starts KCEF initialization once per process, the first time any embedded
 * content screen is shown, and reports whether it is ready for use.
 */
@Composable
private fun ensureKcefInitialized(): Boolean {
    // LaunchedEffect(Unit) starts in every composable that calls this, but the flag limits
    // KCEF.init to one call per process. The flag is never reset after a failure, so a failed init
    // is not retried until the app restarts.
    LaunchedEffect(Unit) {
        if (kcefInitAttempted) return@LaunchedEffect
        kcefInitAttempted = true
        // The check and set of kcefInitAttempted happen before the switch to Dispatchers.IO. That
        // keeps init off the composition thread while the flag is settled first.
        withContext(Dispatchers.IO) {
            // kcefReady is snapshot state, so every screen that called
            // ensureKcefInitialized recomposes when it flips to true.
            initializeKcef()
        }
    }
    return kcefReady
}

@Composable
private fun kcefInitFailedState(): Boolean = kcefInitFailed

/** Cache directory for the model-viewer script and the served pages. */
private val modelViewerDir by lazy {
    // The directory sits in the system temp folder, so it and its files outlive the process.
    File(System.getProperty("java.io.tmpdir"), "ekima-model-viewer").apply { mkdirs() }
}

/**
 * Loopback HTTP server serving the cached model-viewer script and rendered
 * pages from [modelViewerDir], so they load under a real (http) origin.
 */
private val modelViewerHttpServer by lazy {
    val cached = File(modelViewerDir, "model-viewer.min.js")
    if (!cached.exists()) {
        // This runs once per process, on the first access to the lazy server, and blocks the
        // calling thread until modelViewerBytes() returns. The file stays in the temp directory
        // afterwards, so later runs skip this step while it exists.
        cached.writeBytes(runBlocking { modelViewerBytes() })
    }
    // Port 0 lets the OS pick a free port, and a backlog of 0 uses the system default. The server
    // binds only to the loopback address, so other machines cannot reach it.
    val srv = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    srv.createContext("/") { exchange ->
        val rel = exchange.requestURI.path.removePrefix("/")
        val file = File(modelViewerDir, rel)
        // Only regular files whose canonical path lies strictly inside modelViewerDir are served.
        // Appending the separator stops a sibling such as "ekima-model-viewer2" from matching by
        // prefix, and canonicalizing resolves ".." segments before the comparison.
        val served = file.canonicalPath.startsWith(modelViewerDir.canonicalPath + File.separator) && file.isFile
        if (served) {
            val bytes = file.readBytes()
            // Only two kinds of file are written into this directory: the .html pages and the
            // model-viewer script. Anything that is not .html is therefore labelled as JavaScript.
            val ct = if (file.extension == "html") "text/html; charset=utf-8" else "application/javascript"
            exchange.responseHeaders.add("Content-Type", ct)
            // The body size is known in advance, so the response is sent with a fixed
            // Content-Length rather than chunked.
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        } else {
            // A length of -1 sends the 404 with no response body.
            exchange.sendResponseHeaders(404, -1)
        }
        // Each exchange is closed on both branches, so no connection is left open.
        exchange.close()
    }
    srv.start()
    srv
}

internal val MODEL_VIEWER_BASE_URL: String
    get() = "http://127.0.0.1:${modelViewerHttpServer.address.port}/"
internal val MODEL_VIEWER_SCRIPT_URL: String
    get() = "${MODEL_VIEWER_BASE_URL}model-viewer.min.js"

/**
 * Stores [html] as a file under [modelViewerDir] and returns its loopback URL,
 * so the WebView loads it via a real (http) origin rather than a null one. The
 * name is derived from the content, so re-renders reuse the same file.
 */
private fun servedHtmlUrl(html: String): String {
    // nameUUIDFromBytes gives a name-based UUID from the UTF-8 bytes, so identical HTML always
    // maps to the same file name and different HTML almost always maps to a different one. Nothing
    // here deletes these files, so they accumulate in the temp directory.
    val name = UUID.nameUUIDFromBytes(html.encodeToByteArray()).toString() + ".html"
    val file = File(modelViewerDir, name)
    // An existing file is not rewritten. This relies on the name being derived from the content.
    if (!file.exists()) file.writeText(html)
    return MODEL_VIEWER_BASE_URL + name
}
