// Part of the API stand-in for the app's REST API, which can't be had here: sign-in, self
// registration with phone verification, registration options and schools.
package stub.api

import africa.ekima.app.core.network.dto.EducationLevelDto
import africa.ekima.app.core.network.dto.LoginRequest
import africa.ekima.app.core.network.dto.PendingSelfRegistrationResponseDto
import africa.ekima.app.core.network.dto.PublicRegistrationOptionDto
import africa.ekima.app.core.network.dto.ResendCodeRequestDto
import africa.ekima.app.core.network.dto.SelfRegistrationRequestDto
import africa.ekima.app.core.network.dto.StudentLoginRequest
import africa.ekima.app.core.network.dto.StreamDto
import africa.ekima.app.core.network.dto.UserDto
import africa.ekima.app.core.network.dto.VerifiedSelfRegistrationResponseDto
import africa.ekima.app.core.network.dto.VerifyPhoneRequestDto
import java.time.LocalDate

private const val PENDING_STATUS = "PENDING_VERIFICATION"
private val PHONE = Regex("^\\+?[0-9]{9,15}$")

internal fun MutableList<Route>.authRoutes(s: Store) {
    fun get(p: String, h: (Call) -> Reply) = add(Route("GET", p, h))
    fun post(p: String, h: (Call) -> Reply) = add(Route("POST", p, h))

    post("auth/login/student") { c ->
        val r = c.json<StudentLoginRequest>()
        if (listOf(r.firstName, r.lastName, r.school, r.dob).any { it.isBlank() }) {
            fail(400, "firstName, lastName, school and dob are required")
        }
        val user = s.users.values.find {
            it.dto.firstName.equals(r.firstName.trim(), true) && it.dto.lastName.equals(r.lastName.trim(), true) &&
                it.dto.schoolId == r.school.trim() && it.dto.dob == r.dob.trim()
        } ?: fail(401, "Invalid credentials")
        ok(s.login(user))
    }

    post("auth/login") { c ->
        val r = c.json<LoginRequest>()
        if (r.username.isBlank() || r.password.isEmpty()) fail(400, "username and password are required")
        val name = r.username.trim()
        val user = s.users.values.find {
            (it.dto.phone != null && normalizePhone(it.dto.phone!!) == normalizePhone(name) || it.dto.email.equals(name, true)) &&
                it.password != null && it.password == r.password
        } ?: fail(401, "Invalid credentials")
        ok(s.login(user))
    }

    post("auth/register") { c ->
        val r = c.json<SelfRegistrationRequestDto>()
        val required = mapOf(
            "firstName" to r.firstName, "lastName" to r.lastName, "gender" to r.gender, "phone" to r.phone,
            "password" to r.password, "region" to r.region, "declaredSchoolName" to (r.declaredSchoolName.ifBlank { r.declaredSchoolId.orEmpty() }),
        )
        required.entries.find { it.value.isBlank() }?.let { fail(400, "${it.key} is required") }
        val phone = normalizePhone(r.phone)
        if (!PHONE.matches(phone)) fail(400, "Invalid phone number")
        if (r.password.length < 6) fail(400, "Password must have at least 6 characters")
        if (r.password != r.confirmPassword) fail(400, "Passwords do not match")
        if (!r.termsAccepted) fail(400, "The terms must be accepted")
        r.dob?.let { runCatching { LocalDate.parse(it) }.getOrElse { fail(400, "dob must be YYYY-MM-DD") } }
        val level = r.educationLevelId?.let { s.levelName(it) ?: fail(400, "Unknown education level") }
        if (s.users.values.any { it.dto.phone?.let(::normalizePhone) == phone }) fail(400, "Phone number already registered")
        val user = UserDto(
            uid = newUid("usr"), firstName = r.firstName.trim(), middleName = r.middleName, lastName = r.lastName.trim(),
            gender = r.gender, dob = r.dob, phone = phone, email = r.email, role = "STUDENT", status = PENDING_STATUS,
            schoolName = s.seed.schools.find { it.uid == r.declaredSchoolId }?.name ?: r.declaredSchoolName,
            level = level, educationLevel = level?.let { EducationLevelDto(it) },
            guardianName = r.guardianName, guardianPhone = r.guardianPhone, registrationSource = "SELF_REGISTRATION",
            accountManagementType = INDEPENDENT, accessPlan = "FREE",
        )
        s.users[user.uid] = StubUser(user, r.password)
        s.newCode(phone)
        ok(PendingSelfRegistrationResponseDto(user.uid, phone, PENDING_STATUS, true, CODE_TTL_SECONDS))
    }

    fun registered(phone: String): StubUser {
        val user = s.users.values.find { it.dto.phone?.let(::normalizePhone) == phone } ?: fail(404, "No registration for this phone")
        if (user.dto.status != PENDING_STATUS) fail(400, "Phone number already verified")
        return user
    }

    post("auth/register/verify-phone") { c ->
        val r = c.json<VerifyPhoneRequestDto>()
        val phone = normalizePhone(r.phone)
        val user = registered(phone)
        val pending = s.pending[phone] ?: fail(400, "No verification code was sent")
        if (pending.expiresAt.isBefore(now())) fail(400, "Verification code expired")
        if (pending.code != r.code.trim()) fail(400, "Invalid verification code")
        s.pending.remove(phone)
        user.dto = user.dto.copy(status = "ACTIVE")
        ok(VerifiedSelfRegistrationResponseDto(user.dto.uid, phone, "ACTIVE", true))
    }

    post("auth/register/resend-code") { c ->
        val phone = normalizePhone(c.json<ResendCodeRequestDto>().phone)
        val user = registered(phone)
        s.newCode(phone)
        ok(PendingSelfRegistrationResponseDto(user.dto.uid, phone, PENDING_STATUS, true, CODE_TTL_SECONDS))
    }

    get("auth/register/options/levels") { ok(s.seed.levels) }
    get("auth/register/options/regions") { ok(s.seed.regions) }
    get("auth/register/options/districts") { ok(s.seed.districts) }
    get("auth/register/options/schools") { ok(s.seed.schools.map { PublicRegistrationOptionDto(it.uid, it.name) }) }
    get("school/all") { ok(s.seed.schools) }

    get("school/stream/*") { c ->
        val st = s.seed.streams.find { it.uid == c.id } ?: fail(404, "Stream not found")
        ok(StreamDto(st.uid, st.name, st.display, s.levelName(st.levelId), st.schoolId, st.subjectIds.map { s.subjectDto(it) }))
    }
}
