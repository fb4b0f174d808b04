/*
 * Loads the bundled model-viewer script from app resources as raw bytes.
 */
package africa.ekima.app.core.ui.content

import africa.ekima.app.core.ui.resources.Res

internal suspend fun modelViewerBytes(): ByteArray = Res.readBytes("files/model-viewer.min.js")
