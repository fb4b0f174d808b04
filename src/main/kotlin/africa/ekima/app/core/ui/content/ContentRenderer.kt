/*
 * Turns one lesson content block into Compose UI and builds the full HTML pages used for animated
 * GIFs, 3D models and notes. ContentRenderer picks a composable for each LessonContent type and
 * passes the caller's modifier and callbacks through to it. The page builders return complete HTML
 * strings, and every URL they place in an attribute goes through escapeHtmlAttribute first. Pages
 * that hold a <model-viewer> write load and error events to the console as lines starting with
 * MODEL_EVENT_PREFIX, and parseModelViewerEvent turns those lines back into ModelViewerEvent
 * values, so the payload text written in the scripts and the text parsed here must match. The
 * playback speed helpers step through a fixed list of speeds and label each one.
 */
package africa.ekima.app.core.ui.content

import africa.ekima.app.core.designsystem.theme.EkimaSpacing
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import coil3.compose.AsyncImage

/**
 * The shared dispatcher that renders a single [LessonContent] block.
 *
 * - [LessonContent.Text] -- `HtmlTextContent` with the block's HTML body.
 * - [LessonContent.Video] -- `VideoPlayerContent`.
 * - [LessonContent.Image] -- an `AsyncImage`, or `AnimatedGifContent` for `.gif` URLs.
 * - [LessonContent.ThreeD] -- `ThreeDViewerContent`, for a block whose body is a
 *   direct `.glb` link.
 * - [LessonContent.WebEmbed] -- `LockedDownWebViewContent`.
 */
@Composable
fun ContentRenderer(
    content: LessonContent,
    modifier: Modifier = Modifier,
    onVideoWatchPercent: (percent: Int) -> Unit = {},
    onWebEmbedLoaded: () -> Unit = {},
    onWebEmbedExit: (() -> Unit)? = null,
) {
    // Every branch receives the same modifier, but each callback reaches only one branch:
    // onVideoWatchPercent goes only to the video player, and onWebEmbedLoaded and onWebEmbedExit
    // go only to the web embed. Text, image and 3D blocks never call any of them. Because
    // onWebEmbedExit defaults to null, a web embed gets no exit callback unless the caller
    // supplies one.
    when (content) {
        is LessonContent.Text -> HtmlTextContent(html = content.html, modifier = modifier)
        is LessonContent.Video -> VideoPlayerContent(
            url = content.url,
            modifier = modifier,
            onWatchPercent = onVideoWatchPercent,
        )
        is LessonContent.Image -> {
            // `.gif` URLs get a dedicated path (`AnimatedGifContent`) so they
            // animate; every other image keeps `AsyncImage`.
            if (isAnimatedGif(content.url)) {
                // This branch depends only on the URL's extension, not on the image data. A GIF
                // served from a URL without a .gif extension therefore falls through to
                // AsyncImage.
                AnimatedGifContent(url = content.url, modifier = modifier)
            } else {
                // Coil's AsyncImage loads the URL asynchronously and draws nothing until the image
                // arrives. Its null contentDescription means accessibility services announce no
                // description for the image.
                AsyncImage(
                    model = content.url,
                    contentDescription = null,
                    modifier = modifier,
                )
            }
        }
        is LessonContent.ThreeD -> ThreeDViewerContent(
            glbUrl = content.glbUrl,
            posterUrl = content.posterUrl,
            modifier = modifier,
        )
        is LessonContent.WebEmbed -> LockedDownWebViewContent(
            url = content.url,
            modifier = modifier,
            onLoaded = onWebEmbedLoaded,
            onExit = onWebEmbedExit,
        )
    }
}

/**
 * A small floating back/exit button in the top-start corner of a full-screen
 * web embed ([LessonContent.WebEmbed]), drawn on a translucent black circle.
 * Renders nothing when [onExit] is null.
 */
@Composable
fun BoxScope.WebEmbedExitButton(onExit: (() -> Unit)?) {
    // Returning before IconButton means nothing is emitted for a null callback, so no empty space
    // or invisible hit target is left in the corner.
    if (onExit == null) return
    // Modifier order matters here. align needs the BoxScope receiver, which is why this is an
    // extension on BoxScope. Because padding comes before background, the translucent circle is
    // inset from the corner by EkimaSpacing.sm instead of filling the padded area.
    IconButton(
        onClick = onExit,
        modifier = Modifier
            .align(Alignment.TopStart)
            .padding(EkimaSpacing.sm)
            .background(
                color = Color.Black.copy(alpha = 0.5f),
                shape = CircleShape,
            ),
    ) {
        // The auto-mirrored arrow flips to point the other way in right-to-left layouts. The white
        // tint stays readable on the half-transparent black circle over any embed content.
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = null,
            tint = Color.White,
        )
    }
}

