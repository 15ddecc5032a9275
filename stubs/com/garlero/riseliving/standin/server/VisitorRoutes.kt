/*
 * Stand-in for the visitors part of the app's back end: the guests (pre-authorized visitors) that
 * residents add for their unit, with the visits scheduled for them. Part of the stand-in server:
 * StandInServer routes every "METHOD /api/guests..." request here. Real logic over in-memory data
 * kept per StandInStore; tests reach it through VisitorRoutes.dataOf(store).
 *
 * Who sees what: a resident the guests of their own unit, staff those of their properties.
 * GET api/guests[?search=] lists them (newest first; search matches the guest's name or email):
 * {"code": 200, "results": [...], "total_count"}. POST api/guests adds one (firstname, lastname,
 * email, phone_no, resident_id, notify_id; staff also unit_number / units_id): 200 {"code": 200,
 * "message", "guest_id", "guest_data"}; a guest of the unit with the same name and email already
 * there answers {"code": 400, "message", "schedule_id", "guest_data"}. GET api/guests/{id} gives
 * one {"code": 200, "results"}; PUT api/guests/{id} changes its name, email and phone (409 when
 * that makes it the same as another guest of the unit); PUT api/guests/{id}/schedule sets its
 * visits (is_permanent, or start_date and end_date, with days [1 Sunday .. 7 Saturday] for a weekly
 * visit, day_of_month [1 .. 31] for a monthly one; 422 an end before the start, days given but
 * none of 1..7, or a day of the month outside 1..31). DELETE
 * api/guests/{id} removes one. Errors {"msg"}: 401 without a session, 404 a guest the caller may not see, 422 a
 * guest without a first name.
 *
 * Guests in bulk (our paths; a resident's, for their unit): POST api/guests/bulk/validate {"guests": [{firstname,
 * lastname, email, phone_no}, ...]} checks each as POST api/guests does (a first name; not already a guest of the
 * unit, nor twice in the batch) and adds none; POST api/guests/bulk adds those that pass. Both answer
 * {"code": 200, "valid_guests": [...], "invalid_guests": [... each with its "message"]}.
 */
package com.garlero.riseliving.standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.WeakHashMap

object VisitorRoutes {

    private const val GUESTS = "/api/guests"
    private const val SCHEDULE = "/schedule"
    private const val BULK = "/api/guests/bulk"
    private const val BULK_VALIDATE = "/api/guests/bulk/validate"

