// Part of the API stand-in for the app's REST API, which can't be had here: the in-memory state
// (fresh from the seed at each start) and the rules that compute what the API answers.
package stub.api

import africa.ekima.app.core.network.dto.AuthResponseDto
import africa.ekima.app.core.network.dto.BadgeDto
import africa.ekima.app.core.network.dto.ChapterDto
import africa.ekima.app.core.network.dto.ChapterProgressPatchDto
import africa.ekima.app.core.network.dto.EducationLevelDto
import africa.ekima.app.core.network.dto.ProfileChangeRequestDto
import africa.ekima.app.core.network.dto.ProgressDto
import africa.ekima.app.core.network.dto.QuestionDto
import africa.ekima.app.core.network.dto.RecentTopicDto
import africa.ekima.app.core.network.dto.ResourceDto
import africa.ekima.app.core.network.dto.SpinWheelRewardRequestDto
import africa.ekima.app.core.network.dto.SubjectDto
import africa.ekima.app.core.network.dto.SubscriptionPaymentDto
import africa.ekima.app.core.network.dto.SubscriptionRecordDto
import africa.ekima.app.core.network.dto.SummaryDto
import africa.ekima.app.core.network.dto.TopicDto
import africa.ekima.app.core.network.dto.UserDto
import java.security.SecureRandom
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit
import java.util.UUID
import kotlin.math.roundToInt

internal class StubUser(var dto: UserDto, val password: String?)
internal class Pending(val code: String, val expiresAt: Instant)
internal class Spin(val reward: SpinWheelRewardRequestDto, val at: Instant)
internal class Payment(val userId: String, val key: String, var dto: SubscriptionPaymentDto)

internal const val INDEPENDENT = "INDEPENDENT"
internal const val CODE_TTL_SECONDS = 300

internal fun now(): Instant = Instant.now().truncatedTo(ChronoUnit.SECONDS)
internal fun newUid(prefix: String) = prefix + "-" + UUID.randomUUID().toString().take(8)
internal fun normalizePhone(phone: String) = phone.filter { !it.isWhitespace() && it != '-' }

/** All state of one running stand-in; callers hold its monitor while using it. */
internal class Store(val seed: Seed) {
    val users = seed.users.associateTo(LinkedHashMap()) { it.user.uid to StubUser(it.user, it.password) }
    val tokens = HashMap<String, String>()
    val views = seed.chapters.associateTo(HashMap()) { it.uid to (it.views ?: 0) }
    val topicMarks = HashMap<String, MutableSet<String>>()
    val resourceMarks = HashMap<String, MutableSet<String>>()
    val progress = HashMap<String, LinkedHashMap<String, ProgressDto>>() // user -> chapter -> parts
    val recent = HashMap<String, LinkedHashMap<String, Instant>>() // user -> topic -> last access, newest last
    val read = HashMap<String, MutableSet<String>>()
    val activeDays = HashMap<String, MutableSet<LocalDate>>()
    val earned = HashMap<String, MutableMap<String, String>>() // user -> badge -> EARNED / RECEIVED
    val spins = HashMap<String, MutableList<Spin>>()
    val changeRequests = HashMap<String, MutableList<ProfileChangeRequestDto>>()
    val pending = HashMap<String, Pending>() // normalized phone -> code
    val payments = LinkedHashMap<String, Payment>()
    val records = HashMap<String, SubscriptionRecordDto>()
    val uploads = HashMap<String, Pair<String, ByteArray>>() // path -> content type, bytes
    private val random = SecureRandom()

    fun user(uid: String) = users[uid] ?: fail(404, "User not found")
    fun topic(uid: String) = seed.topics.find { it.uid == uid } ?: fail(404, "Topic not found")
    fun chapter(uid: String) = seed.chapters.find { it.uid == uid } ?: fail(404, "Chapter not found")
    fun resource(uid: String) = seed.resources.find { it.uid == uid } ?: fail(404, "Resource not found")
    fun levelName(uid: String?) = seed.levels.find { it.uid == uid }?.name
    fun subjectName(uid: String?) = seed.subjects.find { it.uid == uid }?.name
    fun chaptersOf(topicId: String) = seed.chapters.filter { it.topicId == topicId }
    fun <T> bag(map: HashMap<String, MutableSet<T>>, userId: String) = map.getOrPut(userId) { mutableSetOf() }

    fun login(user: StubUser): AuthResponseDto {
        if (user.dto.status != "ACTIVE") fail(401, "Account not verified yet")
        val token = UUID.randomUUID().toString()
        tokens[token] = user.dto.uid
        return AuthResponseDto(accessToken = token, user = userDto(user))
    }