/** The fixed set of playback speeds offered for in-app video playback, cycled through one at a time. */
internal val PLAYBACK_SPEEDS = listOf(0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 1.75f, 2.0f)

/** Returns the next playback speed in [PLAYBACK_SPEEDS], wrapping back to the first after the last. */
internal fun nextPlaybackSpeed(current: Float): Float {
    // indexOfFirst finds the first listed speed at or above current. For example, current 1.0
    // matches index 2, and the next speed returned is 1.25.
    val index = PLAYBACK_SPEEDS.indexOfFirst { it >= current }
    // Two cases wrap to the first speed. The last entry, 2.0, matches lastIndex, and any value
    // above 2.0 matches nothing, giving -1. Both return 0.5, and this also prevents reading past
    // the end of the list.
    if (index == -1 || index == PLAYBACK_SPEEDS.lastIndex) return PLAYBACK_SPEEDS.first()
    // Only reached when index is below lastIndex, so index + 1 is always a valid position.
    return PLAYBACK_SPEEDS[index + 1]
}

/** Formats a playback speed as a short label like "0.5x", "1x", or "1.25x". */
internal fun formatPlaybackSpeed(speed: Float): String {
    // Multiplying by 100, converting to Int and dividing back truncates the value to two decimal
    // places rather than rounding it. For example, 1.999f becomes 199 and then 1.99.
    val trimmed = (speed * 100).toInt() / 100f
    // A whole-number speed compares equal to its Int value converted back to Float. For example,
    // 1.0 equals 1.0 after the round trip, so it takes the integer branch.
    val label = if (trimmed == trimmed.toInt().toFloat()) {
        // Printing the Int drops the trailing ".0", so 1.0 and 2.0 become "1" and "2".
        trimmed.toInt().toString()
    } else {
        // Fractional speeds keep Float.toString formatting, so 0.5 stays "0.5" and 1.25 stays
        // "1.25".
        trimmed.toString()
    }
    // The "x" suffix is appended in both cases, giving labels such as "1x" or "0.75x".
    return "${label}x"
}

/**
 * True when the URL's file extension, ignoring any query string or fragment,
 * is `gif` (case-insensitive).
 */
private fun isAnimatedGif(url: String): Boolean {
    // The query is cut first and then the fragment, so both "anim.GIF?v=2" and "anim.gif#top"
    // reduce to a name ending in the extension.
    val cleanUrl = url.substringBefore('?').substringBefore('#')
    // The empty default means a URL with no dot yields "" and returns false. A dot earlier in the
    // path does not match either: for a host name followed by a path with no extension, the text
    // after the last dot includes the path, which is not "gif".
    return cleanUrl.substringAfterLast('.', "").equals("gif", ignoreCase = true)
}

/** Encodes a value for use inside a quoted HTML attribute. */
private fun escapeHtmlAttribute(value: String): String =
    value.replace("&", "&amp;")
        .replace("\"", "&quot;")
        .replace("'", "&#39;")
        .replace("<", "&lt;")
        .replace(">", "&gt;")

/**
 * A bare page showing a single image, centred and scaled down to fit the
 * page's bounds, so a WebView can play an animated GIF.
 */
fun gifHtml(url: String, backgroundColor: String = "transparent"): String =
    """
    <!DOCTYPE html>
    <html><head>
    <meta name="viewport" content="width=device-width, initial-scale=1">
    <style>
      html, body { margin: 0; padding: 0; height: 100%; background: $backgroundColor; }
      body { display: flex; align-items: center; justify-content: center; }
      img { max-width: 100%; max-height: 100%; object-fit: contain; }
    </style>
    </head><body>
    <img src="${escapeHtmlAttribute(url)}" />
    </body></html>
    """.trimIndent()

/**
 * A full-page `<model-viewer>` for a `.glb` model with an optional poster
 * image. The model's load and error events are reported as console lines
 * starting with [MODEL_EVENT_PREFIX].
 */
