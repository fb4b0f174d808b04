// Stand-in for io.github.kdroidfilter.composemediaplayer's VideoPlayerState (ComposeMediaPlayer is
// not served by Maven Central). Written for this app from how ContentRenderer.desktop.kt uses it:
// it hands playback on to GStreamer (gst1-java-core + the system's GStreamer 1.x) with a playbin
// whose video goes to an AppSink, and exposes Compose snapshot state for the controls.
package io.github.kdroidfilter.composemediaplayer

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import java.io.File
import java.net.URI
import java.util.EnumSet
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.freedesktop.gstreamer.Bus
import org.freedesktop.gstreamer.Caps
import org.freedesktop.gstreamer.ElementFactory
import org.freedesktop.gstreamer.FlowReturn
import org.freedesktop.gstreamer.Format
import org.freedesktop.gstreamer.Gst
import org.freedesktop.gstreamer.Sample
import org.freedesktop.gstreamer.Version
import org.freedesktop.gstreamer.elements.AppSink
import org.freedesktop.gstreamer.elements.PlayBin
import org.freedesktop.gstreamer.event.SeekFlags
import org.freedesktop.gstreamer.event.SeekType

/** One decoded video frame: BGRx pixels, 4 bytes a pixel, rows packed. */
internal class VideoFrame(val width: Int, val height: Int, val pixels: ByteArray)

/** Loads GStreamer once for the whole process; null when it loaded, else why it could not. */
private val gstLoadError: String? by lazy {
    try {
        if (!Gst.isInitialized()) Gst.init(Version(1, 14), "composemediaplayer-stand-in")
        null
    } catch (t: Throwable) {
        "GStreamer could not be loaded: ${t.message ?: t}"
    }
}

@Composable
fun rememberVideoPlayerState(): VideoPlayerState {
    val state = remember { VideoPlayerState() }
    DisposableEffect(state) { onDispose { state.dispose() } }
    return state
}

/**
 * Unlike the library's VideoPlayerState, this stub has no stop() and no loop setting: at the end
 * of the media it pauses, and the next play() seeks back to zero.
 */
class VideoPlayerState {
    var isPlaying by mutableStateOf(false)
        private set

    /** Position on a 0..1000 scale. */
    var sliderPos by mutableStateOf(0f)
        private set

    /** Seconds. */
    var currentTime by mutableStateOf(0.0)
        private set

    /** Seconds; 0 while unknown. */
    var duration by mutableStateOf(0.0)
        private set

    val positionText: String get() = formatTime(currentTime)
    val durationText: String get() = formatTime(duration)

    var isFullscreen by mutableStateOf(false)
        private set

    /** Called (on the UI thread) when the media reaches its end. */
    var onPlaybackEnded: (() -> Unit)? = null

    private var volumeState by mutableStateOf(1f)

    /** 0..1. */
    var volume: Float
        get() = volumeState
        set(value) {
            volumeState = value.coerceIn(0f, 1f)
            playbin?.volume = volumeState.toDouble()
        }

    private var speedState by mutableStateOf(1f)

    /** Rate; 1 is normal speed. */
    var playbackSpeed: Float
        get() = speedState
        set(value) {
            if (value <= 0f) return
            speedState = value
            positionNanos().takeIf { it >= 0 }?.let { seekNanos(it) }
        }

    /** Why nothing plays, for the surface to show; null while all is well. */
    internal var error by mutableStateOf<String?>(null)

    /** The latest frame; the surface draws it. */
    internal var frame by mutableStateOf<VideoFrame?>(null)

    private var playbin: PlayBin? = null
    private var userSeeking = false
    private var ended = false
    private var appliedSpeed = 1f
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    init {
        // Poll the position about four times a second.
        scope.launch {
            while (true) {
                poll()
                delay(250)
            }
        }
    }

    fun openUri(uri: String, initializeplayerState: InitialPlayerState = InitialPlayerState.PLAY) {
        val pb = playbin ?: createPlaybin() ?: return
        pb.stop()
        frame = null
        ended = false
        appliedSpeed = 1f
        duration = 0.0
        currentTime = 0.0
        sliderPos = 0f
        error = null
        pb.setURI(toUri(uri))
        if (initializeplayerState == InitialPlayerState.PLAY) play() else pause()
    }

    fun play() {
        val pb = playbin ?: return
        if (ended) {
            ended = false
            seekNanos(0)
        }
        pb.play()
        isPlaying = true
    }

    fun pause() {
        val pb = playbin ?: return
        pb.pause()
        isPlaying = false
    }