    fun newCode(phone: String): Pending {
        val code = "%06d".format(random.nextInt(1_000_000))
        println("SMS to $phone: your code is $code")
        return Pending(code, now().plusSeconds(CODE_TTL_SECONDS.toLong())).also { pending[phone] = it }
    }

    // ---- views of the seed data for one caller ----

    fun hasSubscription(u: UserDto) = u.accessPlan == "PREMIUM" &&
        (u.subscriptionExpiresAt == null || Instant.parse(u.subscriptionExpiresAt).isAfter(Instant.now()))

    fun subjectDto(uid: String): SubjectDto {
        val s = seed.subjects.find { it.uid == uid } ?: fail(404, "Subject not found")
        val topics = seed.topics.filter { it.subjectId == uid }.map { it.uid }
        return s.copy(views = seed.chapters.filter { it.topicId in topics }.sumOf { views[it.uid] ?: 0 })
    }

    fun topicDto(t: SeedTopic, caller: StubUser): TopicDto {
        val (locked, reason) = when {
            caller.dto.accountManagementType != INDEPENDENT -> false to "SCHOOL"
            hasSubscription(caller.dto) -> false to "SUBSCRIBED"
            t.number == 1 -> false to "FREE"
            else -> true to "SUBSCRIPTION_REQUIRED"
        }
        return TopicDto(
            uid = t.uid, name = t.name, description = t.description, thumbnail = t.thumbnail,
            level = levelName(t.levelId), subject = subjectName(t.subjectId),
            views = chaptersOf(t.uid).sumOf { views[it.uid] ?: 0 },
            bookmarked = t.uid in bag(topicMarks, caller.dto.uid),
            recommended = recommendedFor(caller).any { it.uid == t.uid },
            locked = locked, accessReason = reason, number = t.number,
        )
    }

    fun chapterDto(c: ChapterDto): ChapterDto {
        val t = topic(c.topicId!!)
        return c.copy(
            subjectId = t.subjectId, levelId = t.levelId, subject = subjectName(t.subjectId),
            level = levelName(t.levelId), views = views[c.uid] ?: 0,
        )
    }

    fun resourceDto(r: ResourceDto, caller: StubUser): ResourceDto {
        val t = r.chapterId?.let { topic(chapter(it).topicId!!) }
        return r.copy(
            level = levelName(t?.levelId), subject = subjectName(t?.subjectId), topicId = t?.uid,
            bookmarked = r.uid in bag(resourceMarks, caller.dto.uid),
        )
    }

    fun questionDto(q: QuestionDto) = q.copy(topicId = q.chapterId?.let { chapter(it).topicId })

    fun userDto(u: StubUser): UserDto {
        val s = summary(u.dto.uid)
        val level = u.dto.level ?: u.dto.educationLevel?.name
        return u.dto.copy(
            schoolName = seed.schools.find { it.uid == u.dto.schoolId }?.name ?: u.dto.schoolName,
            level = level, educationLevel = u.dto.educationLevel ?: level?.let { EducationLevelDto(it) },
            gems = s.gems, coins = s.coins, streaks = s.streaks, points = s.coins, timeSpent = s.timeSpent,
            avgQuiz = s.avgQuiz, topicCovered = s.topicCovered, badges = s.badges,
        )
    }

    // ---- progress, recent topics, badges, summary ----

    fun overall(p: ProgressDto?): Int =
        listOfNotNull(p?.notes, p?.video, p?.quiz, p?.game, p?.experiment).let { if (it.isEmpty()) 0 else it.average().roundToInt() }

    fun progressDto(userId: String, chapterId: String): ProgressDto {
        val p = progress[userId]?.get(chapterId) ?: ProgressDto()
        return p.copy(chapterId = chapterId, topicId = chapter(chapterId).topicId, overall = overall(p))
    }

    fun topicOverall(userId: String, topicId: String): Int =
        chaptersOf(topicId).map { overall(progress[userId]?.get(it.uid)) }.let { if (it.isEmpty()) 0 else it.average().roundToInt() }

    fun patchProgress(userId: String, chapterId: String, patch: ChapterProgressPatchDto): ProgressDto {
        val c = chapter(chapterId)
        listOfNotNull(patch.notes, patch.video, patch.quiz, patch.game, patch.experiment).forEach {
            if (it !in 0..100) fail(400, "Progress values must be between 0 and 100")
        }
        val old = progress[userId]?.get(chapterId) ?: ProgressDto()
        progress.getOrPut(userId) { LinkedHashMap() }[chapterId] = ProgressDto(
            notes = patch.notes ?: old.notes, video = patch.video ?: old.video, quiz = patch.quiz ?: old.quiz,
            game = patch.game ?: old.game, experiment = patch.experiment ?: old.experiment,
        )
        touch(userId, c.topicId!!)
        return progressDto(userId, chapterId)
    }