fun threeDViewerHtml(glbUrl: String, posterUrl: String?, backgroundColor: String = "transparent"): String {
    // When posterUrl is null this is an empty string, so the model-viewer tag simply has no poster
    // attribute. Otherwise the escaped poster URL is quoted inside the attribute.
    val posterAttr = posterUrl?.let { "poster=\"${escapeHtmlAttribute(it)}\"" } ?: ""
    // The page fills the whole viewport with one model that has camera controls and auto-rotate
    // turned on. The inline script sizes the viewer from window.innerHeight and window.innerWidth,
    // and does so again on every resize. Its console lines come out as the prefix followed by
    // "load", or the prefix followed by "error:" and the event's detail type. When the error event
    // carries no detail type, the text "unknown" is written, which parseModelViewerEvent turns
    // into an Error with that text.
    return """
        <!DOCTYPE html>
        <html><head>
        <meta name="viewport" content="width=device-width, initial-scale=1">
        <script type="module" src="$MODEL_VIEWER_SCRIPT_URL"></script>
        <style>
          html, body { margin: 0; padding: 0; width: 100vw; height: 100vh; background: $backgroundColor; }
          /* Same native-drag-ghost fix as `noteHtml()`'s own model-viewer
             rule -- see that one's kdoc for the full explanation. */
          model-viewer { display: block; width: 100vw; height: 100vh; -webkit-user-drag: none; user-select: none; }
        </style>
        </head><body>
        <model-viewer id="ekima-model" src="${escapeHtmlAttribute(glbUrl)}" $posterAttr camera-controls auto-rotate shadow-intensity="1" exposure="1"></model-viewer>
        <script>
          // A real Android-only bug, found via a live adb/logcat session
          // against a real device: model-viewer's own internal
          // ResizeObserver takes its first size reading (and permanently
          // sizes its renderer/canvas from it, once, at construction) before
          // this WebView's layout had settled into its final on-screen
          // height -- so the `vw`/`vh` CSS above alone was never enough; it
          // resolved correctly, just too late to matter. Fix: set the height
          // explicitly in pixels via inline style, computed from
          // `window.innerHeight` (confirmed accurate at this point). This is
          // a plain (non-`module`) inline <script>, so it runs synchronously
          // during HTML parsing, immediately after the <model-viewer> tag
          // above is parsed -- before the *deferred* `type="module"` script
          // that defines/upgrades the custom element and starts its
          // ResizeObserver ever runs.
          var viewer = document.getElementById('ekima-model');
          function fitViewerSize() {
            var h = window.innerHeight + 'px';
            var w = window.innerWidth + 'px';
            document.documentElement.style.height = h;
            document.body.style.height = h;
            viewer.style.width = w;
            viewer.style.height = h;
          }
          fitViewerSize();
          window.addEventListener('resize', fitViewerSize);
          viewer.addEventListener('load', function () {
            console.log('${MODEL_EVENT_PREFIX}load');
          });
          viewer.addEventListener('error', function (e) {
            var detail = (e && e.detail && e.detail.type) ? e.detail.type : 'unknown';
            console.log('$MODEL_EVENT_PREFIX' + 'error:' + detail);
          });
        </script>
        </body></html>
        """.trimIndent()
}

/**
 * Wraps a note's HTML body in a page themed with the given colors. When
 * [hasModelViewer] is set, the page also loads the model-viewer script and
 * adds zoom buttons and load/error reporting for every embedded model.
 */
