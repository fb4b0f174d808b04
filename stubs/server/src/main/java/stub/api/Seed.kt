// Part of the API stand-in for the app's REST API, which can't be had here: the shape of the seed
// data (stub/seed.json) and the JSON settings of the stand-in.
package stub.api

import africa.ekima.app.core.network.dto.ChapterDto
import africa.ekima.app.core.network.dto.PublicRegistrationOptionDto
import africa.ekima.app.core.network.dto.QuestionDto
import africa.ekima.app.core.network.dto.ResourceDto
import africa.ekima.app.core.network.dto.SchoolDto
import africa.ekima.app.core.network.dto.SubjectDto
import africa.ekima.app.core.network.dto.SubscriptionPlanDto
import africa.ekima.app.core.network.dto.SubscriptionPriceDto
import africa.ekima.app.core.network.dto.UserDto
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
internal class SeedStream(
    val uid: String,
    val name: String,
    val display: String? = null,
    val levelId: String? = null,
    val schoolId: String? = null,
    val subjectIds: List<String> = emptyList(),
)

@Serializable
internal class SeedTopic(
    val uid: String,
    val name: String,
    val description: String? = null,
    val thumbnail: String? = null,
    val subjectId: String,
    val levelId: String,
    val number: Int,
)

/** rule: ANY_PROGRESS, QUIZ_SCORE, CHAPTERS_READ or SPIN, reached at [threshold]. */
@Serializable
internal class SeedBadge(
    val uid: String,
    val name: String,
    val description: String? = null,
    val image: String? = null,
    val rule: String,
    val threshold: Int = 1,
)

@Serializable
internal class SeedUser(val user: UserDto, val password: String? = null)

/** Chapters, resources and questions hold only their own fields; the rest is derived from their topic. */
@Serializable
internal class Seed(
    val schools: List<SchoolDto>,
    val levels: List<PublicRegistrationOptionDto>,
    val regions: List<PublicRegistrationOptionDto>,
    val districts: List<PublicRegistrationOptionDto>,
    val subjects: List<SubjectDto>,
    val streams: List<SeedStream>,
    val topics: List<SeedTopic>,
    val chapters: List<ChapterDto>,
    val resources: List<ResourceDto>,
    val questions: List<QuestionDto>,
    val badges: List<SeedBadge>,
    val plan: SubscriptionPlanDto,
    val price: SubscriptionPriceDto,
    val users: List<SeedUser>,
)

/** Nulls are left out of responses, as the app's own Json does. */
internal val stubJson = Json {
    ignoreUnknownKeys = true
    explicitNulls = false
    encodeDefaults = true
}

internal fun classpathBytes(path: String): ByteArray? =
    Seed::class.java.classLoader.getResourceAsStream(path)?.use { it.readBytes() }

internal fun loadSeed(): Seed =
    stubJson.decodeFromString(Seed.serializer(), classpathBytes("stub/seed.json")!!.decodeToString())
