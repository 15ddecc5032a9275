/*
 * Stand-in for the reservations part of the app's back end (amenities and their bookings). Part of
 * the stand-in server: StandInServer routes every "METHOD /api/amenities..." and
 * "METHOD /api/reservations..." request here. Real logic over in-memory data kept per
 * StandInStore: each property's amenities (booking hours, price, approval rules, questions,
 * layouts, add-ons, doors and beacons) and the bookings made of them, with their status changes.
 *
 * A booking's times are UTC ("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"); timeto is the booking's last minute
 * (a booking from 18:00 to 20:00 has timeto 19:59). Statuses: 0 approval pending (a unit admin
 * approves), 1 pending (the property approves), 2 confirmed, 3 rejected, 5 canceled, 11 returned.
 * A booking in the past or over a time another active booking of the amenity holds is refused
 * (422 / 409 {"msg"}). Answers: 200 {"code": 200, "message", "data"}; errors {"msg"}.
 * Also the resident's ledger balance (GET api/ledger/balance), which paid bookings are charged to.
 * Tests reach the data through ReservationRoutes.dataOf(store).
 */
package com.garlero.riseliving.standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.WeakHashMap

object ReservationRoutes {

    private const val AMENITIES = "/api/amenities"
    private const val RESERVATIONS = "/api/reservations"
    private const val LEDGER_BALANCE = "/api/ledger/balance"

    const val STATUS_APPROVAL_PENDING = 0
    const val STATUS_PENDING = 1
    const val STATUS_CONFIRMED = 2
    const val STATUS_REJECTED = 3
    const val STATUS_CANCELED = 5
    const val STATUS_RETURNED = 11

    /** Statuses that hold the booked time. */
    val ACTIVE_STATUSES = setOf(STATUS_APPROVAL_PENDING, STATUS_PENDING, STATUS_CONFIRMED, 4, 10)

    /** Question types (as the app knows them). */
    const val QUESTION_TEXT = "5bd007fdb4a34fbfed9d377a"
    const val QUESTION_SIGNATURE = "5f96afe5ae495c694ba440e7"
    const val QUESTION_ONE_CHOICE = "5bd007fdb4a34fbfed9d3777"
    const val QUESTION_CHOICES = "5bd007fdb4a34fbfed9d3778"