fun noteHtml(
    decodedHtml: String,
    textColor: String,
    linkColor: String,
    hasModelViewer: Boolean,
    backgroundColor: String = "transparent",
): String {
    // The module script is added only when the note holds a model. Notes without one never request
    // the model-viewer script, and their model-viewer CSS rule stays unused.
    val modelViewerScriptTag = if (hasModelViewer) {
        """<script type="module" src="$MODEL_VIEWER_SCRIPT_URL"></script>"""
    } else {
        ""
    }

    // This script sits after the note body, so as an ordinary inline script it runs once every
    // model-viewer tag in decodedHtml has been parsed, and querySelectorAll finds them all. The
    // modal builder returns early when the modal already exists, which keeps its keydown and click
    // listeners from being registered twice. The click handler treats a zoom button's
    // previousElementSibling as its model. That works because each wrapper is filled with the
    // viewer first and the button second. The clone loses its id so the page never holds two
    // elements with the same id. Listeners do not carry over through cloneNode, so the zoomed copy
    // reports no load or error lines. Existing wrappers are skipped, so a viewer is never wrapped
    // twice.
    val modelViewerEventScript = if (hasModelViewer) {
        """
            <script>
              // Fullscreen zoom -- a real, already-shipped userPortal feature
              // ported here, not invented: `src/utils/html.parser.helper.ts`'s
              // `fixModelViewerAttributes()` wraps every reader-facing
              // `<model-viewer>` in a `.model-viewer-container` with a
              // trailing zoom button (same magnifying-glass icon used
              // below), and `src/plugins/model-zoom.client.ts` opens a
              // cloned, larger copy of the model in a fullscreen modal on
              // click -- this note page has no Vue/plugin system, so both
              // pieces are reproduced directly as plain DOM/JS instead,
              // same behavior: clone (not move) the model into the modal so
              // the inline copy keeps playing/interactive underneath, close
              // via the X button, clicking the backdrop, or Escape.
              function ekimaEnsureModelZoomModal() {
                var modal = document.getElementById('ekima-model-zoom-modal');
                if (modal) return modal;
                modal = document.createElement('div');
                modal.id = 'ekima-model-zoom-modal';
                modal.style.cssText =
                  'position:fixed;inset:0;z-index:9999;display:none;align-items:center;justify-content:center;' +
                  'background:rgba(0,0,0,0.7);padding:16px;';
                var frame = document.createElement('div');
                frame.style.cssText =
                  'position:relative;width:100%;height:100%;max-width:900px;max-height:900px;' +
                  'display:flex;align-items:center;justify-content:center;background:#fff;border-radius:16px;padding:8px;';
                var closeBtn = document.createElement('button');
                closeBtn.type = 'button';
                closeBtn.setAttribute('aria-label', 'Close model zoom');
                closeBtn.style.cssText =
                  'position:absolute;z-index:1;right:8px;top:8px;width:28px;height:28px;border-radius:9999px;' +
                  'border:0;background:#ef4444;color:#fff;display:flex;align-items:center;justify-content:center;' +
                  'padding:0;cursor:pointer;';
                closeBtn.innerHTML =
                  '<svg xmlns="http://www.w3.org/2000/svg" width="16" height="16" viewBox="0 0 24 24">' +
                  '<path fill="none" stroke="currentColor" stroke-linecap="round" stroke-width="2" d="m6 6l12 12m0-12L6 18"/></svg>';
                var content = document.createElement('div');
                content.id = 'ekima-model-zoom-content';
                content.style.cssText = 'width:100%;height:100%;display:flex;align-items:center;justify-content:center;';
                frame.appendChild(closeBtn);
                frame.appendChild(content);
                modal.appendChild(frame);
                document.body.appendChild(modal);
                function closeModal() {
                  content.innerHTML = '';
                  modal.style.display = 'none';
                }
                closeBtn.onclick = closeModal;
                modal.onclick = function (e) {
                  if (e.target === modal) closeModal();
                };
                document.addEventListener('keydown', function (e) {
                  if (e.key === 'Escape' && modal.style.display !== 'none') closeModal();
                });
                document.addEventListener('click', function (e) {
                  var btn = e.target.closest ? e.target.closest('.ekima-zoom-button') : null;
                  if (!btn) return;
                  var model = btn.previousElementSibling;
                  if (!model || model.tagName !== 'MODEL-VIEWER') return;
                  e.preventDefault();
                  content.innerHTML = '';
                  var clone = model.cloneNode(true);
                  clone.removeAttribute('id');
                  // Inline `!important` beats this page's own external
                  // `model-viewer { height: 320px !important }` rule (same
                  // cascade precedence rule this file's other rounds already
                  // relied on) -- the whole point of the modal is *more*
                  // viewing space than the inline 320px note embed.
                  clone.style.setProperty('width', '100%', 'important');
                  clone.style.setProperty('height', '100%', 'important');
                  content.appendChild(clone);
                  modal.style.display = 'flex';
                });
                return modal;
              }
              ekimaEnsureModelZoomModal();
              document.querySelectorAll('model-viewer').forEach(function (viewer) {
                // Found via a live on-device diagnostic, not guessed: some
                // stored notes' <model-viewer> tags are missing the
                // `camera-controls` attribute (while still having
                // `auto-rotate`) -- matches the reported symptom exactly
                // (model auto-rotates but ignores all touch input). The
                // Tiptap node that authors these tags always includes
                // `camera-controls` (userPortal's `ThreeDModel.ts`), so this
                // is a stored-content gap upstream of this app, not a
                // rendering bug here -- forced on defensively on the client
                // instead of leaving it silently inert, since there's no
                // legitimate case where an embedded model should be
                // unrotatable by touch.
                if (!viewer.hasAttribute('camera-controls')) {
                  viewer.setAttribute('camera-controls', '');
                }
                // Wrap + zoom button, matching userPortal's own
                // `.model-viewer-container`/`.zoom-button` structure and
                // icon exactly (same SVG path data).
                if (viewer.parentElement && !viewer.parentElement.classList.contains('ekima-model-viewer-container')) {
                  var wrapper = document.createElement('div');
                  wrapper.className = 'ekima-model-viewer-container';
                  wrapper.style.cssText = 'display:flex;flex-direction:column;align-items:center;justify-content:center;';
                  viewer.parentNode.insertBefore(wrapper, viewer);
                  var zoomBtn = document.createElement('button');
                  zoomBtn.type = 'button';
                  zoomBtn.className = 'ekima-zoom-button';
                  zoomBtn.setAttribute('aria-label', 'Open 3D model viewer');
                  zoomBtn.style.cssText =
                    'background:transparent;border:0;padding:4px;margin-top:4px;color:$linkColor;cursor:pointer;';
                  zoomBtn.innerHTML =
                    '<svg xmlns="http://www.w3.org/2000/svg" width="22" height="22" viewBox="0 0 24 24">' +
                    '<path fill="currentColor" d="M9.039 10H7.654q-.213 0-.356-.144t-.144-.357t.144-.356T7.654 9h1.385V7.616q0-.213.144-.357' +
                    'q.143-.144.356-.144t.356.144t.144.356V9h1.384q.213 0 .356.144t.144.357t-.144.356t-.356.143h-1.384v1.385q0 .212-.144.356' +
                    't-.357.143t-.356-.143t-.143-.357zm.5 5.23q-2.403 0-4.067-1.662q-1.664-1.664-1.664-4.065T5.47 5.436t4.064-1.667' +
                    'q2.402 0 4.068 1.664q1.666 1.665 1.666 4.067q0 1.042-.369 2.017t-.97 1.668l5.909 5.907q.14.14.15.345q.009.203-.15.363' +
                    'q-.16.16-.354.16t-.354-.16l-5.908-5.908q-.75.639-1.725.989t-1.96.35m0-1q1.99 0 3.361-1.37q1.37-1.37 1.37-3.361' +
                    'T12.9 6.14T9.54 4.77q-1.991 0-3.361 1.37T4.808 9.5t1.37 3.36t3.36 1.36"/></svg>';
                  wrapper.appendChild(viewer);
                  wrapper.appendChild(zoomBtn);
                }
                viewer.addEventListener('load', function () {
                  console.log('${MODEL_EVENT_PREFIX}load');
                });
                viewer.addEventListener('error', function (e) {
                  var detail = (e && e.detail && e.detail.type) ? e.detail.type : 'unknown';
                  console.log('$MODEL_EVENT_PREFIX' + 'error:' + detail);
                });
              });
            </script>
            """.trimIndent()
    } else {
        ""
    }

    // The final page puts the optional model-viewer script in the head, then the note body, then
    // the optional event script at the very end of the body. The viewport disables page
    // pinch-zoom, so pinch gestures are left to model-viewer instead of zooming the note.
    // textColor sets the body text and also the table cell borders. linkColor is used for links
    // and for the zoom buttons.
    return """
        <!DOCTYPE html>
        <html><head>
        <meta name="viewport" content="width=device-width, initial-scale=1, user-scalable=no">
        $modelViewerScriptTag
        <style>
          html, body { margin: 0; padding: 0; background: $backgroundColor; }
          body {
            color: $textColor;
            font-family: -apple-system, Roboto, "Segoe UI", sans-serif;
            font-size: 16px;
            line-height: 1.55;
            padding: 4px 4px 32px 4px;
            word-wrap: break-word;
          }
          /* Direct feedback: notes still rendered black-on-black (dark
             mode) / white-on-white (light mode) even with the `body`
             color above -- that rule only supplies a *fallback* color for
             elements that don't specify their own, and this CMS/Tiptap-
             authored HTML routinely wraps paragraphs/spans in
             their own inline `style="color:..."`, which wins over a plain
             `body` rule regardless of its own color value. `!important`
             on a selector that actually targets every descendant (not
             just `body` itself) is the only way to override an already-
             present inline color -- forces every note to read correctly
             against the current theme's background, at the cost of any
             intentional per-element coloring the author applied (`a`
             below is restated after this so links still get their own
             distinct color). */
          body, body * { color: $textColor !important; }
          h1, h2, h3, h4, h5, h6 { line-height: 1.3; margin: 1.1em 0 0.5em; }
          p { margin: 0 0 1em; }
          a { color: $linkColor !important; }
          img { max-width: 100%; height: auto; border-radius: 8px; display: block; margin: 0.5em 0; }
          ul, ol { padding-left: 1.4em; }
          table { border-collapse: collapse; max-width: 100%; }
          td, th { border: 1px solid $textColor; padding: 6px; }
          model-viewer {
            display: block !important;
            width: 100% !important;
            height: 320px !important;
            margin: 0.5em auto !important;
            border-radius: 8px;
            /* Unlike threeDViewerHtml's dedicated page (no scrollable
               content at all), a note's <body> can genuinely scroll (real
               teacher-authored text around the model) -- per model-viewer's
               own docs, without this the browser's native scroll-gesture
               recognizer can claim a touch/drag over the model for page
               scrolling before model-viewer's internal camera-controls
               handler ever sees it, which matches the reported symptom
               exactly ("renders... but I cannot interact with it: zoom,
               pinch or rotate"). */
            touch-action: none !important;
            /* Direct feedback: "instead of interacting with the model the
               cursor drag the model as image" -- Chromium's (CEF's own
               engine) default native-drag behavior for an image-backed
               element can fire ahead of model-viewer's own pointer-based
               orbit-control listener, dragging the whole element like a
               ghost-image instead of orbiting the camera. `-webkit-user-drag`
               disables that native drag gesture outright (still a real,
               respected property in Chromium/Blink despite the vendor
               prefix); `user-select: none` additionally stops a drag being
               interpreted as a text/content selection instead. Neither
               interferes with model-viewer's own JS-driven orbit/zoom/pan,
               which listens for pointer events directly, not native drag or
               selection. */
            -webkit-user-drag: none !important;
            user-select: none !important;
          }
        </style>
        </head><body>$decodedHtml$modelViewerEventScript</body></html>
        """.trimIndent()
}

