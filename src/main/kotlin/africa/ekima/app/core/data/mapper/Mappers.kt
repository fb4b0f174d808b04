/*
 * Converts network DTOs into app models, and this is where wire values are normalized. Image and
 * audio paths go through ImageUrlResolver.resolve, type strings become enums with UNKNOWN as the
 * fallback, and some nullable strings become empty. Repositories call these right after each API
 * call.
 */
package africa.ekima.app.core.data.mapper

import africa.ekima.app.core.model.Badge
import africa.ekima.app.core.model.Chapter
import africa.ekima.app.core.model.CurrentSubscriptionPlan
import africa.ekima.app.core.model.LearnerSubscription
import africa.ekima.app.core.model.PagedResult
import africa.ekima.app.core.model.PrevSpinReward
import africa.ekima.app.core.model.ProfileChangeRequest
import africa.ekima.app.core.model.Progress
import africa.ekima.app.core.model.Question
import africa.ekima.app.core.model.QuestionType
import africa.ekima.app.core.model.RecentTopic
import africa.ekima.app.core.model.RegistrationOption
import africa.ekima.app.core.model.Resource
import africa.ekima.app.core.model.ResourceType
import africa.ekima.app.core.model.School
import africa.ekima.app.core.model.Stream
import africa.ekima.app.core.model.Subject
import africa.ekima.app.core.model.SubscriptionPayment
import africa.ekima.app.core.model.SubscriptionPlan
import africa.ekima.app.core.model.SubscriptionPrice
import africa.ekima.app.core.model.SubscriptionRecord
import africa.ekima.app.core.model.Summary
import africa.ekima.app.core.model.Topic
import africa.ekima.app.core.model.User
import africa.ekima.app.core.network.ImageUrlResolver
import africa.ekima.app.core.network.dto.BadgeDto
import africa.ekima.app.core.network.dto.ChapterDto
import africa.ekima.app.core.network.dto.CurrentSubscriptionPlanResponseDto
import africa.ekima.app.core.network.dto.LearnerSubscriptionDto
import africa.ekima.app.core.network.dto.PagedResponseDto
import africa.ekima.app.core.network.dto.PrevSpinRewardDto
import africa.ekima.app.core.network.dto.ProfileChangeRequestDto
import africa.ekima.app.core.network.dto.ProgressDto
import africa.ekima.app.core.network.dto.PublicRegistrationOptionDto
import africa.ekima.app.core.network.dto.QuestionDto
import africa.ekima.app.core.network.dto.RecentTopicDto
import africa.ekima.app.core.network.dto.ResourceDto
import africa.ekima.app.core.network.dto.SchoolDto
import africa.ekima.app.core.network.dto.StreamDto
import africa.ekima.app.core.network.dto.SubjectDto
import africa.ekima.app.core.network.dto.SubscriptionPaymentDto
import africa.ekima.app.core.network.dto.SubscriptionRecordDto
import africa.ekima.app.core.network.dto.SummaryDto
import africa.ekima.app.core.network.dto.TopicDto
import africa.ekima.app.core.network.dto.UserDto

/** The wire name of a resource type: the enum's own name; UNKNOWN has none. */
fun ResourceType.toApiValue(): String? = if (this == ResourceType.UNKNOWN) null else name

/** An unknown or missing wire value reads as UNKNOWN. */
fun String?.toResourceType(): ResourceType =
    ResourceType.entries.firstOrNull { it.name.equals(this?.trim(), ignoreCase = true) } ?: ResourceType.UNKNOWN

/**
 * The match trims and ignores case, so a value with stray spaces or different case still matches.
 * A null or unmatched value gives UNKNOWN instead of throwing, as valueOf would.
 */
fun String?.toQuestionType(): QuestionType =
    QuestionType.entries.firstOrNull { it.name.equals(this?.trim(), ignoreCase = true) } ?: QuestionType.UNKNOWN

/**
 * level falls back to the name of educationLevel when the flat level is null. Only image is
 * resolved; every other field passes through unchanged.
 */
fun UserDto.toModel(urls: ImageUrlResolver) = User(
    uid = uid, firstName = firstName, middleName = middleName, lastName = lastName, gender = gender,
    dob = dob, image = urls.resolve(image), phone = phone, email = email, role = role, status = status,
    schoolId = schoolId, schoolName = schoolName, streamId = streamId, level = level ?: educationLevel?.name,
    guardianName = guardianName, guardianPhone = guardianPhone, gems = gems, coins = coins, streaks = streaks,
    points = points, timeSpent = timeSpent, avgQuiz = avgQuiz, topicCovered = topicCovered, badges = badges,
    registrationSource = registrationSource, accountManagementType = accountManagementType,
    accessPlan = accessPlan, subscriptionExpiresAt = subscriptionExpiresAt,
)

fun SubjectDto.toModel(urls: ImageUrlResolver) = Subject(uid, name, urls.resolve(thumbnail), views)

/**
 * The nested subjects are mapped too, each with its thumbnail resolved.
 */