    private val SERVER_TIME: DateTimeFormatter =
        DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)

    class Visit(
        val id: String,
        /** Seconds of the server clock; null for a permanent guest. */
        val start: Long?,
        val end: Long?,
        /** The days of the week of a weekly visit (1 Sunday .. 7 Saturday); null on every day. */
        val days: List<Int>? = null,
        /** The day of the month of a monthly visit (1 .. 31); null on every day. */
        val dayOfMonth: Int? = null,
    ) {
        val isPermanent: Boolean get() = start == null
    }

    class Guest(
        val id: String,
        val propertyId: String,
        val unitsId: String?,
        /** The resident the guest comes to (the host). */
        val residentId: String,
        var firstname: String,
        var lastname: String,
        var email: String?,
        var phoneNo: String?,
        /** Seconds of the server clock. */
        val createdAt: Long,
        val visits: MutableList<Visit> = ArrayList(),
    ) {
        val displayName: String get() = "$firstname $lastname".trim()
    }

    class VisitorData {
        val guests = LinkedHashMap<String, Guest>()

        companion object {
            fun seeded(store: StandInStore): VisitorData {
                val data = VisitorData()
                val now = store.clock()
                val alice = store.findByEmail("alice.resident@rise.test")
                if (alice != null) {
                    data.add(Guest("guest-1", alice.propertyId, alice.unitsId, alice.id, "Grace", "Hopper",
                        "grace.hopper@guest.test", "+15125550111", now - 3 * 86400,
                        mutableListOf(Visit("visit-1", null, null))))
                    data.add(Guest("guest-2", alice.propertyId, alice.unitsId, alice.id, "Alan", "Turing",
                        null, "+15125550112", now - 86400,
                        mutableListOf(Visit("visit-2", now + 86400, now + 2 * 86400))))
                }
                return data
            }
        }

        fun add(guest: Guest) {
            guests[guest.id] = guest
        }
    }

    private val dataByStore = WeakHashMap<StandInStore, VisitorData>()

    /** The visitor data of the server that serves store (seeded on first use). */
    fun dataOf(store: StandInStore): VisitorData = synchronized(dataByStore) {
        dataByStore.getOrPut(store) { VisitorData.seeded(store) }
    }

    /** True for the requests ("METHOD /path") this object answers. */
    operator fun contains(route: String): Boolean = pathUnder(route, GUESTS)

    /** Answers one request; error(status, body) makes the exception the server turns into an error answer. */
    fun route(
        store: StandInStore,
        method: String,
        path: String,
        query: Map<String, List<String>>,
        body: JsonObject,
        account: StandInStore.Account?,
        error: (Int, JsonObject) -> RuntimeException,
    ): JsonElement {
        val caller = signedIn(account, error)
        val data = dataOf(store)
        synchronized(data) {
            return when {
                method == "GET" && path == GUESTS -> list(store, data, caller, query["search"]?.firstOrNull())
                method == "POST" && path == GUESTS -> add(store, data, caller, body, error)
                method == "POST" && path == BULK_VALIDATE -> bulk(store, data, caller, body, add = false)
                method == "POST" && path == BULK -> bulk(store, data, caller, body, add = true)
                method == "PUT" && path.startsWith("$GUESTS/") && path.endsWith(SCHEDULE) -> {
                    val guest = find(store, data, caller, path.removePrefix("$GUESTS/").removeSuffix(SCHEDULE), error)
                    schedule(store, guest, body, error)
                }
                method == "PUT" && path.startsWith("$GUESTS/") -> {
                    val guest = find(store, data, caller, path.removePrefix("$GUESTS/"), error)
                    update(store, data, guest, body, error)
                }
                method == "GET" && path.startsWith("$GUESTS/") -> {
                    val guest = find(store, data, caller, path.removePrefix("$GUESTS/"), error)
                    JsonObject().apply {
                        addProperty("code", 200)
                        add("results", toJson(store, guest))
                    }
                }
                method == "DELETE" && path.startsWith("$GUESTS/") -> {
                    val guest = find(store, data, caller, path.removePrefix("$GUESTS/"), error)
                    data.guests.remove(guest.id)
                    JsonObject().apply {
                        addProperty("code", 200)
                        addProperty("message", "Guest deleted.")
                    }
                }
                else -> throw error(404, message("Not found."))
            }
        }
    }

    /** The guests the caller may see: a resident's of their unit, staff's of their properties. */
    private fun visible(store: StandInStore, data: VisitorData, caller: StandInStore.Account): List<Guest> {
        val properties = store.visiblePropertyIds(caller)
        val isResident = caller.userTypeId == StandInStore.USER_TYPE_RESIDENT
        return data.guests.values.filter { guest ->
            guest.propertyId in properties &&
                (!isResident || guest.residentId == caller.id || (caller.unitsId != null && guest.unitsId == caller.unitsId))
        }
    }

    private fun list(store: StandInStore, data: VisitorData, caller: StandInStore.Account, search: String?): JsonElement {
        val query = search?.trim().orEmpty()
        val matches = visible(store, data, caller).filter { guest ->
            query.isEmpty() || guest.displayName.contains(query, ignoreCase = true) ||
                guest.email?.contains(query, ignoreCase = true) == true
        }.sortedByDescending { it.createdAt }
        val results = JsonArray()
        matches.forEach { results.add(toJson(store, it)) }
        return JsonObject().apply {
            addProperty("code", 200)
            add("results", results)
            addProperty("total_count", matches.size)
        }
    }

    private fun add(
        store: StandInStore,
        data: VisitorData,
        caller: StandInStore.Account,
        body: JsonObject,
        error: (Int, JsonObject) -> RuntimeException,
    ): JsonElement {
        fun field(name: String): String? =
            body.get(name)?.takeIf { it.isJsonPrimitive }?.asString?.trim()?.takeIf { it.isNotEmpty() }

        val firstname = field("firstname") ?: throw error(422, message("Enter the guest's first name."))
        val lastname = field("lastname").orEmpty()
        val email = field("email")
        val isResident = caller.userTypeId == StandInStore.USER_TYPE_RESIDENT
        val host: StandInStore.Account = if (isResident) {
            caller
        } else {
            val id = field("resident_id") ?: throw error(422, message("Select the resident the guest comes to."))
            val resident = synchronized(store) { store.accounts[id] }
            if (resident == null || resident.propertyId !in store.visiblePropertyIds(caller)) {
                throw error(404, message("The resident was not found."))
            }
            resident
        }
        val unitsId = if (isResident) caller.unitsId else field("units_id") ?: host.unitsId

        val existing = data.guests.values.firstOrNull { guest ->
            guest.unitsId == unitsId && guest.propertyId == host.propertyId &&
                guest.firstname.equals(firstname, ignoreCase = true) &&
                guest.lastname.equals(lastname, ignoreCase = true) &&
                (guest.email ?: "").equals(email ?: "", ignoreCase = true)
        }
        if (existing != null) {
            return JsonObject().apply {
                addProperty("code", 400)
                addProperty("message", "This guest is already on your list.")
                addProperty("is_watched", false)
                addProperty("schedule_id", existing.id)
                add("guest_data", toJson(store, existing))
            }
        }

        val guest = Guest(store.newId("guest-"), host.propertyId, unitsId, host.id, firstname, lastname,
            email, field("phone_no"), store.clock())
        data.add(guest)
        return JsonObject().apply {
            addProperty("code", 200)
            addProperty("message", "Guest added.")
            addProperty("guest_id", guest.id)
            add("guest_data", toJson(store, guest))
        }
    }

    /**
     * POST api/guests/bulk[/validate]: each guest checked as add() checks one (for the caller's unit);
     * with add, those that pass are added. The refused ones come back with their message.
     */
    private fun bulk(
        store: StandInStore,
        data: VisitorData,
        caller: StandInStore.Account,
        body: JsonObject,
        add: Boolean,
    ): JsonElement {
        val valid = JsonArray()
        val invalid = JsonArray()
        val taken = ArrayList<Guest>()
        body.get("guests")?.takeIf { it.isJsonArray }?.asJsonArray?.forEach { element ->
            val entry = element.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
            val firstname = field(entry, "firstname")
            val lastname = field(entry, "lastname").orEmpty()
            val email = field(entry, "email")
            fun sameAs(guest: Guest) = guest.unitsId == caller.unitsId && guest.propertyId == caller.propertyId &&
                guest.firstname.equals(firstname, ignoreCase = true) &&
                guest.lastname.equals(lastname, ignoreCase = true) &&
                (guest.email ?: "").equals(email ?: "", ignoreCase = true)
            val refusal = when {
                caller.userTypeId != StandInStore.USER_TYPE_RESIDENT -> "Select the resident the guest comes to."
                firstname == null -> "Enter the guest's first name."
                data.guests.values.any { sameAs(it) } || taken.any { sameAs(it) } -> "This guest is already on your list."
                else -> null
            }
            if (refusal != null) {
                invalid.add(entry.deepCopy().apply { addProperty("message", refusal) })
                return@forEach
            }
            // A checked guest gets its id once it is added.
            val guest = Guest(if (add) store.newId("guest-") else "", caller.propertyId, caller.unitsId, caller.id, firstname!!, lastname,
                email, field(entry, "phone_no"), store.clock())
            taken.add(guest)
            valid.add(toJson(store, guest))
        }
        if (add) taken.forEach { data.add(it) }
        return JsonObject().apply {
            addProperty("code", 200)
            add("valid_guests", valid)
            add("invalid_guests", invalid)
        }
    }

    private fun field(body: JsonObject, name: String): String? =
        body.get(name)?.takeIf { it.isJsonPrimitive }?.asString?.trim()?.takeIf { it.isNotEmpty() }

    /** PUT api/guests/{id}: a new name, email and phone; the first name stays required. */
    private fun update(
        store: StandInStore,
        data: VisitorData,
        guest: Guest,
        body: JsonObject,
        error: (Int, JsonObject) -> RuntimeException,
    ): JsonElement {
        val firstname = field(body, "firstname") ?: throw error(422, message("Enter the guest's first name."))
        val lastname = field(body, "lastname").orEmpty()
        val email = field(body, "email")
        val clash = data.guests.values.firstOrNull { other ->
            other.id != guest.id && other.unitsId == guest.unitsId && other.propertyId == guest.propertyId &&
                other.firstname.equals(firstname, ignoreCase = true) &&
                other.lastname.equals(lastname, ignoreCase = true) &&
                (other.email ?: "").equals(email ?: "", ignoreCase = true)
        }
        if (clash != null) throw error(409, message("This guest is already on your list."))
        guest.firstname = firstname
        guest.lastname = lastname
        guest.email = email
        guest.phoneNo = field(body, "phone_no")
        return JsonObject().apply {
            addProperty("code", 200)
            addProperty("message", "Guest updated.")
            add("results", toJson(store, guest))
        }
    }

    /**
     * PUT api/guests/{id}/schedule: a permanent pass (is_permanent true) or one visit from
     * start_date to end_date (server time, an end not before the start), on the given days of the
     * week if days is there, on that day of each month if day_of_month (1 .. 31) is; it replaces
     * the visits.
     */
    private fun schedule(
        store: StandInStore,
        guest: Guest,
        body: JsonObject,
        error: (Int, JsonObject) -> RuntimeException,
    ): JsonElement {
        val isPermanent = body.get("is_permanent")?.takeIf { it.isJsonPrimitive }?.asBoolean == true
        val visit = if (isPermanent) {
            Visit(store.newId("visit-"), null, null)
        } else {
            fun time(name: String): Long {
                val text = field(body, name) ?: throw error(422, message("Choose the visit's start and end."))
                return try {
                    Instant.from(SERVER_TIME.parse(text)).epochSecond
                } catch (e: Exception) {
                    throw error(422, message("The visit's dates could not be read."))
                }
            }
            val start = time("start_date")
            val end = time("end_date")
            if (end < start) throw error(422, message("The end of the visit must come after its start."))
            val days = body.get("days")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asInt }?.let { given ->
                given.filter { it in 1..7 }.distinct().sorted()
                    .ifEmpty { throw error(422, message("Choose the days of the visit.")) }
            }
            val dayOfMonth = body.get("day_of_month")?.takeIf { it.isJsonPrimitive }?.asInt?.also {
                if (it !in 1..31) throw error(422, message("Choose the day of the month of the visit."))
            }
            Visit(store.newId("visit-"), start, end, days, dayOfMonth)
        }
        guest.visits.clear()
        guest.visits.add(visit)
        return JsonObject().apply {
            addProperty("code", 200)
            addProperty("message", "Schedule saved.")
            add("results", toJson(store, guest))
        }
    }

    private fun find(
        store: StandInStore,
        data: VisitorData,
        caller: StandInStore.Account,
        id: String,
        error: (Int, JsonObject) -> RuntimeException,
    ): Guest = visible(store, data, caller).firstOrNull { it.id == id }
        ?: throw error(404, message("The guest was not found."))

    private fun toJson(store: StandInStore, guest: Guest): JsonObject {
        val host = synchronized(store) { store.accounts[guest.residentId] }
        val unitNumber = guest.unitsId?.let { synchronized(store) { store.units[it] }?.unitNumber }
        return JsonObject().apply {
            addProperty("id", guest.id)
            addProperty("firstname", guest.firstname)
            addProperty("lastname", guest.lastname)
            addProperty("user_display_name", guest.displayName)
            addProperty("email", guest.email)
            addProperty("phone_no", guest.phoneNo)
            addProperty("unit_number", unitNumber)
            addProperty("units_id", guest.unitsId)
            addProperty("resident_id", guest.residentId)
            addProperty("created", SERVER_TIME.format(Instant.ofEpochSecond(guest.createdAt)))
            addProperty("invited_by", host?.displayName)
            val visits = JsonArray()
            guest.visits.forEach { visit ->
                visits.add(JsonObject().apply {
                    addProperty("id", visit.id)
                    addProperty("is_permanent", visit.isPermanent)
                    visit.start?.let { addProperty("start_date", SERVER_TIME.format(Instant.ofEpochSecond(it))) }
                    visit.end?.let { addProperty("end_date", SERVER_TIME.format(Instant.ofEpochSecond(it))) }
                    visit.days?.let { days -> add("days", JsonArray().apply { days.forEach { add(it) } }) }
                    visit.dayOfMonth?.let { addProperty("day_of_month", it) }
                    add("sms_data", JsonObject().apply {
                        addProperty("guest_email", guest.email)
                        addProperty("guest_first_name", guest.firstname)
                    })
                })
            }
            add("visits", visits)
        }
    }

}
