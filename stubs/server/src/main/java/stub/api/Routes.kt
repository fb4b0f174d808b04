// Part of the API stand-in for the app's REST API, which can't be had here: the endpoints behind a
// signed-in learner (content, progress, profile, rewards and billing).
package stub.api

import africa.ekima.app.core.model.ResourceType
import africa.ekima.app.core.network.dto.ChapterProgressPatchDto
import africa.ekima.app.core.network.dto.CurrentSubscriptionPlanResponseDto
import africa.ekima.app.core.network.dto.LearnerSubscriptionDto
import africa.ekima.app.core.network.dto.PagedResponseDto
import africa.ekima.app.core.network.dto.PaginationMetaDto
import africa.ekima.app.core.network.dto.PrevSpinRewardDto
import africa.ekima.app.core.network.dto.ProfileChangeRequestDto
import africa.ekima.app.core.network.dto.ProfileChangeRequestPostDto
import africa.ekima.app.core.network.dto.SpinWheelRewardRequestDto
import africa.ekima.app.core.network.dto.SubscriptionCheckoutRequestDto
import africa.ekima.app.core.network.dto.SubscriptionCheckoutResponseDto
import africa.ekima.app.core.network.dto.SubscriptionPaymentDto
import africa.ekima.app.core.network.dto.SubscriptionReconcileResponseDto

internal fun <T> paged(items: List<T>, page: Int, limit: Int): PagedResponseDto<T> {
    val totalPages = (items.size + limit - 1) / limit
    val data = items.drop(((page - 1).toLong() * limit).coerceAtMost(Int.MAX_VALUE.toLong()).toInt()).take(limit)
    val meta = PaginationMetaDto(
        page = page, limit = limit, total = items.size, totalPages = totalPages,
        hasNext = page < totalPages, hasPrevious = page > 1,
    )
    return PagedResponseDto(data, meta)
}