fun StreamDto.toModel(urls: ImageUrlResolver) =
    Stream(uid, name, display, level, school, subjects.map { it.toModel(urls) })

/**
 * Arguments are positional, so their order must follow School's constructor. Reordering either
 * side would silently swap fields of the same type.
 */
fun SchoolDto.toModel(urls: ImageUrlResolver) = School(
    uid, name, urls.resolve(logo), regNo, region, district, type, studentCount, syllabus, instituteId, subdomain,
)

/**
 * progress is always left null by this mapping.
 */
fun TopicDto.toModel(urls: ImageUrlResolver) = Topic(
    uid = uid, name = name, description = description, thumbnail = urls.resolve(thumbnail), level = level,
    subject = subject, views = views, bookmarked = bookmarked, recommended = recommended, progress = null,
    number = number, locked = locked, accessReason = accessReason,
)

/**
 * Both audio paths go through the resolver, just like the thumbnail.
 */
fun ChapterDto.toModel(urls: ImageUrlResolver) = Chapter(
    uid = uid, name = name, description = description, thumbnail = urls.resolve(thumbnail), content = content,
    topicId = topicId, subjectId = subjectId, levelId = levelId, teacherId = teacherId, bookmarked = bookmarked,
    maleAudio = urls.resolve(maleAudio), femaleAudio = urls.resolve(femaleAudio), subject = subject,
    level = level, views = views,
)

/**
 * file falls back to the raw wire value when resolve returns null. thumbnail has no such fallback.
 */
fun ResourceDto.toModel(urls: ImageUrlResolver) = Resource(
    uid = uid, name = name, file = urls.resolve(file) ?: file, description = description,
    thumbnail = urls.resolve(thumbnail), type = type.toResourceType(), level = level, subject = subject,
    topicId = topicId, chapterId = chapterId, bookmarked = bookmarked,
)

/**
 * Arguments are positional in Question's constructor order. The type is parsed leniently, so an
 * unrecognized one arrives as UNKNOWN.
 */
fun QuestionDto.toModel(urls: ImageUrlResolver) = Question(
    uid, type.toQuestionType(), question, choices, blanks, answer, topicId, chapterId, urls.resolve(thumbnail),
)

/**
 * Arguments are positional; nothing is resolved because progress carries no paths.
 */
fun ProgressDto.toModel() = Progress(chapterId, topicId, notes, video, quiz, game, experiment, overall)

fun RecentTopicDto.toModel(urls: ImageUrlResolver) =
    RecentTopic(uid, name, urls.resolve(thumbnail), level, overall, accessedAt, subject, subjectId)

fun SummaryDto.toModel() = Summary(gems, coins, timeSpent, badges, avgQuiz, streaks, topicCovered)

/**
 * A null status becomes an empty string, which GamificationManager's EARNED check treats as not
 * earned.
 */
fun BadgeDto.toModel(urls: ImageUrlResolver) = Badge(uid, name, description, urls.resolve(image), status.orEmpty())

fun PrevSpinRewardDto.toModel() = PrevSpinReward(reward, createdAt)

fun PublicRegistrationOptionDto.toModel() = RegistrationOption(uid, name)

/**
 * uid, oldValue and status become empty when absent. The other fields pass through as sent.
 */
fun ProfileChangeRequestDto.toModel() = ProfileChangeRequest(
    uid = uid.orEmpty(), field = field, oldValue = oldValue.orEmpty(), newValue = newValue, reason = reason,
    status = status.orEmpty(), reviewerNote = reviewerNote, createdAt = createdAt,
)

/**
 * plan and price are copied field by field into model types; let only names the nested DTO.
 */
fun CurrentSubscriptionPlanResponseDto.toModel() = CurrentSubscriptionPlan(
    plan = plan.let { SubscriptionPlan(it.uid, it.code, it.name, it.durationMonths, it.currency, it.active) },
    price = price.let { SubscriptionPrice(it.uid, it.role, it.amount, it.currency) },
    checkoutEnabled = checkoutEnabled,
)

fun SubscriptionRecordDto.toModel() = SubscriptionRecord(uid, planName, status, startsAt, expiresAt)

/**
 * The nested subscription record is optional and is mapped only when present.
 */
fun LearnerSubscriptionDto.toModel() =
    LearnerSubscription(accessPlan, subscriptionExpiresAt, subscription?.toModel())

fun SubscriptionPaymentDto.toModel() = SubscriptionPayment(
    uid, planName, status, amount, currency, payerPhone, provider, createdAt, paidAt, failureReason,
)

/**
 * Applies transform to every item and copies the pagination fields exactly as the server sent
 * them. Page counts and hasNext are never recomputed here.
 */
fun <T, R> PagedResponseDto<T>.toModel(transform: (T) -> R) = PagedResult(
    data = data.map(transform), page = pagination.page, limit = pagination.limit, total = pagination.total,
    totalPages = pagination.totalPages, hasNext = pagination.hasNext, hasPrevious = pagination.hasPrevious,
)
