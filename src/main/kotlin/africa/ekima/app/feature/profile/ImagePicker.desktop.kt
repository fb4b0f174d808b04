/*
 * Lets a desktop user choose a profile photo: the composable returns a launcher whose coroutine
 * opens a native file dialog and reads the file on the IO dispatcher, then validates the result
 * and calls back on the scope's own dispatcher.
 */
package africa.ekima.app.feature.profile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import java.awt.FileDialog
import java.awt.Frame
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Desktop image picker backed by [FileDialog]. Reads the chosen file from disk, probes
 * its MIME type (falling back to `image/jpeg`), validates it via [validateProfileImage]
 * and hands the bytes to [onImagePicked], or reports the problem to [onError].
 */
@Composable
fun rememberImagePickerLauncher(
    onImagePicked: (bytes: ByteArray, mimeType: String) -> Unit,
    onError: (String) -> Unit,
): () -> Unit {
    val scope = rememberCoroutineScope()
    // Keyed on the scope and both callbacks, so callers passing new lambdas each recomposition get
    // a fresh launcher.
    return remember(scope, onError, onImagePicked) {
        {
            scope.launch {
                // Cancelling the dialog yields null and ends silently, calling neither callback.
                val file = withContext(Dispatchers.IO) { showFileDialog() } ?: return@launch
                val (bytes, mimeType) = withContext(Dispatchers.IO) { readImage(file) }
                if (bytes == null) {
                    onError("Couldn't read that image.")
                    return@launch
                }
                val validationError = validateProfileImage(mimeType, bytes.size.toLong())
                if (validationError != null) onError(validationError) else onImagePicked(bytes, mimeType)
            }
        }
    }
}

private fun showFileDialog(): File? {
    // With LOAD mode, showing the dialog blocks until the user picks or cancels, which is why it
    // runs on the IO dispatcher.
    val dialog = FileDialog(null as Frame?, "Select a profile photo", FileDialog.LOAD)
    dialog.isVisible = true
    val name = dialog.file ?: return null
    val dir = dialog.directory ?: return null
    return File(dir, name)
}

private fun readImage(file: File): Pair<ByteArray?, String> {
    val bytes = runCatching { Files.readAllBytes(file.toPath()) }.getOrNull()
    val mimeType = runCatching { Files.probeContentType(file.toPath()) }.getOrNull()
        ?: "image/jpeg"
    return bytes to mimeType
}
