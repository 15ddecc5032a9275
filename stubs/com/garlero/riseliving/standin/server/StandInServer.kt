/*
 * Stand-in for the app's back end (the Rise Living server), which cannot be had here. A small
 * HTTP server on the loopback address (JDK com.sun.net.httpserver) that answers the endpoints
 * com.garlero.riseliving.network.ServerAPI and ServerResidentAPI declare, with real logic over
 * StandInStore: sign-in issues a bearer token, wrong credentials get the error body the app's
 * ErrorModel reads ({"msg": ...}), the home check returns the signed-in user and property, the
 * contact, unit and assignment-group lists are filtered and paged as the app asks.
 *
 * Start from tests:  val server = StandInServer.start(port = 0); server.baseUrl; server.stop()
 * Start from a shell: main(["8080"]) serves http://127.0.0.1:8080/ until stopped.
 */
package com.garlero.riseliving.standin.server

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs a JSON API on a loopback HTTP server, plus an HTTPS server for paths under
 * OpenpathRoutes.HELIUM_PREFIX, both on one pool of daemon threads and all over the shared
 * StandInStore. handle reads each exchange into a Request (lowercased header names, repeated query
 * keys kept, trailing slash trimmed, JSON or multipart body). It lets EventRoutes answer PDF bytes
 * first; otherwise route tries this class's endpoints, then each route object in order, then
 * StandInAccess, else 404. Handlers fail by throwing HttpError, which is sent with its status and
 * body, while other exceptions give 500; stop closes both servers and the pool.
 */