    fun markRead(userId: String, chapterId: String) {
        val c = chapter(chapterId)
        views[chapterId] = (views[chapterId] ?: 0) + 1
        bag(read, userId) += chapterId
        touch(userId, c.topicId!!)
    }

    fun touch(userId: String, topicId: String) {
        val times = recent.getOrPut(userId) { LinkedHashMap() }
        times.remove(topicId)
        times[topicId] = now()
        bag(activeDays, userId) += LocalDate.now(ZoneOffset.UTC)
        awardBadges(userId)
    }

    fun recentTopics(userId: String, limit: Int): List<RecentTopicDto> =
        recent[userId].orEmpty().entries.reversed().take(limit).map { (topicId, at) ->
            val t = topic(topicId)
            RecentTopicDto(
                uid = t.uid, name = t.name, thumbnail = t.thumbnail, level = levelName(t.levelId),
                overall = topicOverall(userId, t.uid), accessedAt = at.toString(),
                subject = subjectName(t.subjectId), subjectId = t.subjectId,
            )
        }

    /** Untouched topics of the learner's subjects, those of the learner's level first. */
    fun recommendedFor(u: StubUser): List<SeedTopic> {
        val subjects = seed.streams.find { it.uid == u.dto.streamId }?.subjectIds ?: seed.subjects.map { it.uid }
        val touched = recent[u.dto.uid]?.keys.orEmpty()
        val level = u.dto.level ?: u.dto.educationLevel?.name
        return seed.topics.filter { it.subjectId in subjects && it.uid !in touched }
            .sortedWith(compareBy({ if (levelName(it.levelId).equals(level, true)) 0 else 1 }, { it.number }))
            .take(4)
    }

    /** Once earned a badge stays earned (EARNED until accepted, then RECEIVED). */
    fun awardBadges(userId: String) {
        val chapters = progress[userId].orEmpty()
        for (b in seed.badges) {
            val met = when (b.rule) {
                "ANY_PROGRESS" -> chapters.size >= b.threshold
                "QUIZ_SCORE" -> chapters.values.any { (it.quiz ?: -1) >= b.threshold }
                "CHAPTERS_READ" -> read[userId].orEmpty().size >= b.threshold
                "SPIN" -> spins[userId].orEmpty().size >= b.threshold
                else -> false
            }
            if (met) earned.getOrPut(userId) { mutableMapOf() }.putIfAbsent(b.uid, "EARNED")
        }
    }

    fun badges(userId: String): List<BadgeDto> = seed.badges.map {
        BadgeDto(it.uid, it.name, it.description, it.image, earned[userId]?.get(it.uid) ?: "LOCKED")
    }

    fun summary(userId: String): SummaryDto {
        val parts = progress[userId].orEmpty()
        val quizzes = parts.values.mapNotNull { it.quiz }
        val rewards = spins[userId].orEmpty().map { it.reward }
        return SummaryDto(
            gems = rewards.sumOf { it.gem ?: 0 },
            coins = rewards.sumOf { it.coin ?: 0 },
            timeSpent = 0,
            badges = earned[userId]?.size ?: 0,
            avgQuiz = if (quizzes.isEmpty()) 0.0 else (quizzes.average() * 10).roundToInt() / 10.0,
            streaks = streak(userId),
            topicCovered = parts.keys.map { chapter(it).topicId }.distinct().size,
        )
    }

    /** Days in a row with activity, ending today (or yesterday, while today has none yet). */
    private fun streak(userId: String): Int {
        val days = activeDays[userId].orEmpty()
        var day = LocalDate.now(ZoneOffset.UTC)
        if (day !in days) day = day.minusDays(1)
        var count = 0
        while (day in days) { count++; day = day.minusDays(1) }
        return count
    }

    // ---- billing ----

    /** Test hook: the only way a payment becomes PAID and its learner PREMIUM. */
    fun markPaid(paymentUid: String) {
        val p = payments[paymentUid] ?: throw IllegalArgumentException("No payment $paymentUid")
        val paidAt = now()
        p.dto = p.dto.copy(status = "PAID", paidAt = paidAt.toString())
        val u = user(p.userId)
        val current = u.dto.subscriptionExpiresAt?.let { Instant.parse(it) }?.takeIf { it.isAfter(paidAt) } ?: paidAt
        val expires = current.atZone(ZoneOffset.UTC).plusMonths(seed.plan.durationMonths.toLong()).toInstant()
        u.dto = u.dto.copy(accessPlan = "PREMIUM", subscriptionExpiresAt = expires.toString())
        records[u.dto.uid] = SubscriptionRecordDto(newUid("sub"), seed.plan.name, "ACTIVE", paidAt.toString(), expires.toString())
    }
}