/**
 * Only these six entities are turned back into characters. &nbsp; becomes an ordinary space, so
 * "a&nbsp;&lt;b&gt;" yields "a <b>". Other named or numeric entities are left as written.
 */
fun decodeHtmlEntities(value: String): String =
    value.replace("&nbsp;", " ")
        .replace("&lt;", "<")
        .replace("&gt;", ">")
        .replace("&#39;", "'")
        .replace("&quot;", "\"")
        // Last, so "&amp;lt;" stays the text "&lt;" instead of being decoded twice.
        .replace("&amp;", "&")

/** Prefix marking the console lines that carry `<model-viewer>` load/error events. */
const val MODEL_EVENT_PREFIX = "EKIMA_3D_EVENT:"

/**
 * Parses a page `console.log` line into a [ModelViewerEvent]: `load` becomes
 * [ModelViewerEvent.Loaded], `error:<detail>` becomes [ModelViewerEvent.Error].
 * Returns `null` for any line without [MODEL_EVENT_PREFIX] or with another payload.
 */
fun parseModelViewerEvent(consoleMessage: String): ModelViewerEvent? {
    // Any other console output from the page, such as ordinary logging, returns null here and is
    // ignored as a model event.
    if (!consoleMessage.startsWith(MODEL_EVENT_PREFIX)) return null
    // removePrefix strips the marker only once, so a payload that itself begins with the marker
    // text is kept as written.
    val payload = consoleMessage.removePrefix(MODEL_EVENT_PREFIX)
    // The payload must match exactly, so "load " with a trailing space, or "loaded", falls through
    // to null.
    return when {
        // This matches the line written as the prefix followed directly by "load" from the load
        // listener in both threeDViewerHtml and noteHtml.
        payload == "load" -> ModelViewerEvent.Loaded
        // Everything after "error:" becomes the detail. For example,
        // "EKIMA_3D_EVENT:error:unknown" gives Error("unknown"), and a bare
        // "EKIMA_3D_EVENT:error:" gives Error with an empty detail.
        payload.startsWith("error:") -> ModelViewerEvent.Error(payload.removePrefix("error:"))
        else -> null
    }
}