    /** The user drags the seek bar: move the thumb, seek on [seekFinished]. */
    fun seekStart(value: Float) {
        userSeeking = true
        sliderPos = value.coerceIn(0f, 1000f)
    }

    fun seekFinished() {
        userSeeking = false
        seekTo(sliderPos)
    }

    /** Seeks to [value] on the 0..1000 scale. */
    fun seekTo(value: Float) {
        val total = durationNanos()
        if (total <= 0) return
        val target = (value.coerceIn(0f, 1000f) / 1000.0 * total).toLong()
        ended = false
        sliderPos = value.coerceIn(0f, 1000f)
        currentTime = target / 1e9
        seekNanos(target)
    }

    fun toggleFullscreen() {
        isFullscreen = !isFullscreen
    }

    internal fun dispose() {
        scope.cancel()
        playbin?.let {
            it.stop()
            it.dispose()
        }
        playbin = null
        frame = null
        isPlaying = false
    }

    private fun createPlaybin(): PlayBin? {
        gstLoadError?.let {
            error = it
            System.err.println("VideoPlayerState: $it")
            return null
        }
        return try {
            val sink = AppSink("video-sink")
            sink.set("emit-signals", true)
            sink.set("max-buffers", 2)
            sink.set("drop", true)
            sink.caps = Caps("video/x-raw,format=BGRx")
            sink.connect(AppSink.NEW_SAMPLE { s -> takeFrame(s.pullSample()) })
            sink.connect(AppSink.NEW_PREROLL { s -> takeFrame(s.pullPreroll()) })
            val pb = PlayBin("video-player")
            pb.setVideoSink(sink)
            // Keeps the pitch when the speed changes, where the plugin exists.
            runCatching { ElementFactory.make("scaletempo", "tempo")?.let { pb.set("audio-filter", it) } }
            pb.volume = volumeState.toDouble()
            pb.bus.connect(Bus.EOS { _ -> scope.launch { onEnd() } })
            pb.bus.connect(Bus.ERROR { _, _, message ->
                scope.launch {
                    error = message
                    isPlaying = false
                    System.err.println("VideoPlayerState: $message")
                }
            })
            playbin = pb
            pb
        } catch (t: Throwable) {
            error = "GStreamer failed: ${t.message ?: t}"
            System.err.println("VideoPlayerState: $error")
            null
        }
    }

    private fun takeFrame(sample: Sample?): FlowReturn {
        if (sample == null) return FlowReturn.OK
        try {
            val s = sample.caps.getStructure(0)
            val w = s.getInteger("width")
            val h = s.getInteger("height")
            val buffer = sample.buffer
            val bytes = buffer.map(false)
            try {
                val pixels = ByteArray(w * h * 4)
                bytes.get(pixels, 0, minOf(pixels.size, bytes.remaining()))
                frame = VideoFrame(w, h, pixels)
            } finally {
                buffer.unmap()
            }
        } finally {
            sample.dispose()
        }
        return FlowReturn.OK
    }

    private fun onEnd() {
        playbin?.pause()
        ended = true
        isPlaying = false
        duration.takeIf { it > 0 }?.let { currentTime = it }
        sliderPos = 1000f
        onPlaybackEnded?.invoke()
    }

    private fun poll() {
        val pb = playbin ?: return
        val total = durationNanos()
        if (total > 0) duration = total / 1e9
        if (userSeeking || ended) return
        val pos = positionNanos()
        if (pos < 0) return
        currentTime = pos / 1e9
        if (total > 0) sliderPos = (pos.toDouble() / total * 1000).toFloat().coerceIn(0f, 1000f)
        // A speed set before the media was ready is applied once it can seek.
        if (appliedSpeed != speedState) seekNanos(pos)
    }

    private fun durationNanos(): Long = playbin?.queryDuration(Format.TIME) ?: -1
    private fun positionNanos(): Long = playbin?.queryPosition(Format.TIME) ?: -1

    private fun seekNanos(position: Long) {
        val pb = playbin ?: return
        val done = pb.seek(
            speedState.toDouble(), Format.TIME, EnumSet.of(SeekFlags.FLUSH, SeekFlags.ACCURATE),
            SeekType.SET, position.coerceAtLeast(0), SeekType.NONE, -1,
        )
        if (done) appliedSpeed = speedState
    }

    private companion object {
        fun toUri(uri: String): URI =
            if (Regex("^[a-zA-Z][a-zA-Z0-9+.-]*://").containsMatchIn(uri)) URI(uri) else File(uri).toURI()

        fun formatTime(seconds: Double): String {
            val total = seconds.toLong().coerceAtLeast(0)
            return String.format(Locale.ROOT, "%d:%02d", total / 60, total % 60)
        }
    }
}
