/*
 * Persists the session as one JSON file. save writes the token and user, load reads them back or
 * yields null, and clear deletes the file so that the next load yields null.
 */
package africa.ekima.app.core.data.session

import africa.ekima.app.core.network.dto.UserDto
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import java.io.File

/** What a sign-in leaves behind, so that the session outlives a restart. */
@Serializable
data class StoredSession(
    val accessToken: String,
    val user: UserDto,
)

/** Keeps the session in one small JSON file. */
class SessionStore(private val file: File) {

    /**
     * Unknown keys are skipped, so a file with extra fields still loads.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /** A missing or unreadable file counts as no session. */
    fun load(): StoredSession? = runCatching {
        json.decodeFromString<StoredSession>(file.readText())
    }.getOrNull()

    fun save(session: StoredSession) {
        file.parentFile?.mkdirs()
        file.writeText(json.encodeToString(StoredSession.serializer(), session))
    }

    fun clear() {
        file.delete()
    }
}