internal fun MutableList<Route>.learnerRoutes(s: Store) {
    fun get(p: String, h: (Call) -> Reply) = add(Route("GET", p, h))
    fun post(p: String, h: (Call) -> Reply) = add(Route("POST", p, h))
    fun patch(p: String, h: (Call) -> Reply) = add(Route("PATCH", p, h))
    fun delete(p: String, h: (Call) -> Reply) = add(Route("DELETE", p, h))

    // ---- student ----
    get("student/detail/*") { c -> ok(s.userDto(s.user(c.id))) }
    get("student/summary") { c -> ok(s.summary(c.me.dto.uid)) }
    get("student/recommended/topics/*") { c -> ok(s.recommendedFor(s.user(c.id)).map { s.topicDto(it, c.me) }) }

    // ---- topics ----
    get("topic/all") { c ->
        val subject = c.query("subject")
        val name = c.query("name")
        val topics = s.seed.topics.filter { t ->
            (subject == null || t.subjectId == subject || s.subjectName(t.subjectId).equals(subject, true)) &&
                (name == null || t.name.contains(name, true))
        }.sortedWith(compareBy({ s.subjectName(it.subjectId) }, { it.number }))
        ok(topics.map { s.topicDto(it, c.me) })
    }
    get("topic/detail/*") { c -> ok(s.topicDto(s.topic(c.id), c.me)) }
    post("topic/bookmark/*") { c -> s.topic(c.id); s.bag(s.topicMarks, c.me.dto.uid) += c.id; message("Topic bookmarked") }
    delete("topic/bookmark/*") { c -> s.topic(c.id); s.bag(s.topicMarks, c.me.dto.uid) -= c.id; message("Bookmark removed") }

    // ---- chapters and questions ----
    get("chapter/popular") { c ->
        val limit = c.intQuery("limit", 10)
        ok(s.seed.chapters.sortedWith(compareBy({ -(s.views[it.uid] ?: 0) }, { it.name })).take(limit).map { s.chapterDto(it) })
    }
    get("chapter/all") { c ->
        val topicId = c.query("topicId")
        val schoolId = c.query("schoolId")
        val chapters = when {
            // A topic's chapters come newest first, as the app expects (it shows them reversed).
            topicId != null -> s.chaptersOf(s.topic(topicId).uid).asReversed()
            schoolId != null -> {
                if (s.seed.schools.none { it.uid == schoolId }) fail(404, "School not found")
                val teachers = s.users.values.filter { it.dto.role == "TEACHER" && it.dto.schoolId == schoolId }.map { it.dto.uid }
                s.seed.chapters.filter { it.teacherId in teachers }
            }
            else -> s.seed.chapters
        }
        ok(chapters.map { s.chapterDto(it) })
    }
    post("chapter/read/*") { c -> s.markRead(c.me.dto.uid, c.id); message("Chapter marked as read") }
    get("chapter/resources/*") { c ->
        s.chapter(c.id)
        val limit = c.intQuery("limit", 20)
        ok(s.seed.resources.filter { it.chapterId == c.id }.take(limit).map { s.resourceDto(it, c.me) })
    }
    get("question/all") { c ->
        val chapterId = c.query("chapterId")?.also { s.chapter(it) }
        val topicId = c.query("topicId")?.also { s.topic(it) }
        val questions = s.seed.questions.map { s.questionDto(it) }
        ok(questions.filter { (chapterId == null || it.chapterId == chapterId) && (topicId == null || it.topicId == topicId) })
    }

    // ---- progress ----
    get("progress/chapter/*") { c -> ok(s.progressDto(c.me.dto.uid, c.id)) }
    patch("progress/chapter/*") { c ->
        s.chapter(c.id)
        ok(s.patchProgress(c.me.dto.uid, c.id, c.json<ChapterProgressPatchDto>()))
    }
    get("progress/recent-topics/*") { c -> ok(s.recentTopics(s.user(c.id).dto.uid, c.intQuery("limit", 10))) }

    // ---- resources ----
    get("resource/all") { c ->
        val name = c.query("name")
        val type = c.query("type")?.let { t ->
            ResourceType.entries.find { it.name.equals(t, true) && it != ResourceType.UNKNOWN }?.name ?: fail(400, "Unknown resource type: $t")
        }
        val found = s.seed.resources.filter {
            (name == null || it.name.contains(name, true)) && (type == null || it.type == type)
        }
        ok(paged(found.map { s.resourceDto(it, c.me) }, c.intQuery("page", 1, Int.MAX_VALUE), c.intQuery("limit", 10)))
    }
    get("resource/bookmarks") { c ->
        val marks = s.bag(s.resourceMarks, c.me.dto.uid)
        val found = s.seed.resources.filter { it.uid in marks }.map { s.resourceDto(it, c.me) }
        ok(paged(found, c.intQuery("page", 1, Int.MAX_VALUE), c.intQuery("limit", 100)))
    }
    post("resource/bookmark/*") { c -> s.resource(c.id); s.bag(s.resourceMarks, c.me.dto.uid) += c.id; message("Resource bookmarked") }
    delete("resource/bookmark/*") { c -> s.resource(c.id); s.bag(s.resourceMarks, c.me.dto.uid) -= c.id; message("Bookmark removed") }

    // ---- profile ----
    post("user/profile-image/*") { c ->
        val user = s.user(c.id)
        if (user !== c.me) fail(403, "You can only change your own picture")
        val parts = parseMultipart(c.headers.getFirst("Content-Type"), c.body)
        val part = parts.find { it.name == "image" } ?: parts.find { it.fileName != null } ?: fail(400, "image is required")
        if (part.bytes.isEmpty()) fail(400, "image is empty")
        val type = part.contentType ?: contentTypeOf(part.fileName.orEmpty())
        if (!type.startsWith("image/")) fail(400, "image must be an image")
        val ext = part.fileName?.substringAfterLast('.', "")?.takeIf { it.isNotEmpty() } ?: type.substringAfter('/')
        val path = "uploads/profile/${user.dto.uid}-${s.uploads.size + 1}.${ext.lowercase()}"
        s.uploads[path] = type to part.bytes
        user.dto = user.dto.copy(image = path)
        ok(s.userDto(user))
    }
    get("school/user-profile/change-request") { c ->
        val user = c.query("userId")?.let { s.user(it) } ?: c.me
        if (user !== c.me) fail(403, "You can only see your own change requests")
        ok(s.changeRequests[user.dto.uid].orEmpty().reversed())
    }
    post("school/user-profile/change-request") { c ->
        val r = c.json<ProfileChangeRequestPostDto>()
        val user = s.user(r.userId)
        if (user !== c.me) fail(403, "You can only request changes to your own profile")
        listOf("field" to r.field, "newValue" to r.newValue, "reason" to r.reason).find { it.second.isBlank() }
            ?.let { fail(400, "${it.first} is required") }
        val request = ProfileChangeRequestDto(newUid("pcr"), r.field, r.oldValue, r.newValue, r.reason, "Pending", null, now().toString())
        s.changeRequests.getOrPut(user.dto.uid) { mutableListOf() } += request
        ok(request)
    }

    // ---- badges and spin wheel ----
    get("user/badges/*") { c -> ok(s.badges(s.user(c.id).dto.uid)) }
    post("user/badge/receive/*") { c ->
        if (s.seed.badges.none { it.uid == c.id }) fail(404, "Badge not found")
        val mine = s.earned[c.me.dto.uid]
        if (mine?.get(c.id) == null) fail(400, "Badge not earned yet")
        mine[c.id] = "RECEIVED"
        message("Badge received")
    }
    post("spin-wheel") { c ->
        val r = c.json<SpinWheelRewardRequestDto>()
        if (r.coin == null && r.gem == null && r.other.isNullOrBlank()) fail(400, "A reward (coin, gem or other) is required")
        if ((r.coin ?: 0) < 0 || (r.gem ?: 0) < 0) fail(400, "Rewards cannot be negative")
        s.spins.getOrPut(c.me.dto.uid) { mutableListOf() } += Spin(r, now())
        s.awardBadges(c.me.dto.uid)
        message("Reward saved")
    }
    get("spin-wheel/prev-reward") { c ->
        val last = s.spins[c.me.dto.uid]?.lastOrNull()
        val text = last?.reward?.let { r ->
            listOfNotNull(r.coin?.let { "$it coins" }, r.gem?.let { "$it gems" }, r.other?.takeIf { it.isNotBlank() }).joinToString(", ")
        }
        ok(PrevSpinRewardDto(text, last?.at?.toString()))
    }

    // ---- subscription ----
    get("subscription/plans/current") { c ->
        val canBuy = c.me.dto.accountManagementType == INDEPENDENT && c.me.dto.role == "STUDENT"
        ok(CurrentSubscriptionPlanResponseDto(s.seed.plan, s.seed.price, canBuy))
    }
    get("subscription/me") { c ->
        ok(LearnerSubscriptionDto(c.me.dto.accessPlan ?: "FREE", c.me.dto.subscriptionExpiresAt, s.records[c.me.dto.uid]))
    }
    post("subscription/checkout") { c ->
        val r = c.json<SubscriptionCheckoutRequestDto>()
        if (r.planId != s.seed.plan.uid) fail(404, "Plan not found")
        if (!s.seed.plan.active) fail(400, "This plan is not on sale")
        if (c.me.dto.accountManagementType != INDEPENDENT) fail(400, "Subscriptions are only for independent learners")
        val phone = normalizePhone(r.payerPhone)
        if (!Regex("^\\+?[0-9]{9,15}$").matches(phone)) fail(400, "Invalid payer phone number")
        if (r.idempotencyKey.isBlank()) fail(400, "idempotencyKey is required")
        val existing = s.payments.values.find { it.userId == c.me.dto.uid && it.key == r.idempotencyKey }
        val payment = existing ?: Payment(
            c.me.dto.uid, r.idempotencyKey,
            SubscriptionPaymentDto(
                newUid("pay"), s.seed.plan.name, "PENDING", s.seed.price.amount, s.seed.price.currency, phone,
                "MOBILE_MONEY", now().toString(),
            ),
        ).also { s.payments[it.dto.uid] = it }
        ok(SubscriptionCheckoutResponseDto(payment.dto, "Payment started: approve the prompt sent to ${payment.dto.payerPhone}"))
    }
    get("subscription/payments") { c -> ok(s.payments.values.filter { it.userId == c.me.dto.uid }.reversed().map { it.dto }) }

    fun myPayment(c: Call) = s.payments[c.id]?.takeIf { it.userId == c.me.dto.uid } ?: fail(404, "Payment not found")

    get("subscription/payments/*") { c -> ok(myPayment(c).dto) }
    post("subscription/payments/*/reconcile") { c ->
        val p = myPayment(c).dto
        val text = when (p.status) {
            "PAID" -> "Payment completed"
            "FAILED" -> "Payment failed"
            else -> "Payment is still pending"
        }
        ok(SubscriptionReconcileResponseDto(p, text))
    }
}