    private val SERVER_TIME: DateTimeFormatter =
        DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)

    class Slot(val id: String, val startMinute: Int, val endMinute: Int)

    /** choices: the option labels of a choice question. */
    class Question(val id: String, val text: String, val type: String, val required: Boolean, val choices: List<String> = emptyList())

    class Layout(val id: String, val name: String, val capacity: Double, val images: List<String> = emptyList())

    class Door(val id: String, val name: String)

    /** Something a booking can add (chairs, a projector) at a price each, up to maxQuantity. */
    class Addon(val id: String, val name: String, val price: Double, val maxQuantity: Int)

    class Amenity(
        val id: String,
        val propertyId: String,
        val name: String,
        val description: String,
        val bookingType: String = "hourly",
        val isCalendar: Boolean = true,
        /** Booked for whole days (booking_type "daywise"): from the start of a property day to the end of one. */
        val isFulldayBooking: Boolean = false,
        val approvalRequired: Boolean = false,
        val unitAdminApprovalRequired: Boolean = false,
        val autoApprovalWithPayment: Boolean = false,
        val price: Double = 0.0,
        val slots: List<Slot> = emptyList(),
        val questions: List<Question> = emptyList(),
        val layouts: List<Layout> = emptyList(),
        val doors: List<Door> = emptyList(),
        val addons: List<Addon> = emptyList(),
    ) {
        val isPayable: Boolean get() = price > 0.0
    }

    class Booking(
        val id: String,
        val amenityId: String,
        val authorId: String,
        val unitId: String?,
        val from: Instant,
        /** The booking's last minute. */
        val to: Instant,
        val slot: String?,
        var status: Int,
        val questions: JsonArray,
        val layoutId: String?,
        val totalCost: Double,
        val created: Instant,
        var confirmDate: Instant? = null,
        var reservationNote: String? = null,
        var rejectReason: String? = null,
        var closureNote: String? = null,
        var paidAmount: String? = null,
        /** The add-ons booked: add-on id -> quantity. */
        val addons: Map<String, Int> = emptyMap(),
    )

    class ReservationData {
        val amenities = LinkedHashMap<String, Amenity>()
        val bookings = LinkedHashMap<String, Booking>()
        /** What each unit owes (a payable booking is charged to its unit's ledger). */
        val ledgerBalances = HashMap<String, Double>()
        /** Doors opened through a booking: "bookingId/doorId/userId". */
        val doorOpenings = ArrayList<String>()
        private var nextId = 1
        fun newId(prefix: String): String = prefix + (nextId++)
    }

    private val dataByStore = WeakHashMap<StandInStore, ReservationData>()

    /** The reservation data of the server that serves store (seeded on first use). */
    fun dataOf(store: StandInStore): ReservationData = synchronized(dataByStore) {
        dataByStore.getOrPut(store) { seeded(store) }
    }

    /**
     * Two amenities of the seeded property prop-1 (Party Room: booked at once, with a door,
     * questions and folding chairs to add at $2 each; Guest Suite: paid, approved by the property)
     * and one confirmed booking of the Party Room by Alice (unit 101) tomorrow from 18:00 to 20:00
     * property time; and her request for the
     * Guest Suite the day after from 10:00 to 11:00, pending the property's approval. Also the Pool
     * Deck, booked at once, whose one question is a required signature. The Guest Cottage is booked
     * for whole days; Bob holds it for the whole day three days from now.
     */
    private fun seeded(store: StandInStore): ReservationData {
        val data = ReservationData()
        val propertyId = StandInStore.SEED_PROPERTY_ID
        if (synchronized(store) { store.properties[propertyId] } == null) return data
        val hourly = (8 until 22).map { hour -> Slot("slot-$hour", hour * 60, hour * 60 + 60) }
        data.amenities["amenity-party-room"] = Amenity(
            "amenity-party-room", propertyId, "Party Room", "A room for up to 40 guests with a kitchen.",
            slots = hourly,
            questions = listOf(
                Question("question-guests", "How many guests will attend?", QUESTION_TEXT, true),
                Question("question-signature", "Sign the room rules", QUESTION_SIGNATURE, false),
                Question("question-kitchen", "Will you use the kitchen?", QUESTION_ONE_CHOICE, false, listOf("Yes", "No")),
            ),
            layouts = listOf(Layout("layout-hall", "Hall", 40.0, listOf("/uploads/amenities/hall.jpg")),
                Layout("layout-banquet", "Banquet", 24.0, listOf("/uploads/amenities/banquet.jpg", "/uploads/amenities/banquet-stage.jpg"))),
            doors = listOf(Door("door-party-room", "Party Room Door")),
            addons = listOf(Addon("addon-chairs", "Folding chairs", 2.0, 20)),
        )
        data.amenities["amenity-guest-suite"] = Amenity(
            "amenity-guest-suite", propertyId, "Guest Suite", "A furnished suite for visiting guests.",
            approvalRequired = true, price = 25.0, slots = hourly,
        )
        val zone = zoneOf(store, propertyId)
        val tomorrow = LocalDate.now(zone).plusDays(1)
        val from = tomorrow.atTime(18, 0).atZone(zone).toInstant()
        data.bookings["booking-1"] = Booking(
            "booking-1", "amenity-party-room", "user-alice", "unit-101", from,
            from.plusSeconds(2 * 3600 - 60), "slot-18", STATUS_CONFIRMED, JsonArray(), "layout-hall", 0.0,
            Instant.now(), confirmDate = Instant.now(),
        )
        val suiteFrom = tomorrow.plusDays(1).atTime(10, 0).atZone(zone).toInstant()
        data.bookings["booking-2"] = Booking(
            "booking-2", "amenity-guest-suite", "user-alice", "unit-101", suiteFrom,
            suiteFrom.plusSeconds(3600 - 60), "slot-10", STATUS_PENDING, JsonArray(), null, 0.0, Instant.now(),
        )
        data.amenities["amenity-pool-deck"] = Amenity(
            "amenity-pool-deck", propertyId, "Pool Deck", "The pool deck with loungers; a signed waiver is required.",
            slots = hourly,
            questions = listOf(Question("question-pool-waiver", "Sign the pool waiver", QUESTION_SIGNATURE, true)),
        )
        // A slot-based amenity: six 90-minute slots a day from 08:00 to 17:00 property time.
        data.amenities["amenity-tennis-court"] = Amenity(
            "amenity-tennis-court", propertyId, "Tennis Court", "An outdoor court, booked by the slot.",
            bookingType = "slotwise", slots = (0 until 6).map { Slot("slot-court-${it + 1}", 480 + it * 90, 570 + it * 90) },
        )
        data.amenities["amenity-guest-cottage"] = Amenity(
            "amenity-guest-cottage", propertyId, "Guest Cottage", "A cottage for guests, booked for whole days.",
            bookingType = "daywise", isFulldayBooking = true,
        )
        val cottageDay = LocalDate.now(zone).plusDays(3)
        data.bookings["booking-3"] = Booking(
            "booking-3", "amenity-guest-cottage", "user-bob", "unit-102", cottageDay.atStartOfDay(zone).toInstant(),
            cottageDay.plusDays(1).atStartOfDay(zone).toInstant().minusSeconds(60), null, STATUS_CONFIRMED,
            JsonArray(), null, 0.0, Instant.now(), confirmDate = Instant.now(),
        )
        return data
    }

    /**
     * The requests ("METHOD /path") this object answers for the server of store: the amenity and
     * booking routes. Opening a door of a booking (api/reservations/{id}/doors/{doorId}/open) is
     * answered here for the bookings of this data, and left to StandInAccess for others.
     */
    fun of(store: StandInStore): Routes = Routes(store)

    class Routes(private val store: StandInStore) {
        operator fun contains(route: String): Boolean {
            val path = route.substringAfter(' ')
            val parts = path.removePrefix("/api/").split('/')
            if (parts.size == 5 && parts[0] == "reservations" && parts[2] == "doors") {
                return dataOf(store).let { data -> synchronized(data) { parts[1] in data.bookings } }
            }
            return path == AMENITIES || path.startsWith("$AMENITIES/") ||
                path == RESERVATIONS || path.startsWith("$RESERVATIONS/") || path == LEDGER_BALANCE
        }
    }

    /**
     * The body of a multipart request (the app books with one): the JSON of its "data" part, with
     * the file parts under "_files" (part name -> "data:<type>;base64,<bytes>"), the other text
     * parts under "_fields" (part name -> text).
     */
    fun multipartBody(contentType: String, bytes: ByteArray): JsonObject {
        val boundary = contentType.substringAfter("boundary=", "").trim('"').takeIf { it.isNotEmpty() }
            ?: return JsonObject()
        val text = String(bytes, Charsets.ISO_8859_1)
        var body = JsonObject()
        val files = JsonObject()
        val fields = JsonObject()
        text.split("--$boundary").forEach { part ->
            val headerEnd = part.indexOf("\r\n\r\n")
            if (headerEnd < 0) return@forEach
            val headers = part.substring(0, headerEnd)
            val content = part.substring(headerEnd + 4).removeSuffix("\r\n")
            val name = Regex("name=\"([^\"]*)\"").find(headers)?.groupValues?.get(1) ?: return@forEach
            if (headers.contains("filename=")) {
                val type = Regex("Content-Type: *([^\r\n]+)", RegexOption.IGNORE_CASE).find(headers)?.groupValues?.get(1) ?: "application/octet-stream"
                val data = Base64.getEncoder().encodeToString(content.toByteArray(Charsets.ISO_8859_1))
                // A name sent again (the task completion's "images") is kept as name[n].
                files.addProperty(if (files.has(name)) "$name[${files.size()}]" else name, "data:$type;base64,$data")
            } else if (name == "data") {
                body = JsonParser.parseString(String(content.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8)).asJsonObject
            } else {
                fields.addProperty(name, String(content.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8))
            }
        }
        body.add("_files", files)
        body.add("_fields", fields)
        return body
    }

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
        val data = dataOf(store)
        val caller = signedIn(account, error)
        synchronized(data) {
            return Handler(store, data, query, body, caller, error).answer(method, path)
        }
    }

    private fun zoneOf(store: StandInStore, propertyId: String): ZoneId =
        synchronized(store) { store.properties[propertyId]?.timezone }?.let { ZoneId.of(it) } ?: ZoneOffset.UTC

    fun serverTime(instant: Instant): String = SERVER_TIME.format(instant)

    private class Handler(
        val store: StandInStore,
        val data: ReservationData,
        val query: Map<String, List<String>>,
        val body: JsonObject,
        val caller: StandInStore.Account,
        val error: (Int, JsonObject) -> RuntimeException,
    ) {
        val isStaff = caller.userTypeId != StandInStore.USER_TYPE_RESIDENT

        fun answer(method: String, path: String): JsonElement {
            val parts = path.removePrefix("/api/").split('/')
            return when {
                method == "GET" && parts == listOf("amenities") -> amenityList()
                method == "GET" && parts.size == 2 && parts[0] == "amenities" -> ok(amenityJson(amenity(parts[1])))
                method == "GET" && parts.size == 3 && parts[0] == "amenities" && parts[2] == "slots" -> slots(amenity(parts[1]))
                method == "GET" && parts.size == 3 && parts[0] == "amenities" && parts[2] == "dates" -> dates(amenity(parts[1]))
                method == "GET" && parts.size == 3 && parts[0] == "amenities" && parts[2] == "price" -> price(amenity(parts[1]))
                method == "POST" && parts == listOf("reservations", "cost") -> cost()
                method == "GET" && parts == listOf("ledger", "balance") -> ledgerBalance()
                method == "GET" && parts == listOf("reservations") -> bookingList()
                method == "POST" && parts == listOf("reservations") -> book()
                method == "POST" && parts == listOf("reservations", "reject") -> reject()
                method == "GET" && parts.size == 2 && parts[0] == "reservations" -> ok(bookingJson(visibleBooking(parts[1])))
                method == "POST" && parts.size == 5 && parts[0] == "reservations" && parts[2] == "doors" && parts[4] == "open" ->
                    openDoor(visibleBooking(parts[1]), parts[3])
                method == "POST" && parts.size == 3 && parts[0] == "reservations" -> when (parts[2]) {
                    "cancel" -> cancel(visibleBooking(parts[1]))
                    "confirm" -> confirm(visibleBooking(parts[1]))
                    "approve" -> approve(visibleBooking(parts[1]))
                    "return" -> returned(visibleBooking(parts[1]))
                    else -> throw error(404, message("No route for $method $path"))
                }
                else -> throw error(404, message("No route for $method $path"))
            }
        }

        private fun ok(payload: JsonElement?, text: String? = null): JsonObject = JsonObject().apply {
            addProperty("code", 200)
            if (text != null) addProperty("message", text)
            if (payload != null) add("data", payload)
        }

        private fun param(name: String): String? = query[name]?.firstOrNull()?.takeIf { it.isNotEmpty() }

        private fun params(name: String): List<String> =
            (query[name].orEmpty() + query["$name[]"].orEmpty()).flatMap { it.split(',') }.filter { it.isNotEmpty() }

        private fun amenity(id: String): Amenity =
            data.amenities[id]?.takeIf { it.propertyId == caller.propertyId || isStaff }
                ?: throw error(404, message("This amenity is not available."))

        /** A booking the caller may see: staff of its property, its author or a resident of its unit. */
        private fun visibleBooking(id: String): Booking {
            val booking = data.bookings[id] ?: throw error(404, message("This reservation was not found."))
            val amenity = data.amenities[booking.amenityId]
            val visible = if (isStaff) amenity?.propertyId in store.visiblePropertyIds(caller)
                else booking.authorId == caller.id || (booking.unitId != null && booking.unitId == caller.unitsId)
            if (!visible) throw error(404, message("This reservation was not found."))
            return booking
        }

        private fun amenityList(): JsonObject {
            val search = param("search")?.lowercase()
            val rows = data.amenities.values
                .filter { it.propertyId == caller.propertyId || (isStaff && it.propertyId in store.visiblePropertyIds(caller)) }
                .filter { search == null || it.name.lowercase().contains(search) }
            return ok(page(rows.map { amenityJson(it) }))
        }

        private fun page(rows: List<JsonElement>): JsonObject {
            val perPage = (param("per_page") ?: param("limit"))?.toIntOrNull() ?: 20
            val page = param("page")?.toIntOrNull() ?: 1
            val result = JsonArray()
            rows.drop((page - 1).coerceAtLeast(0) * perPage).take(perPage).forEach { result.add(it) }
            return JsonObject().apply {
                add("result", result)
                addProperty("count", rows.size)
            }
        }

        /** The amenity's slots of each day from start_date to end_date (property days), with whether each is free. */
        private fun slots(amenity: Amenity): JsonObject {
            val zone = zoneOf(store, amenity.propertyId)
            val start = param("start_date")?.let { LocalDate.parse(it.take(10)) } ?: LocalDate.now(zone)
            val end = param("end_date")?.let { LocalDate.parse(it.take(10)) } ?: start
            val rows = JsonArray()
            var day = start
            while (!day.isAfter(end)) {
                val dayStart = day.atStartOfDay(zone).toInstant()
                amenity.slots.forEach { slot ->
                    val from = dayStart.plusSeconds(slot.startMinute * 60L)
                    val to = dayStart.plusSeconds(slot.endMinute * 60L - 60)
                    rows.add(JsonObject().apply {
                        addProperty("id", slot.id)
                        addProperty("date", day.toString())
                        addProperty("time_in_minutes", slot.startMinute + 1440 * (day.toEpochDay() - start.toEpochDay()).toInt())
                        addProperty("time_from", serverTime(from))
                        addProperty("time_to", serverTime(to))
                        addProperty("cost", amenity.price)
                        addProperty("is_available", from.isAfter(Instant.now()) && overlapping(amenity.id, from, to, null) == null)
                    })
                }
                day = day.plusDays(1)
            }
            return ok(rows)
        }

        /**
         * Each day from start_date to end_date and whether one of its slots is still free (for a
         * whole-day amenity: whether the day is still to come and no active booking holds part of it).
         */
        private fun dates(amenity: Amenity): JsonObject {
            val days = LinkedHashMap<String, Boolean>()
            if (amenity.isFulldayBooking) {
                val zone = zoneOf(store, amenity.propertyId)
                var day = param("start_date")?.let { LocalDate.parse(it.take(10)) } ?: LocalDate.now(zone)
                val end = param("end_date")?.let { LocalDate.parse(it.take(10)) } ?: day
                while (!day.isAfter(end)) {
                    val from = day.atStartOfDay(zone).toInstant()
                    val to = day.plusDays(1).atStartOfDay(zone).toInstant().minusSeconds(60)
                    days[day.toString()] = from.isAfter(Instant.now()) && overlapping(amenity.id, from, to, null) == null
                    day = day.plusDays(1)
                }
            }
            (slots(amenity).get("data").asJsonArray).forEach { row ->
                val slot = row.asJsonObject
                val day = slot.str("date") ?: return@forEach
                days[day] = (days[day] ?: false) || slot.get("is_available").asBoolean
            }
            return ok(JsonArray().apply {
                days.forEach { (day, free) ->
                    add(JsonObject().apply {
                        addProperty("date", day)
                        addProperty("is_available", free)
                    })
                }
            })
        }

        /** The price of the time timefrom..timeto (whole hours, timeto the last minute), or of one slot. */
        private fun price(amenity: Amenity): JsonObject {
            val from = param("timefrom")?.let { parseTime(it) }
            val to = param("timeto")?.let { parseTime(it) }
            val hours = when {
                from != null && to != null && to.isAfter(from) -> Math.ceil((to.epochSecond + 60 - from.epochSecond) / 3600.0)
                param("slot_id") != null -> amenity.slots.firstOrNull { it.id == param("slot_id") }
                    ?.let { (it.endMinute - it.startMinute) / 60.0 } ?: throw error(404, message("This slot was not found."))
                else -> throw error(422, message("The time of the booking is required."))
            }
            return ok(JsonObject().apply {
                addProperty("total_cost", String.format(java.util.Locale.US, "%.2f", amenity.price * hours))
                addProperty("hours", hours)
            })
        }

        /** The total of a booking before it is made (amenity price per started hour). */
        private fun cost(): JsonObject {
            val amenity = amenity(body.str("amenity_id") ?: throw error(422, message("The amenity is required.")))
            val from = body.str("timefrom")?.let { parseTime(it) }
            val to = body.str("timeto")?.let { parseTime(it) }
            val hours = if (from != null && to != null && to.isAfter(from)) Math.ceil((to.epochSecond + 60 - from.epochSecond) / 3600.0) else 1.0
            return JsonObject().apply {
                addProperty("code", 200)
                addProperty("total_cost", amenity.price * hours + addonsCost(amenity, addonsOf(amenity)))
            }
        }

        /** The add-ons asked ("addon_amenities": [{"id", "quantity"}]): 422 for one the amenity lacks or over its maximum. */
        private fun addonsOf(amenity: Amenity): Map<String, Int> {
            val asked = body.get("addon_amenities")?.takeIf { it.isJsonArray }?.asJsonArray ?: return emptyMap()
            return asked.filter { it.isJsonObject }.map { it.asJsonObject }.associate { item ->
                val addon = amenity.addons.firstOrNull { it.id == item.str("id") }
                    ?: throw error(422, message("This add-on is not offered."))
                val quantity = item.get("quantity")?.takeIf { it.isJsonPrimitive }?.asInt ?: 0
                if (quantity < 0 || quantity > addon.maxQuantity) throw error(422, message("Choose at most ${addon.maxQuantity} ${addon.name}."))
                addon.id to quantity
            }.filterValues { it > 0 }
        }

        private fun addonsCost(amenity: Amenity, addons: Map<String, Int>): Double =
            addons.entries.sumOf { (id, quantity) -> (amenity.addons.firstOrNull { it.id == id }?.price ?: 0.0) * quantity }

        private fun ledgerBalance(): JsonObject {
            val unitId = param("unit_id") ?: caller.unitsId
            if (!isStaff && unitId != caller.unitsId) throw error(403, message("You can see only your own ledger."))
            return ok(JsonObject().apply {
                addProperty("ledger_balance", String.format(java.util.Locale.US, "%.2f", data.ledgerBalances[unitId] ?: 0.0))
            })
        }

        private fun overlapping(amenityId: String, from: Instant, to: Instant, except: String?): Booking? =
            data.bookings.values.firstOrNull {
                it.id != except && it.amenityId == amenityId && it.status in ACTIVE_STATUSES &&
                    !it.from.isAfter(to) && !from.isAfter(it.to)
            }

        /**
         * The bookings the caller may see (residents: their own and their unit's; staff: those of
         * their properties; property_id narrows staff to one of them), filtered by status[],
         * unit_id, amenity_id[], start_date/end_date (a booking ending at or after start_date and
         * starting before end_date), sorted by start (sort_order asc or desc) and paged.
         */
        private fun bookingList(): JsonObject {
            val propertyId = param("property_id")
            val statuses = params("status").mapNotNull { it.toIntOrNull() }.toSet()
            val amenityIds = params("amenity_id").toSet()
            val unitIds = params("unit_id").toSet()
            val start = param("start_date")?.let { parseTime(it) }
            val end = param("end_date")?.let { parseTime(it) }
            var rows = data.bookings.values.filter { booking ->
                val amenity = data.amenities[booking.amenityId]
                val visible = if (isStaff) amenity?.propertyId in store.visiblePropertyIds(caller)
                    else booking.authorId == caller.id || (booking.unitId != null && booking.unitId == caller.unitsId)
                visible && (!isStaff || propertyId == null || amenity?.propertyId == propertyId) &&
                    (statuses.isEmpty() || booking.status in statuses) &&
                    (amenityIds.isEmpty() || booking.amenityId in amenityIds) &&
                    (unitIds.isEmpty() || booking.unitId in unitIds) &&
                    (start == null || !booking.to.isBefore(start)) &&
                    (end == null || booking.from.isBefore(end))
            }.sortedBy { it.from }
            if (param("sort_order") == "desc") rows = rows.reversed()
            return ok(page(rows.map { bookingJson(it) }))
        }

        private fun parseTime(text: String): Instant? = try {
            Instant.parse(text)
        } catch (e: Exception) {
            try {
                LocalDate.parse(text.take(10)).atStartOfDay(ZoneOffset.UTC).toInstant()
            } catch (e2: Exception) {
                null
            }
        }

        /**
         * Books an amenity: amenity_id, timefrom and timeto (UTC; timeto the last minute), slot,
         * unit_id, custom_booking_questions (answers; a signature comes as the file part
         * "<question id>-file-<index>"), selected_layout_id, addon_amenities (priced into the
         * total). Staff book for a resident (resident_id)
         * of the amenity's property at that resident's unit (unit_id); a resident books for
         * themselves. Refused when the time is past, when another active booking holds part of it,
         * or a required question has no answer.
         */
        private fun book(): JsonObject {
            val amenity = amenity(body.str("amenity_id") ?: throw error(422, message("The amenity is required.")))
            val resident = if (!isStaff) caller else store.accountsSnapshot().firstOrNull {
                it.id == body.str("resident_id") && it.userTypeId == StandInStore.USER_TYPE_RESIDENT &&
                    it.propertyId == amenity.propertyId && amenity.propertyId in store.visiblePropertyIds(caller) &&
                    it.unitsId != null && it.unitsId == body.str("unit_id")
            } ?: throw error(422, message("Choose a resident of the unit."))
            val from = body.str("timefrom")?.let { parseTime(it) } ?: throw error(422, message("The start time is required."))
            val to = body.str("timeto")?.let { parseTime(it) } ?: throw error(422, message("The end time is required."))
            if (!to.isAfter(from)) throw error(422, message("The end time must be after the start time."))
            if (!from.isAfter(Instant.now())) throw error(422, message("You cannot book a time in the past."))
            if (amenity.isFulldayBooking) {
                val zone = zoneOf(store, amenity.propertyId)
                val lastMinute = to.atZone(zone).toLocalDate().plusDays(1).atStartOfDay(zone).toInstant().minusSeconds(60)
                if (from != from.atZone(zone).toLocalDate().atStartOfDay(zone).toInstant() || to.isBefore(lastMinute)) {
                    throw error(422, message("This amenity is booked for whole days."))
                }
            }
            if (overlapping(amenity.id, from, to, null) != null) {
                throw error(409, message("This time is already booked. Please choose another time."))
            }
            val answers = body.get("custom_booking_questions")?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray()
            val files = body.get("_files")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
            val questions = JsonArray()
            amenity.questions.forEach { question ->
                val index = (0 until answers.size()).firstOrNull { answers[it].asJsonObject.str("_id") == question.id }
                val answer = index?.let { answers[it].asJsonObject }
                var value = answer?.get("options")?.takeIf { it.isJsonArray }?.asJsonArray
                    ?.firstOrNull()?.asJsonObject?.str("value")
                if (question.type == QUESTION_SIGNATURE) value = files.str("${question.id}-file-$index")
                // A choice question's answer: the labels of the options marked (boolean_value).
                if (question.choices.isNotEmpty()) value = answer?.get("options")?.takeIf { it.isJsonArray }?.asJsonArray
                    ?.map { it.asJsonObject }?.filter { it.get("boolean_value")?.takeIf { v -> v.isJsonPrimitive }?.asBoolean == true }
                    ?.mapNotNull { it.str("key")?.takeIf { key -> key in question.choices } }?.joinToString(", ")
                if (question.required && value.isNullOrBlank()) {
                    throw error(422, message("Please answer: ${question.text}"))
                }
                questions.add(questionJson(question, value))
            }
            val hours = (to.epochSecond + 60 - from.epochSecond) / 3600.0
            val addons = addonsOf(amenity)
            val booking = Booking(
                data.newId("booking-r"), amenity.id, resident.id, body.str("unit_id") ?: caller.unitsId, from, to,
                body.str("slot"),
                when {
                    amenity.unitAdminApprovalRequired -> STATUS_APPROVAL_PENDING
                    amenity.approvalRequired -> STATUS_PENDING
                    else -> STATUS_CONFIRMED
                },
                questions, body.str("selected_layout_id"), amenity.price * Math.ceil(hours) + addonsCost(amenity, addons),
                Instant.now(), addons = addons,
            )
            if (booking.status == STATUS_CONFIRMED) booking.confirmDate = booking.created
            data.bookings[booking.id] = booking
            if (booking.totalCost > 0.0 && booking.unitId != null) {
                data.ledgerBalances[booking.unitId] = (data.ledgerBalances[booking.unitId] ?: 0.0) + booking.totalCost
            }
            val text = if (booking.status == STATUS_CONFIRMED) "Your reservation is confirmed."
                else "Your reservation request has been sent for approval."
            return ok(bookingJson(booking), text)
        }

        /**
         * Opens a door of the booked amenity: only the booking's resident (or unit) while the
         * confirmed booking runs, and only a door of its amenity.
         */
        private fun openDoor(booking: Booking, doorId: String): JsonObject {
            val door = data.amenities[booking.amenityId]?.doors?.firstOrNull { it.id == doorId }
                ?: throw error(404, message("This door was not found."))
            val now = Instant.now()
            if (booking.status != STATUS_CONFIRMED && booking.status != 10) {
                throw error(403, message("This reservation is not confirmed."))
            }
            if (now.isBefore(booking.from) || now.isAfter(booking.to.plusSeconds(60))) {
                throw error(403, message("You can open this door only during your reservation."))
            }
            data.doorOpenings.add("${booking.id}/${door.id}/${caller.id}")
            return JsonObject().apply {
                addProperty("code", 200)
                addProperty("msg", "${door.name} is open.")
                addProperty("door_id", door.id)
            }
        }

        /** Takes a canceled or rejected booking's charge off its unit's ledger. */
        private fun refund(booking: Booking) {
            val unitId = booking.unitId ?: return
            if (booking.totalCost > 0.0) data.ledgerBalances[unitId] = (data.ledgerBalances[unitId] ?: 0.0) - booking.totalCost
        }

        private fun requireOpen(booking: Booking, allowed: Set<Int>) {
            if (booking.status !in allowed) throw error(422, message("This reservation can no longer be changed."))
        }

        private fun cancel(booking: Booking): JsonObject {
            requireOpen(booking, ACTIVE_STATUSES)
            if (!isStaff && !booking.to.isAfter(Instant.now())) {
                throw error(422, message("A past reservation cannot be canceled."))
            }
            booking.status = STATUS_CANCELED
            refund(booking)
            return ok(null, "Your reservation has been canceled.")
        }

        /** Staff confirm a pending booking (with the payment taken when the amenity is paid on approval). */
        private fun confirm(booking: Booking): JsonObject {
            val amenity = data.amenities[booking.amenityId]
            if (!isStaff && amenity?.unitAdminApprovalRequired != true) {
                throw error(403, message("You are not allowed to confirm this reservation."))
            }
            requireOpen(booking, setOf(STATUS_APPROVAL_PENDING, STATUS_PENDING))
            booking.paidAmount = body.str("paid_amount")
            booking.status = STATUS_CONFIRMED
            booking.confirmDate = Instant.now()
            return ok(null, "The reservation has been confirmed.")
        }

        /** The approver's approval: a unit admin's goes on to the property when it approves too. */
        private fun approve(booking: Booking): JsonObject {
            val amenity = data.amenities[booking.amenityId]
            requireOpen(booking, setOf(STATUS_APPROVAL_PENDING, STATUS_PENDING))
            if (!isStaff && (booking.status != STATUS_APPROVAL_PENDING || booking.authorId == caller.id)) {
                throw error(403, message("You are not allowed to approve this reservation."))
            }
            if (booking.status == STATUS_APPROVAL_PENDING && amenity?.approvalRequired == true) {
                booking.status = STATUS_PENDING
                return ok(null, "The reservation has been approved and sent to the property for approval.")
            }
            booking.status = STATUS_CONFIRMED
            booking.confirmDate = Instant.now()
            return ok(null, "The reservation has been approved.")
        }

        private fun reject(): JsonObject {
            val booking = visibleBooking(body.str("service_id") ?: throw error(422, message("The reservation is required.")))
            if (!isStaff && (booking.status != STATUS_APPROVAL_PENDING || booking.authorId == caller.id)) {
                throw error(403, message("You are not allowed to reject this reservation."))
            }
            requireOpen(booking, setOf(STATUS_APPROVAL_PENDING, STATUS_PENDING))
            booking.status = STATUS_REJECTED
            booking.rejectReason = body.str("reservation_note")
            refund(booking)
            return ok(null, "The reservation has been rejected.")
        }

        /** Staff take back the item of a confirmed non-calendar booking. */
        private fun returned(booking: Booking): JsonObject {
            if (!isStaff) throw error(403, message("Only staff can return a reservation."))
            if (data.amenities[booking.amenityId]?.isCalendar != false) {
                throw error(422, message("Only items can be returned."))
            }
            requireOpen(booking, setOf(STATUS_CONFIRMED, 10))
            booking.status = STATUS_RETURNED
            booking.closureNote = body.str("closure_note")
            return ok(null, "The reservation has been returned.")
        }

        private fun questionJson(question: Question, value: String?): JsonObject = JsonObject().apply {
            addProperty("_id", question.id)
            addProperty("question_text", question.text)
            addProperty("is_required", question.required)
            addProperty("type", question.type)
            add("options", JsonArray().apply {
                if (question.choices.isEmpty()) add(JsonObject().apply {
                    addProperty("key", question.text)
                    if (value != null) addProperty("value", value)
                })
                // A choice question lists its options, those answered marked.
                val chosen = value?.split(", ").orEmpty()
                question.choices.forEach { choice ->
                    add(JsonObject().apply {
                        addProperty("key", choice)
                        addProperty("boolean_value", choice in chosen)
                    })
                }
            })
        }

        private fun amenityJson(amenity: Amenity): JsonObject = JsonObject().apply {
            addProperty("id", amenity.id)
            addProperty("name", amenity.name)
            addProperty("description", amenity.description)
            addProperty("type", "amenity")
            addProperty("booking_type", amenity.bookingType)
            addProperty("is_fullday_booking", amenity.isFulldayBooking)
            addProperty("is_calendar", amenity.isCalendar)
            addProperty("approval_required", amenity.approvalRequired)
            addProperty("unit_admin_approval_required", amenity.unitAdminApprovalRequired)
            addProperty("auto_approval_with_payment", amenity.autoApprovalWithPayment)
            addProperty("is_payable", amenity.isPayable)
            addProperty("price", amenity.price)
            add("custom_booking_questions", JsonArray().apply { amenity.questions.forEach { add(questionJson(it, null)) } })
            add("layouts", JsonArray().apply {
                amenity.layouts.forEach { layout ->
                    add(JsonObject().apply {
                        addProperty("id", layout.id)
                        addProperty("name", layout.name)
                        addProperty("capacity", layout.capacity)
                        add("images", JsonArray().apply { layout.images.forEach { add(JsonObject().apply { addProperty("url", it) }) } })
                    })
                }
            })
            // The app reads an add-on with the field names of its AddonAmenitiesSelectable.
            add("addon_amenities", JsonArray().apply {
                amenity.addons.forEach { addon ->
                    add(JsonObject().apply {
                        addProperty("id", addon.id)
                        add("addonAmenityId", JsonObject().apply {
                            addProperty("id", addon.id)
                            addProperty("name", addon.name)
                        })
                        addProperty("flatPrice", addon.price)
                        addProperty("maxQuantity", addon.maxQuantity)
                    })
                }
            })
            add("door_controllers", JsonArray().apply {
                amenity.doors.forEach { door ->
                    add(JsonObject().apply {
                        addProperty("id", door.id)
                        addProperty("name", door.name)
                        addProperty("relay_delay", 1)
                        addProperty("relay_pulse", 5)
                    })
                }
            })
            add("beacons", JsonArray())
        }

        private fun bookingJson(booking: Booking): JsonObject = JsonObject().apply {
            addProperty("id", booking.id)
            data.amenities[booking.amenityId]?.let { add("amenity", amenityJson(it)) }
            val author = synchronized(store) { store.accounts[booking.authorId] }
            add("author", JsonObject().apply {
                addProperty("id", booking.authorId)
                addProperty("user_display_name", author?.displayName)
            })
            add("notify_ids", JsonArray().apply {
                store.accountsSnapshot().filter { it.unitsId != null && it.unitsId == booking.unitId && it.id != booking.authorId }
                    .forEach { add(it.id) }
            })
            addProperty("units_id", booking.unitId)
            synchronized(store) { booking.unitId?.let { store.units[it] } }?.let { unit ->
                add("unit", JsonObject().apply {
                    addProperty("id", unit.id)
                    addProperty("unit_number", unit.unitNumber)
                })
            }
            addProperty("is_booked", booking.status)
            addProperty("timefrom", serverTime(booking.from))
            addProperty("timeto", serverTime(booking.to))
            addProperty("slot", booking.slot)
            addProperty("message", "${data.amenities[booking.amenityId]?.name} reservation")
            booking.confirmDate?.let { addProperty("confirm_date", serverTime(it)) }
            addProperty("reservation_note", booking.reservationNote)
            addProperty("reject_reason", booking.rejectReason)
            addProperty("closure_note", booking.closureNote)
            add("custom_booking_questions", booking.questions)
            booking.layoutId?.let { id -> add("selected_layout", JsonObject().apply { addProperty("layout_id", id) }) }
            addProperty("total_cost", booking.totalCost)
            addProperty("created", serverTime(booking.created))
        }

        private fun JsonObject.str(name: String): String? =
            get(name)?.takeIf { it.isJsonPrimitive }?.asString
    }
}