class StandInServer private constructor(
    val store: StandInStore,
    private val http: HttpServer,
    private val https: HttpsServer,
    private val executor: ExecutorService,
) {

    val port: Int
        get() = http.address.port

    /** "http://127.0.0.1:<port>/", the value for the app's base-URL setting. */
    val baseUrl: String
        get() = "http://127.0.0.1:$port/"

    /** "https://127.0.0.1:<port>/": the Openpath cloud's API, over HTTPS with a certificate from the stand-in CA. */
    val cloudUrl: String
        get() = "https://127.0.0.1:${https.address.port}/"

    fun stop() {
        http.stop(0)
        https.stop(0)
        executor.shutdownNow()
        OpenpathRoutes.stopAcus(store)
    }

    /** Thrown by a handler to answer with an error body {"msg": message, ...}. */
    private class HttpError(val status: Int, val body: JsonObject) : RuntimeException(body.toString())

    private class Request(
        val method: String,
        val path: String,
        val query: Map<String, List<String>>,
        val headers: Map<String, String>,
        val body: JsonObject,
    ) {
        fun param(name: String): String? = query[name]?.firstOrNull()
        fun params(name: String): List<String> = query[name].orEmpty()
        val authorization: String? get() = headers["authorization"]
    }

    private val gson = GsonBuilder().disableHtmlEscaping().create()

    /** Home checks answered so far; each answer replaces the features the app has stored. */
    val homeChecksAnswered = java.util.concurrent.atomic.AtomicInteger()

    /** Doors, beacons, access log and mobile key integrations; tests switch integrations on here. */
    val access = StandInAccess(store)

    private fun handle(exchange: HttpExchange) {
        val status: Int
        val response: JsonElement
        try {
            val request = readRequest(exchange)
            EventRoutes.documentBytes(store, request.path, store.accountForAuthorization(request.authorization)) { status, body -> HttpError(status, body) }
                ?.let { pdf -> sendBytes(exchange, "application/pdf", pdf); return }
            response = route(request)
            status = 200
            send(exchange, status, response)
        } catch (e: HttpError) {
            send(exchange, e.status, e.body)
        } catch (e: Exception) {
            send(exchange, 500, message("Internal server error: ${e.message}"))
        } finally {
            exchange.close()
        }
    }

    private fun route(request: Request): JsonElement {
        return when ("${request.method} ${request.path}") {
            "POST /api/login" -> login(request)
            "GET /api/auth0/check" -> checkAuth0(request)
            "POST /api/home-check" -> homeCheck(request, request.body.str("version"),
                request.body.obj("device_info")?.str("device_token"))
            "POST /api/users/reset-password" -> resetPassword(request)
            "POST /api/users/forgot-password" -> forgotPassword(request)
            "GET /api/signup/properties" -> signUpProperties()
            "GET /api/signup/units" -> signUpUnits(request)
            "POST /api/users/register" -> register(request)
            "POST /api/users/change-password" -> changePassword(request)
            "GET /api/users" -> users(request)
            "GET /api/users/assignment-groups" -> assignmentGroups(request)
            "GET /api/units" -> unitList(request)
            "POST /api/users/update-token" -> updateToken(request)
            "POST /api/services/details" -> serviceDetails(request)
            in OpenpathRoutes -> OpenpathRoutes.route(store, access, cloudUrl, request.method, request.path, request.query, request.headers, request.body,
                store.accountForAuthorization(request.authorization)) { status, body -> HttpError(status, body) }
            in ProfileRoutes -> ProfileRoutes.route(store, request.method, request.path, request.query, request.body, request.authorization) { status, body -> HttpError(status, body) }
            in KastleRoutes -> KastleRoutes.route(store, request.method, request.path, request.headers, request.body) { status, body -> HttpError(status, body) }
            in VideoCallRoutes -> VideoCallRoutes.route(store, request.method, request.path, request.body, store.accountForAuthorization(request.authorization)) { status, body -> HttpError(status, body) }
            in ReservationRoutes.of(store) -> ReservationRoutes.route(store, request.method, request.path, request.query, request.body, store.accountForAuthorization(request.authorization)) { status, body -> HttpError(status, body) }
            in EventRoutes -> EventRoutes.route(store, request.method, request.path, request.query, request.body, store.accountForAuthorization(request.authorization)) { status, body -> HttpError(status, body) }
            in PackageRoutes -> PackageRoutes.route(store, request.method, request.path, request.query, request.body, store.accountForAuthorization(request.authorization)) { status, body -> HttpError(status, body) }
            in ActivityRoutes -> ActivityRoutes.route(store, request.method, request.path, request.query, request.body, store.accountForAuthorization(request.authorization)) { status, body -> HttpError(status, body) }
            in AssignmentRoutes -> AssignmentRoutes.route(store, request.method, request.path, request.query, request.body, store.accountForAuthorization(request.authorization)) { status, body -> HttpError(status, body) }
            in TaskRoutes -> TaskRoutes.route(store, request.method, request.path, request.query, request.body, store.accountForAuthorization(request.authorization)) { status, body -> HttpError(status, body) }
            in WorkOrderRoutes -> WorkOrderRoutes.route(store, request.method, request.path, request.query, request.body, store.accountForAuthorization(request.authorization)) { status, body -> HttpError(status, body) }
            in VisitorRoutes -> VisitorRoutes.route(store, request.method, request.path, request.query, request.body, store.accountForAuthorization(request.authorization)) { status, body -> HttpError(status, body) }
            in HomeRoutes -> HomeRoutes.route(store, request.method, request.path, store.accountForAuthorization(request.authorization)) { status, body -> HttpError(status, body) }
            in RentRoutes -> RentRoutes.route(store, request.method, request.path, request.query, request.body, store.accountForAuthorization(request.authorization)) { status, body -> HttpError(status, body) }
            in MarketplaceRoutes.of(store) -> MarketplaceRoutes.route(store, request.method, request.path, request.query, request.body, store.accountForAuthorization(request.authorization)) { status, body -> HttpError(status, body) }
            in NewsFeedRoutes -> NewsFeedRoutes.route(store, request.method, request.path, request.query, request.body, store.accountForAuthorization(request.authorization)) { status, body -> HttpError(status, body) }
            in ChatRoutes -> ChatRoutes.route(store, request.method, request.path, request.query, request.body, store.accountForAuthorization(request.authorization)) { status, body -> HttpError(status, body) }
            in CommentRoutes -> CommentRoutes.route(store, request.method, request.query, request.body, store.accountForAuthorization(request.authorization)) { status, body -> HttpError(status, body) }
            in ValetRoutes -> ValetRoutes.route(store, request.method, request.path, request.body, store.accountForAuthorization(request.authorization)) { status, body -> HttpError(status, body) }
            in DiscoverRoutes -> DiscoverRoutes.route(store, request.method, request.path, request.query, store.accountForAuthorization(request.authorization)) { status, body -> HttpError(status, body) }
            in MindbodyRoutes -> MindbodyRoutes.route(store, request.method, request.path, request.query, store.accountForAuthorization(request.authorization)) { status, body -> HttpError(status, body) }
            in ConciergeRoutes -> ConciergeRoutes.route(store, request.method, request.path, request.query, store.accountForAuthorization(request.authorization)) { status, body -> HttpError(status, body) }
            in LeaseRenewalRoutes -> LeaseRenewalRoutes.route(store, request.method, request.path, store.accountForAuthorization(request.authorization)) { status, body -> HttpError(status, body) }
            in ElevatorRoutes -> ElevatorRoutes.route(store, request.method, request.path, request.body, store.accountForAuthorization(request.authorization)) { status, body -> HttpError(status, body) }
            in FormRoutes -> FormRoutes.route(store, request.method, request.path, request.body, store.accountForAuthorization(request.authorization)) { status, body -> HttpError(status, body) }
            in SmartHomeRoutes -> SmartHomeRoutes.route(store, request.method, request.path, request.query, request.body, store.accountForAuthorization(request.authorization)?.email) { status, body -> HttpError(status, body) }
            else -> try {
                // Door access and the mobile key integrations (StandInAccess).
                access.route(request.method, request.path, request.query, request.body,
                    store.accountForAuthorization(request.authorization))
            } catch (e: StandInAccess.Failure) {
                throw HttpError(e.status, e.body)
            } ?: throw HttpError(404, message("No route for ${request.method} ${request.path}"))
        }
    }

    // ---- endpoints ----

    private fun login(request: Request): JsonElement {
        val email = request.body.str("email")
        val password = request.body.str("password")
        val errors = JsonObject()
        if (email.isNullOrBlank()) errors.addProperty("email", "The email field is required.")
        if (password.isNullOrEmpty()) errors.addProperty("password", "The password field is required.")
        if (errors.size() > 0) {
            throw HttpError(422, JsonObject().apply { add("errors", errors) })
        }
        val account = store.findByEmail(email)
        if (account == null || !store.checkPassword(account, password)) {
            throw HttpError(401, message("The email or password you entered is incorrect."))
        }
        if (!account.status) {
            throw HttpError(403, message("Your account is not active. Please contact your property manager."))
        }
        val session = store.openSession(account)
        store.registerDeviceToken(account, request.body.obj("device_info")?.str("device_token"))
        val data = JsonObject()
        data.add("users_data", userJson(account, session))
        data.add("property_data", propertyJson(account.propertyId))
        return JsonObject().apply { add("data", data) }
    }

    /**
     * No account signs in through Auth0 here: every e-mail is a password account, which the app's
     * sign-in reads from a 403 with an empty body (it then shows the password form).
     */
    private fun checkAuth0(request: Request): JsonElement {
        throw HttpError(403, JsonObject())
    }

    private fun homeCheck(request: Request, version: String?, deviceToken: String?): JsonElement {
        val required = store.requiredAppVersion
        if (required != null && version != null && compareVersions(version, required) < 0) {
            val body = message("A new version of the app is required. Please update to continue.")
            body.addProperty("code", "app_update_require")
            body.addProperty("play_store_url", store.playStoreUrl)
            throw HttpError(426, body)
        }
        val account = requireAccount(request)
        store.registerDeviceToken(account, deviceToken)
        val session = store.sessionFor(request.authorization)
        val response = JsonObject()
        response.add("users_data", userJson(account, session))
        response.add("property_data", propertyJson(account.propertyId))
        response.addProperty("last_validated_at", store.clock().toString())
        val latest = store.latestAppVersion
        if (latest != null && version != null && compareVersions(version, latest) < 0) {
            response.addProperty("app_update_available", true)
            response.addProperty("app_update_message", "Version $latest of the app is available.")
            response.addProperty("play_store_url", store.playStoreUrl)
        } else {
            response.addProperty("app_update_available", false)
        }
        homeChecksAnswered.incrementAndGet()
        return response
    }

    /** Sets a new password with the one-time code of the reset e-mail. */
    private fun resetPassword(request: Request): JsonElement {
        val password = request.body.str("password")
        checkNewPassword(password, request.body.str("confirm_password"))
        val account = store.consumeResetCode(request.body.str("hash_code"))
            ?: throw HttpError(400, message("This password reset link is invalid or has expired."))
        store.setPassword(account, password!!)
        return codeMessage(200, "Your password has been reset.")
    }

    /**
     * Forgot password: e-mails the account a one-time reset code (kept in store.sentResetCodes,
     * the stand-in's outbox) for reset-password. Unknown addresses are refused.
     */
    private fun forgotPassword(request: Request): JsonElement {
        val email = request.body.str("email")
        if (email.isNullOrBlank()) {
            throw HttpError(422, JsonObject().apply {
                add("errors", JsonObject().apply { addProperty("email", "The email field is required.") })
            })
        }
        val code = store.issueResetCode(email)
            ?: throw HttpError(404, message("We could not find an account with this e-mail address."))
        synchronized(store) { store.sentResetCodes[email.trim().lowercase()] = code }
        return codeMessage(200, "We have sent you an e-mail with a link to reset your password.")
    }

    /** Properties a new resident may sign up to (no session needed). */
    private fun signUpProperties(): JsonElement {
        val rows = JsonArray()
        synchronized(store) { store.properties.values.toList() }.forEach { property ->
            rows.add(JsonObject().apply {
                addProperty("id", property.id)
                addProperty("name", property.name)
                add("auth0", JsonObject().apply { addProperty("enabled", false) })
                addProperty("signup_approval_required", false)
                addProperty("is_signup_disabled", false)
            })
        }
        val data = JsonObject().apply {
            add("result", rows)
            addProperty("count", rows.size())
        }
        return JsonObject().apply { add("data", data) }
    }

    /** Active units of one property, for the sign-up form (no session needed). */
    private fun signUpUnits(request: Request): JsonElement {
        val propertyId = request.param("property_id")
            ?: throw HttpError(422, message("The property is required."))
        val rows = JsonArray()
        store.unitsSnapshot().filter { it.propertyId == propertyId && it.status }.forEach { rows.add(unitJson(it)) }
        val data = JsonObject().apply {
            add("result", rows)
            addProperty("count", rows.size())
        }
        return JsonObject().apply { add("data", data) }
    }

    /**
     * Registers a new resident of a property's unit. The account is active at once (the stand-in
     * properties need no approval), so the app signs in with it automatically.
     */
    private fun register(request: Request): JsonElement {
        val body = request.body
        val errors = JsonObject()
        val firstname = body.str("firstname")
        val lastname = body.str("lastname")
        val email = body.str("email")?.trim()
        val password = body.str("password")
        val propertyId = body.str("property_id")
        val unitId = body.str("units_id")
        if (firstname.isNullOrBlank()) errors.addProperty("firstname", "The first name field is required.")
        if (lastname.isNullOrBlank()) errors.addProperty("lastname", "The last name field is required.")
        if (email.isNullOrBlank() || !email.contains("@")) errors.addProperty("email", "A valid email is required.")
        if (password == null || password.length < 8) errors.addProperty("password", "The password must be at least 8 characters.")
        if (errors.size() > 0) throw HttpError(422, JsonObject().apply { add("errors", errors) })
        val unit = store.unitsSnapshot().firstOrNull { it.id == unitId && it.propertyId == propertyId && it.status }
            ?: throw HttpError(422, message("Please choose your property and unit."))
        if (store.findByEmail(email) != null) {
            throw HttpError(422, message("An account with this email address already exists."))
        }
        val account = store.addAccount(
            store.newId("user-"), firstname!!.trim(), lastname!!.trim(), email!!, password!!,
            StandInStore.USER_TYPE_RESIDENT, unit.propertyId, unitsId = unit.id, phoneNo = body.str("phone_no")
        )
        val data = JsonObject().apply {
            addProperty("id", account.id)
            addProperty("email", account.email)
            addProperty("enable_auto_registration", true)
        }
        return JsonObject().apply {
            add("data", data)
            addProperty("msg", "Your account has been created.")
        }
    }

    private fun changePassword(request: Request): JsonElement {
        val account = requireAccount(request)
        val userId = request.body.str("user_id")
        if (userId != null && userId != account.id) {
            throw HttpError(403, message("You can only change your own password."))
        }
        if (!store.checkPassword(account, request.body.str("current_password"))) {
            throw HttpError(422, message("The current password is incorrect."))
        }
        val password = request.body.str("password")
        checkNewPassword(password, request.body.str("confirm_password"))
        store.setPassword(account, password!!)
        return codeMessage(200, "Your password has been changed.")
    }

    /**
     * Contact lists. Filters: user_type_id[], property_id[] / associated_properties[] (limited to
     * the caller's properties), units_id[], work_order_staff, timestamp[] (changes since, including
     * removed users); paged by page and per_page.
     */
    private fun users(request: Request): JsonElement {
        val caller = requireAccount(request)
        val visible = store.visiblePropertyIds(caller)
        val types = request.params("filters[user_type_id][]").toSet()
        val propertyFilter = (request.params("filters[property_id][]") + request.params("filters[associated_properties][]"))
            .filter { it.isNotEmpty() && it != "null" }.toSet()
        val unitFilter = request.params("filters[units_id][]").toSet()
        val since = request.params("filters[timestamp][]").firstOrNull()?.toLongOrNull()
        val workOrderStaff = request.param("filters[work_order_staff]") == "1"
        val matching = store.accountsSnapshot().filter { account ->
            val accountProperties = account.associatedPropertyIds.toSet() + account.propertyId
            (types.isEmpty() || account.userTypeId in types) &&
                accountProperties.any { it in visible } &&
                (propertyFilter.isEmpty() || accountProperties.any { it in propertyFilter }) &&
                (unitFilter.isEmpty() || account.unitsId in unitFilter) &&
                (!workOrderStaff || account.workOrderStaff) &&
                (if (since != null) account.updatedAt >= since else account.status && !account.isDeleted)
        }
        return page(request, matching.map { contactJson(it) })
    }

    private fun assignmentGroups(request: Request): JsonElement {
        val caller = requireAccount(request)
        val visible = store.visiblePropertyIds(caller)
        val propertyFilter = request.params("filters[property_id][]").toSet()
        val groups = synchronized(store) { store.assignmentGroups.values.toList() }.filter {
            it.propertyId in visible && (propertyFilter.isEmpty() || it.propertyId in propertyFilter)
        }
        val list = JsonArray()
        groups.forEach { group ->
            list.add(JsonObject().apply {
                addProperty("id", group.id)
                addProperty("name", group.name)
                addProperty("property_id", group.propertyId)
            })
        }
        return JsonObject().apply {
            add("result", list)
            addProperty("count", groups.size)
        }
    }

    private fun unitList(request: Request): JsonElement {
        val caller = requireAccount(request)
        val visible = store.visiblePropertyIds(caller)
        val propertyFilter = request.params("filters[property_id][]").toSet()
        val since = request.params("filters[timestamp][]").firstOrNull()?.toLongOrNull()
        val matching = store.unitsSnapshot().filter { unit ->
            unit.propertyId in visible &&
                (propertyFilter.isEmpty() || unit.propertyId in propertyFilter) &&
                (if (since != null) unit.updatedAt >= since else unit.status)
        }
        return JsonObject().apply { add("data", page(request, matching.map { unitJson(it) })) }
    }

    private fun updateToken(request: Request): JsonElement {
        val account = requireAccount(request)
        val token = request.body.obj("device_info")?.str("device_token")
        if (token.isNullOrEmpty()) {
            throw HttpError(422, message("The device token is required."))
        }
        store.registerDeviceToken(account, token)
        return codeMessage(200, "Device token updated.")
    }

    private fun serviceDetails(request: Request): JsonElement {
        val account = requireAccount(request)
        val serviceId = request.body.str("service_id")
        val service = synchronized(store) { store.services[serviceId] }
        if (service == null || service.propertyId !in store.visiblePropertyIds(account)) {
            return codeMessage(404, "This service is not available at your property.")
        }
        val response = codeMessage(200, null)
        response.add("data", JsonObject().apply {
            addProperty("id", service.id)
            addProperty("name", service.name)
            addProperty("description", service.description)
        })
        return response
    }

    // ---- helpers ----

    private fun requireAccount(request: Request): StandInStore.Account =
        signedIn(store.accountForAuthorization(request.authorization)) { status, body -> HttpError(status, body) }

    private fun checkNewPassword(password: String?, confirm: String?) {
        if (password == null || password.length < 8) {
            throw HttpError(422, message("The password must be at least 8 characters."))
        }
        if (password != confirm) {
            throw HttpError(422, message("The password confirmation does not match."))
        }
    }

    private fun page(request: Request, rows: List<JsonObject>): JsonObject {
        val perPage = request.param("per_page")?.toIntOrNull()?.takeIf { it > 0 } ?: 1000
        val pageNumber = request.param("page")?.toIntOrNull()?.takeIf { it > 0 } ?: 1
        val from = ((pageNumber - 1).toLong() * perPage).coerceAtMost(rows.size.toLong()).toInt()
        val to = (from + perPage).coerceAtMost(rows.size)
        val result = JsonArray()
        rows.subList(from, to).forEach { result.add(it) }
        return JsonObject().apply {
            add("result", result)
            addProperty("count", rows.size)
            addProperty("timestamp", store.clock().toString())
        }
    }

    private fun userJson(account: StandInStore.Account, session: StandInStore.Session?): JsonObject {
        val json = contactJson(account)
        json.remove("status")
        json.remove("is_deleted")
        if (account.userTypeId == StandInStore.USER_TYPE_RESIDENT) {
            json.addProperty("resident_roles_id", "role-resident")
        } else {
            json.addProperty("staff_roles_id", if (account.userTypeId == StandInStore.USER_TYPE_PM) "role-manager" else "role-staff")
        }
        val associated = JsonArray()
        account.associatedPropertyIds.forEach { id ->
            associated.add(JsonObject().apply {
                addProperty("property_id", id)
                addProperty("name", synchronized(store) { store.properties[id]?.name })
                add("property", JsonObject().apply { addProperty("name", synchronized(store) { store.properties[id]?.name }) })
            })
        }
        json.add("associated_properties", associated)
        json.addProperty("user_locale", "en")
        json.addProperty("available_for_chat", true)
        json.addProperty("available_for_group_chat", true)
        json.addProperty("is_resident_allowed_in_kiosk", account.userTypeId == StandInStore.USER_TYPE_RESIDENT)
        json.addProperty("is_tenant_admin", false)
        ProfileRoutes.addUserSettings(store, account.id, json)
        access.addUserIntegrations(json, account.id, account.propertyId)
        HomeRoutes.addServices(store, json, account)
        if (session != null) {
            json.addProperty("auth_token", session.token)
            json.addProperty("refresh_token", session.refreshToken)
            json.addProperty("auth_token_expires_at", session.expiresAt.toString())
        }
        return json
    }

    private fun contactJson(account: StandInStore.Account): JsonObject {
        val json = JsonObject()
        json.addProperty("id", account.id)
        json.addProperty("firstname", account.firstname)
        json.addProperty("lastname", account.lastname)
        json.addProperty("user_display_name", account.displayName)
        json.addProperty("email", account.email)
        json.addProperty("phone_no", account.phoneNo)
        json.addProperty("user_type_id", account.userTypeId)
        json.addProperty("property_id", account.propertyId)
        json.addProperty("units_id", account.unitsId)
        val unit = synchronized(store) { account.unitsId?.let { store.units[it] } }
        if (unit != null) json.add("unit", unitJson(unit))
        json.addProperty("status", account.status)
        json.addProperty("is_deleted", account.isDeleted)
        json.add("associated_properties", JsonArray().apply {
            (listOf(account.propertyId) + account.associatedPropertyIds).distinct().forEach { id ->
                add(JsonObject().apply { addProperty("property_id", id) })
            }
        })
        return json
    }

    private fun unitJson(unit: StandInStore.Unit): JsonObject = JsonObject().apply {
        addProperty("id", unit.id)
        addProperty("unit_number", unit.unitNumber)
        addProperty("property_id", unit.propertyId)
        addProperty("status", unit.status)
    }

    private fun propertyJson(propertyId: String): JsonObject? {
        val property = synchronized(store) { store.properties[propertyId] } ?: return null
        return JsonObject().apply {
            addProperty("id", property.id)
            addProperty("name", property.name)
            addProperty("city", property.city)
            addProperty("timezone", property.timezone)
            addProperty("phone_no", property.phoneNo)
            addProperty("property_manager_locale", "en")
            addProperty("reservation_text", "Reservations")
            addProperty("marketplace_keepalive", "30")
            addProperty("is_yardi_lease_property", false)
            addProperty("enable_assignment_valet_association", false)
            addProperty("is_rise_receive_property", property.id in PackageRoutes.dataOf(store).riseReceivePropertyIds)
            addProperty("enable_emergency_work_orders", property.enableEmergencyWorkOrders)
            access.addPropertyIntegrations(this, property.id)
        }
    }

    private fun codeMessage(code: Int, text: String?): JsonObject = JsonObject().apply {
        addProperty("code", code)
        if (text != null) {
            addProperty("msg", text)
            addProperty("message", text)
        }
    }

    private fun readRequest(exchange: HttpExchange): Request {
        val uri = exchange.requestURI
        val query = LinkedHashMap<String, MutableList<String>>()
        uri.rawQuery?.split('&')?.filter { it.isNotEmpty() }?.forEach { pair ->
            val index = pair.indexOf('=')
            val key = decode(if (index < 0) pair else pair.substring(0, index))
            val value = if (index < 0) "" else decode(pair.substring(index + 1))
            query.getOrPut(key) { ArrayList() }.add(value)
        }
        val headers = HashMap<String, String>()
        exchange.requestHeaders.forEach { (name, values) ->
            if (values.isNotEmpty()) headers[name.lowercase()] = values.first()
        }
        val bytes = exchange.requestBody.readBytes()
        val text = bytes.toString(Charsets.UTF_8)
        val contentType = headers["content-type"].orEmpty()
        val body = if (contentType.startsWith("multipart/form-data")) {
            ReservationRoutes.multipartBody(contentType, bytes)
        } else if (text.isBlank()) {
            JsonObject()
        } else {
            try {
                JsonParser.parseString(text).takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
            } catch (e: Exception) {
                throw HttpError(400, message("The request body is not valid JSON."))
            }
        }
        return Request(exchange.requestMethod.uppercase(), uri.rawPath.trimEnd('/'), query, headers, body)
    }

    private fun decode(text: String): String = try {
        URLDecoder.decode(text, "UTF-8")
    } catch (e: IllegalArgumentException) {
        text
    }

    private fun send(exchange: HttpExchange, status: Int, body: JsonElement) {
        try {
            val bytes = gson.toJson(body).toByteArray(Charsets.UTF_8)
            exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        } catch (e: IOException) {
            // The client went away; nothing left to answer.
        }
    }

    private fun sendBytes(exchange: HttpExchange, contentType: String, bytes: ByteArray) {
        try {
            exchange.responseHeaders.set("Content-Type", contentType)
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        } catch (e: IOException) {
            // The client went away; nothing left to answer.
        }
    }

    private fun JsonObject.str(name: String): String? {
        val value = get(name) ?: return null
        return if (value.isJsonPrimitive) value.asString else null
    }

    private fun JsonObject.obj(name: String): JsonObject? {
        val value = get(name) ?: return null
        return if (value.isJsonObject) value.asJsonObject else null
    }

    companion object {
        /** Serves store on 127.0.0.1:port (0 picks a free port); see baseUrl. */
        @JvmStatic
        @JvmOverloads
        fun start(port: Int = 0, store: StandInStore = StandInStore.seeded()): StandInServer {
            val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
            val executor = Executors.newCachedThreadPool { runnable ->
                Thread(runnable, "standin-server").apply { isDaemon = true }
            }
            http.executor = executor
            // The Openpath cloud's API answers over HTTPS only.
            val https = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
            https.httpsConfigurator = HttpsConfigurator(OpenpathRoutes.dataOf(store).cloudTls(https.address.address.hostAddress))
            https.executor = executor
            val server = StandInServer(store, http, https, executor)
            http.createContext("/") { exchange -> server.handle(exchange) }
            http.createContext(OpenpathRoutes.HELIUM_PREFIX) { exchange ->
                server.send(exchange, 404, message("The access cloud answers over HTTPS only."))
                exchange.close()
            }
            https.createContext(OpenpathRoutes.HELIUM_PREFIX) { exchange -> server.handle(exchange) }
            http.start()
            https.start()
            return server
        }

        /** Compares dotted versions numerically: "24.8.1" < "24.08.100". */
        @JvmStatic
        fun compareVersions(a: String, b: String): Int {
            val left = a.split('.').map { it.toIntOrNull() ?: 0 }
            val right = b.split('.').map { it.toIntOrNull() ?: 0 }
            for (i in 0 until maxOf(left.size, right.size)) {
                val diff = (left.getOrElse(i) { 0 }).compareTo(right.getOrElse(i) { 0 })
                if (diff != 0) return diff
            }
            return 0
        }

        /** Start command: serves the seeded store on the given port (default 8080) until killed. */
        @JvmStatic
        fun main(args: Array<String>) {
            val port = args.firstOrNull()?.toIntOrNull() ?: 8080
            val server = start(port)
            println("Stand-in server for the Rise Living app: ${server.baseUrl}")
            println("Residents: alice.resident@rise.test, bob.resident@rise.test (${StandInStore.RESIDENT_PASSWORD}); " +
                "staff: sam.staff@rise.test (${StandInStore.STAFF_PASSWORD})")
            Thread.currentThread().join()
        }
    }
}

