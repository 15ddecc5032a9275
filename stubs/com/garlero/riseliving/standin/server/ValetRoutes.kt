/*
 * Stand-in for the valet part of the app's back end: residents ask for their car to be brought
 * round in some minutes (optionally naming one of their cars, an assignment of the property's
 * valet category), follow and cancel their requests; the property's staff list them and mark a
 * request ready (completed). Part of the stand-in server: StandInServer routes every
 * "METHOD /api/valet..." and "METHOD /api/staff/valet..." request here. Real logic over in-memory
 * data kept per StandInStore; tests reach it through ValetRoutes.dataOf(store).
 *
 * Resident:
 *   POST api/valet {"minutes", "message", "assignment_service"}  -> {"code": 200, "msg", "data": request};
 *        {"code": 400, "msg"} (answered with HTTP 200, as the app reads it) while another request is in progress
 *   GET  api/valet                                  -> {"data": [request...]} in progress first, newest first
 *   GET  api/valet/assignment-categories/{id}       -> {"data": [{"_id", "title"}...]} the caller's cars of the category
 *   POST api/valet/{id}/cancel {"request_to_cancel"} -> {"msg"}; 422 when no longer in progress
 *   POST api/valet/details {"service_id"}           -> {"data": request}
 * Staff (their properties' requests):
 *   GET  api/staff/valet                             -> {"data": [request...]} in progress first, newest first
 *   GET  api/staff/valet/{id}                        -> {"data": request}
 *   POST api/staff/valet/{id}/complete {"vehicle_name"} -> {"msg", "data": request}; 422 when no longer in progress
 * A request: {"_id", "service_number", "user": {"id", "user_display_name"}, "created", "minutes",
 * "is_signed" (false while in progress), "message", "message_key", "message_dynamic_chars"}.
 * Errors {"msg"}: 401 without a session, 403 for the other kind of user, 404 for a request not the
 * caller's (resident) or not of the caller's properties (staff), 422 for minutes that are not a
 * whole number from 0 to 120.
 * Seed: Alice's car "Blue Tesla Model 3" in the valet category "valet-cars" of prop-1, and one
 * completed request of Alice's.
 */
package com.garlero.riseliving.standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.WeakHashMap

object ValetRoutes {

    private const val RESIDENT = "/api/valet"
    private const val STAFF = "/api/staff/valet"