/** The error body the stand-in routes answer with: {"msg": text}. */
internal fun message(text: String?): JsonObject = JsonObject().apply { addProperty("msg", text) }

/** The caller of a route that needs a session: the signed-in account, or the routes' 401 answer without one. */
internal fun signedIn(account: StandInStore.Account?, error: (Int, JsonObject) -> RuntimeException): StandInStore.Account =
    account ?: throw error(401, message("Your session has expired. Please sign in again."))

/** Refuses a resident (403, text): for what only staff may do. */
internal fun staffOnly(caller: StandInStore.Account, error: (Int, JsonObject) -> RuntimeException, text: String) {
    if (caller.userTypeId == StandInStore.USER_TYPE_RESIDENT) throw error(403, message(text))
}

/** True when the path of route ("METHOD /path") is one of bases or lies below one of them. */
internal fun pathUnder(route: String, vararg bases: String): Boolean {
    val path = route.substringAfter(' ')
    return bases.any { path == it || path.startsWith("$it/") }
}

/**
 * One page of rows, as the routes' lists answer: page counts from 1 (1 when absent or not a number);
 * size rows a page, at least 1 and at most most (default when absent or not a number).
 */
internal fun <T> pageOf(rows: List<T>, page: String?, size: String?, default: Int, most: Int = Int.MAX_VALUE): List<T> {
    val number = page?.toIntOrNull()?.coerceAtLeast(1) ?: 1
    val perPage = size?.toIntOrNull()?.coerceIn(1, most) ?: default
    return rows.drop((number - 1) * perPage).take(perPage)
}