    private val SERVER_TIME: DateTimeFormatter =
        DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)

    /** A resident's car, an assignment of the property's valet category. */
    class Car(val id: String, val categoryId: String, val ownerId: String, val title: String)

    class ValetRequest(
        val id: String,
        val serviceNumber: String,
        val propertyId: String,
        val userId: String,
        val userName: String,
        val minutes: Int,
        val created: Instant,
        val message: String?,
        val carTitle: String?,
        var completedBy: String? = null,
        var vehicleName: String? = null,
        var cancelled: Boolean = false,
    ) {
        val inProgress: Boolean get() = completedBy == null && !cancelled
    }

    class ValetData {
        val cars = ArrayList<Car>()
        val requests = LinkedHashMap<String, ValetRequest>()
        private var next = 100
        fun newId(): String = "valet-" + next
        fun newNumber(): String = "V-" + (next++)
    }

    private val dataByStore = WeakHashMap<StandInStore, ValetData>()

    /** The valet data of the server that serves store (seeded on first use). */
    fun dataOf(store: StandInStore): ValetData = synchronized(dataByStore) {
        dataByStore.getOrPut(store) { seeded(store) }
    }

    private fun seeded(store: StandInStore): ValetData {
        val data = ValetData()
        val alice = store.findByEmail("alice.resident@rise.test") ?: return data
        data.cars += Car("car-1", "valet-cars", alice.id, "Blue Tesla Model 3")
        val id = data.newId()
        data.requests[id] = ValetRequest(id, data.newNumber(), alice.propertyId, alice.id, alice.displayName, 15,
            Instant.ofEpochSecond(store.clock() - 2 * 86400), null, null, completedBy = "Sam Staff")
        return data
    }

    /** True for the requests ("METHOD /path") this object answers. */
    operator fun contains(route: String): Boolean = pathUnder(route, RESIDENT, STAFF)

    /** Answers one request; error(status, body) makes the exception the server turns into an error answer. */
    fun route(
        store: StandInStore,
        method: String,
        path: String,
        body: JsonObject,
        account: StandInStore.Account?,
        error: (Int, JsonObject) -> RuntimeException,
    ): JsonElement {
        val caller = signedIn(account, error)
        val isResident = caller.userTypeId == StandInStore.USER_TYPE_RESIDENT
        val data = dataOf(store)
        synchronized(data) {
            if (path == STAFF || path.startsWith("$STAFF/")) {
                if (isResident) throw error(403, message("Only staff members manage valet requests."))
                val visible = store.visiblePropertyIds(caller)
                val parts = path.removePrefix("$STAFF").trim('/').split('/').filter { it.isNotEmpty() }
                fun request(id: String) = data.requests[id]?.takeIf { it.propertyId in visible }
                    ?: throw error(404, message("The valet request was not found."))
                return when {
                    method == "GET" && parts.isEmpty() -> list(data.requests.values.filter { it.propertyId in visible })
                    method == "GET" && parts.size == 1 -> single(request(parts[0]))
                    method == "POST" && parts.size == 2 && parts[1] == "complete" ->
                        complete(request(parts[0]), caller, body.str("vehicle_name"), error)
                    else -> throw error(404, message("Not found."))
                }
            }
            if (!isResident) throw error(403, message("Only residents ask for valet."))
            val parts = path.removePrefix(RESIDENT).trim('/').split('/').filter { it.isNotEmpty() }
            fun request(id: String?) = id?.let { data.requests[it] }?.takeIf { it.userId == caller.id }
                ?: throw error(404, message("The valet request was not found."))
            return when {
                method == "POST" && parts.isEmpty() -> add(store, data, caller, body, error)
                method == "GET" && parts.isEmpty() -> list(data.requests.values.filter { it.userId == caller.id })
                method == "GET" && parts.size == 2 && parts[0] == "assignment-categories" -> cars(data, parts[1], caller)
                method == "POST" && parts.size == 1 && parts[0] == "details" -> single(request(body.str("service_id")))
                method == "POST" && parts.size == 2 && parts[1] == "cancel" -> cancel(request(parts[0]), error)
                else -> throw error(404, message("Not found."))
            }
        }
    }

    private fun add(
        store: StandInStore, data: ValetData, caller: StandInStore.Account, body: JsonObject,
        error: (Int, JsonObject) -> RuntimeException,
    ): JsonElement {
        val minutes = body.str("minutes")?.toIntOrNull()?.takeIf { it in 0..120 }
            ?: throw error(422, message("The minutes must be a whole number from 0 to 120."))
        if (data.requests.values.any { it.userId == caller.id && it.inProgress }) {
            // The app reads this code from the body of a successful answer.
            return JsonObject().apply {
                addProperty("code", 400)
                addProperty("msg", "You already have a valet request in progress.")
            }
        }
        val carId = body.obj("assignment_service")?.str("_id")
        val car = carId?.let { id -> data.cars.firstOrNull { it.id == id && it.ownerId == caller.id } }
        val id = data.newId()
        val request = ValetRequest(id, data.newNumber(), caller.propertyId, caller.id, caller.displayName, minutes,
            Instant.ofEpochSecond(store.clock()), body.str("message")?.takeIf { it.isNotBlank() }, car?.title)
        data.requests[id] = request
        return JsonObject().apply {
            addProperty("code", 200)
            addProperty("msg", "Your valet request has been sent.")
            add("data", requestJson(request))
        }
    }

    private fun list(requests: Collection<ValetRequest>): JsonElement {
        val result = JsonArray()
        requests.sortedWith(compareBy<ValetRequest> { !it.inProgress }.thenByDescending { it.created })
            .forEach { result.add(requestJson(it)) }
        return JsonObject().apply { add("data", result) }
    }

    private fun cars(data: ValetData, categoryId: String, caller: StandInStore.Account): JsonElement {
        val result = JsonArray()
        data.cars.filter { it.categoryId == categoryId && it.ownerId == caller.id }.forEach { car ->
            result.add(JsonObject().apply {
                addProperty("_id", car.id)
                addProperty("title", car.title)
            })
        }
        return JsonObject().apply { add("data", result) }
    }

    private fun cancel(request: ValetRequest, error: (Int, JsonObject) -> RuntimeException): JsonElement {
        if (!request.inProgress) throw error(422, message("The valet request is no longer in progress."))
        request.cancelled = true
        return message("Your valet request has been cancelled.")
    }

    private fun complete(
        request: ValetRequest, caller: StandInStore.Account, vehicleName: String?,
        error: (Int, JsonObject) -> RuntimeException,
    ): JsonElement {
        if (!request.inProgress) throw error(422, message("The valet request is no longer in progress."))
        request.completedBy = caller.displayName
        request.vehicleName = vehicleName?.takeIf { it.isNotBlank() } ?: request.carTitle
        return JsonObject().apply {
            addProperty("msg", "The valet request is completed.")
            add("data", requestJson(request))
        }
    }

    private fun single(request: ValetRequest): JsonElement = JsonObject().apply { add("data", requestJson(request)) }

    private fun requestJson(request: ValetRequest): JsonObject = JsonObject().apply {
        addProperty("_id", request.id)
        addProperty("service_number", request.serviceNumber)
        add("user", JsonObject().apply {
            addProperty("id", request.userId)
            addProperty("user_display_name", request.userName)
        })
        addProperty("created", SERVER_TIME.format(request.created))
        addProperty("minutes", request.minutes)
        addProperty("is_signed", !request.inProgress)
        addProperty("car", request.carTitle)
        val chars = JsonArray()
        when {
            request.cancelled -> {
                addProperty("message", "Cancelled by the resident.")
            }
            request.completedBy != null && request.vehicleName != null -> {
                addProperty("message_key", "valet_resident_request_completed_vehicle_name_message")
                chars.add(request.vehicleName); chars.add(request.completedBy)
                addProperty("message", "Your ${request.vehicleName} is ready. Brought round by ${request.completedBy}.")
            }
            request.completedBy != null -> {
                addProperty("message_key", "valet_resident_request_completed_message")
                chars.add(request.completedBy)
                addProperty("message", "Your car is ready. Brought round by ${request.completedBy}.")
            }
            else -> {
                addProperty("message_key", "valet_resident_new_minutes_request_message")
                chars.add(request.minutes.toString())
                addProperty("message", request.message ?: "Your car is requested in ${request.minutes} minutes.")
            }
        }
        add("message_dynamic_chars", chars)
    }

    private fun JsonObject.str(name: String): String? =
        get(name)?.takeIf { it.isJsonPrimitive }?.asString

    private fun JsonObject.obj(name: String): JsonObject? =
        get(name)?.takeIf { it.isJsonObject }?.asJsonObject
}
