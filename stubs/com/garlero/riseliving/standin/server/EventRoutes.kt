/*
 * Stand-in for the events part of the app's back end: each property's events (one-off or
 * repeating weekly / daily), the users' RSVPs to a whole event or to one occurrence of a repeating
 * one, the attendee lists, and the events residents and staff add, edit and delete. Part of the
 * stand-in server: StandInServer routes every "METHOD /api/events..." request here. Real logic
 * over in-memory data kept per StandInStore; tests reach it through EventRoutes.dataOf(store).
 * An event's documents (PDFs) are served as bytes at their url, under /uploads/events/ (documentBytes).
 *
 * Times are UTC ("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"). RSVP answers: 1 attending, 2 not attending.
 * Answers: 200 {"code": 200, "message", "data"}. Errors {"msg"}: 401 without a valid session,
 * 404 an event that is not the caller's property's (or was deleted), 403 editing or deleting
 * another user's event, 422 a missing title or time or a repeat rule that is not valid, an RSVP to an event without RSVP or one
 * that has ended, an answer other than 1 or 2.
 */
package com.garlero.riseliving.standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.time.DayOfWeek
import java.time.Instant
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.WeakHashMap

object EventRoutes {

    private const val EVENTS = "/api/events"
    const val ATTENDING = 1
    const val NOT_ATTENDING = 2

    private val WEEK_DAYS = listOf("MO", "TU", "WE", "TH", "FR", "SA", "SU")

    private val SERVER_TIME: DateTimeFormatter =
        DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)

    /**
     * How a repeating event repeats: every [interval] days, weeks, months or years, weekly on
     * [weekDays] ("MO".."SU"; none: the start's day), [count] times (0: for ever).
     */
    /** A document attached to an event: its title, its path under the server's address, and its bytes. */
    class Document(val id: String, val title: String, val url: String, val bytes: ByteArray)

    class Image(val id: String, val url: String, var profile: Boolean)

    class Repeat(val frequency: String, val interval: Int = 1, val count: Int = 0, val weekDays: List<String> = emptyList())

    class Event(
        val id: String,
        val propertyId: String,
        var ownerId: String,
        var title: String,
        var description: String,
        var location: String,
        var timefrom: Instant,
        var timeto: Instant,
        var allDay: Boolean = false,
        var rsvp: Boolean = true,
        var hideRsvpAttendee: Boolean = false,
        var commentAllowed: Boolean = true,
        var featured: Boolean = false,
        var repeat: Repeat? = null,
        var deleted: Boolean = false,
    ) {
        /** The answers to the whole event, by user id. */
        val rsvps = LinkedHashMap<String, Int>()

        /** The answers to single occurrences (by occurrence id, then user id). */
        val occurrenceRsvps = LinkedHashMap<String, LinkedHashMap<String, Int>>()

        val documents = ArrayList<Document>()

        /** The photos (uploaded files as data URLs); the profile one is the event's picture. */
        val images = ArrayList<Image>()

        fun attendees(): List<String> = rsvps.filterValues { it == ATTENDING }.keys.toList()
    }

    class EventData {
        val events = LinkedHashMap<String, Event>()
        var nextId = 1
    }

    private val dataByStore = WeakHashMap<StandInStore, EventData>()

    /** The event data of the server that serves store (seeded on first use). */
    fun dataOf(store: StandInStore): EventData = synchronized(dataByStore) {
        dataByStore.getOrPut(store) { seeded(store) }
    }

    /**
     * prop-1's events: a movie night tomorrow (RSVP on, its house rules attached as a PDF), a featured yoga class in three days, a
     * weekly book club from next week, and a barbecue that took place last week.
     */
    private fun seeded(store: StandInStore): EventData {
        val data = EventData()
        val now = Instant.ofEpochSecond(store.clock()).truncatedTo(ChronoUnit.HOURS)
        val owner = store.findByEmail("sam.staff@rise.test")?.id ?: "staff"
        fun add(event: Event) { data.events[event.id] = event }
        add(Event("event-movie-night", "prop-1", owner, "Rooftop Movie Night",
            "<p>Bring a blanket: we show a classic on the big screen. Popcorn is on us.</p>", "Rooftop Terrace",
            now.plus(1, ChronoUnit.DAYS), now.plus(1, ChronoUnit.DAYS).plus(3, ChronoUnit.HOURS)).apply {
            documents += Document("doc-movie-night-rules", "Movie Night House Rules", "uploads/events/movie-night-rules.pdf",
                pdfOf("Rooftop Movie Night: no glass on the terrace, quiet after 22:00."))
        })
        add(Event("event-yoga", "prop-1", owner, "Morning Yoga", "<p>An hour of yoga for all levels.</p>",
            "Fitness Studio", now.plus(3, ChronoUnit.DAYS), now.plus(3, ChronoUnit.DAYS).plus(1, ChronoUnit.HOURS),
            featured = true))
        add(Event("event-book-club", "prop-1", owner, "Book Club", "<p>This month: a mystery novel.</p>",
            "Library Lounge", now.plus(7, ChronoUnit.DAYS), now.plus(7, ChronoUnit.DAYS).plus(2, ChronoUnit.HOURS),
            repeat = Repeat("weekly", 1, 8)))
        add(Event("event-barbecue", "prop-1", owner, "Summer Barbecue", "<p>Thanks to everyone who came!</p>",
            "Terrace", now.minus(7, ChronoUnit.DAYS), now.minus(7, ChronoUnit.DAYS).plus(4, ChronoUnit.HOURS)))
        return data
    }

    operator fun contains(route: String): Boolean = pathUnder(route, EVENTS)

    /**
     * The bytes of the event document at path ("/uploads/events/..."; null for any other path),
     * for a signed-in user of the event's property; 404 for no such document.
     */
    fun documentBytes(
        store: StandInStore,
        path: String,
        account: StandInStore.Account?,
        error: (Int, JsonObject) -> RuntimeException,
    ): ByteArray? {
        if (!path.startsWith("/uploads/events/")) return null
        val caller = signedIn(account, error)
        val data = dataOf(store)
        synchronized(data) {
            return data.events.values
                .filter { !it.deleted && it.propertyId in store.visiblePropertyIds(caller) }
                .flatMap { it.documents }
                .firstOrNull { "/" + it.url == path }?.bytes
                ?: throw error(404, message("This document is no longer available."))
        }
    }

    /** A one-page PDF that shows text (plain ASCII, no parentheses or backslashes). */
    fun pdfOf(text: String): ByteArray {
        val content = "BT /F1 14 Tf 72 720 Td ($text) Tj ET"
        val objects = listOf(
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length ${content.length} >>\nstream\n$content\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
        )
        val pdf = StringBuilder("%PDF-1.4\n")
        val offsets = objects.mapIndexed { index, body ->
            pdf.length.also { pdf.append("${index + 1} 0 obj\n$body\nendobj\n") }
        }
        val xref = pdf.length
        pdf.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { pdf.append(String.format("%010d 00000 n \n", it)) }
        pdf.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return pdf.toString().toByteArray(Charsets.US_ASCII)
    }

    fun serverTime(instant: Instant): String = SERVER_TIME.format(instant)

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

    private class Handler(
        val store: StandInStore,
        val data: EventData,
        val query: Map<String, List<String>>,
        val body: JsonObject,
        val caller: StandInStore.Account,
        val error: (Int, JsonObject) -> RuntimeException,
    ) {
        val now: Instant = Instant.ofEpochSecond(store.clock())

        fun param(name: String): String? = query[name]?.firstOrNull()?.takeIf { it.isNotEmpty() }

        fun answer(method: String, path: String): JsonElement {
            val parts = path.removePrefix("/api/").split('/')
            return when {
                method == "GET" && parts == listOf("events") -> eventList()
                method == "POST" && parts == listOf("events") -> save(null)
                method == "GET" && parts.size == 2 -> ok("Event", eventJson(event(parts[1])))
                method == "POST" && parts.size == 2 -> save(event(parts[1]))
                method == "DELETE" && parts.size == 2 -> delete(event(parts[1]))
                method == "GET" && parts.size == 3 && parts[2] == "occurrences" -> occurrences(event(parts[1]))
                method == "GET" && parts.size == 3 && parts[2] == "attendees" -> attendees(event(parts[1]))
                method == "POST" && parts.size == 3 && parts[2] == "rsvp" -> rsvp(event(parts[1]), null)
                method == "POST" && parts.size == 5 && parts[2] == "occurrences" && parts[4] == "rsvp" ->
                    rsvp(event(parts[1]), parts[3])
                else -> throw error(404, message("No route for $method $path"))
            }
        }

        fun ok(message: String, data: JsonElement? = null): JsonObject = JsonObject().apply {
            addProperty("code", 200)
            addProperty("message", message)
            if (data != null) add("data", data)
        }

        /** An event of the caller's property(ies) that is not deleted. */
        fun event(id: String): Event {
            val event = data.events[id]
            if (event == null || event.deleted || event.propertyId !in store.visiblePropertyIds(caller)) {
                throw error(404, message("This event is no longer available."))
            }
            return event
        }

        fun parseTime(text: String?): Instant? = try {
            text?.takeIf { it.isNotEmpty() }?.let { Instant.from(SERVER_TIME.parse(it)) }
        } catch (e: Exception) {
            null
        }

        fun eventList(): JsonElement {
            val propertyIds = param("property_id")?.let { setOf(it) }?.intersect(store.visiblePropertyIds(caller))
                ?: store.visiblePropertyIds(caller)
            val past = param("past_event") == "true"
            val from = parseTime(param("start_date"))
            val to = parseTime(param("end_date"))
            val search = param("search_title")?.lowercase()
            var events = data.events.values.filter { event ->
                !event.deleted && event.propertyId in propertyIds &&
                    (if (past) lastEnd(event) < now else lastEnd(event) >= (from ?: now)) &&
                    (past || to == null || !event.timefrom.isAfter(to)) &&
                    (param("my_events") != "true" || event.ownerId == caller.id) &&
                    (param("self_attending") != "true" || event.rsvps[caller.id] == ATTENDING) &&
                    (param("is_featured") != "true" || event.featured) &&
                    (search == null || event.title.lowercase().contains(search))
            }
            events = if (past) events.sortedByDescending { it.timefrom } else events.sortedBy { it.timefrom }
            val rows = JsonArray()
            pageOf(events, param("page"), param("limit"), 10).forEach { rows.add(eventJson(it)) }
            return ok("Events", JsonObject().apply {
                add("events", rows)
                addProperty("total", events.size)
            })
        }

        /** The end of the last occurrence (the event's own end for a one-off event). */
        fun lastEnd(event: Event): Instant {
            val repeat = event.repeat ?: return event.timeto
            if (repeat.count <= 0) return Instant.MAX
            return occurrenceStarts(event, repeat.count).last().plus(java.time.Duration.between(event.timefrom, event.timeto))
        }

        /** The starts of a repeating event's first n occurrences, stepped in its property's time. */
        fun occurrenceStarts(event: Event, n: Int): List<Instant> {
            val repeat = event.repeat!!
            val zone = store.properties[event.propertyId]?.timezone?.let { ZoneId.of(it) } ?: ZoneOffset.UTC
            val first = event.timefrom.atZone(zone)
            val every = repeat.interval.coerceAtLeast(1).toLong()
            val starts = when (repeat.frequency) {
                "daily" -> (0 until n).map { first.plusDays(it * every) }
                "monthly" -> (0 until n).map { first.plusMonths(it * every) }
                "yearly" -> (0 until n).map { first.plusYears(it * every) }
                else -> if (repeat.weekDays.isEmpty()) {
                    (0 until n).map { first.plusWeeks(it * every) }
                } else {
                    // The chosen days of every interval-th week (weeks from Monday), from the start on.
                    val days = repeat.weekDays.map { code -> DayOfWeek.values().first { it.name.startsWith(code) } }.toSet()
                    val firstWeek = first.toLocalDate().with(DayOfWeek.MONDAY)
                    generateSequence(first) { it.plusDays(1) }
                        .filter { it.dayOfWeek in days && ChronoUnit.WEEKS.between(firstWeek, it.toLocalDate().with(DayOfWeek.MONDAY)) % every == 0L }
                        .take(n).toList()
                }
            }
            return starts.map { it.toInstant() }
        }

        fun eventJson(event: Event): JsonObject = JsonObject().apply {
            addProperty("_id", event.id)
            addProperty("property_id", event.propertyId)
            addProperty("user_id", event.ownerId)
            addProperty("title", event.title)
            addProperty("description", event.description)
            addProperty("location", event.location)
            addProperty("timefrom", serverTime(event.timefrom))
            addProperty("timeto", serverTime(event.timeto))
            addProperty("all_day_event", event.allDay)
            addProperty("is_recurring", event.repeat != null)
            addProperty("rsvp", event.rsvp)
            addProperty("hide_rsvp_attendee", event.hideRsvpAttendee)
            addProperty("is_comment_allowed", event.commentAllowed)
            addProperty("is_featured", event.featured)
            addProperty("is_cta_button", false)
            addProperty("attending_count", event.attendees().size)
            add("rsvp_users", JsonArray().apply {
                event.rsvps.forEach { (userId, answer) ->
                    add(JsonObject().apply {
                        addProperty("user_id", userId)
                        addProperty("is_attending", answer)
                    })
                }
            })
            add("images", JsonArray().apply {
                event.images.forEach { image ->
                    add(JsonObject().apply {
                        addProperty("_id", image.id)
                        addProperty("url", image.url)
                        addProperty("is_profile", image.profile)
                    })
                }
            })
            add("documents", JsonArray().apply {
                event.documents.forEach { document ->
                    add(JsonObject().apply {
                        addProperty("_id", document.id)
                        addProperty("url", document.url)
                        addProperty("pdf_title", document.title)
                    })
                }
            })
            event.repeat?.let { repeat ->
                add("repeat", JsonObject().apply {
                    addProperty("frequency", repeat.frequency)
                    addProperty("interval", repeat.interval)
                    if (repeat.weekDays.isNotEmpty()) addProperty("week_days", repeat.weekDays.joinToString(","))
                    if (repeat.count > 0) addProperty("count", repeat.count)
                })
            }
        }

        /** A page of a repeating event's occurrences that end after from_date (a one-off event has none). */
        fun occurrences(event: Event): JsonElement {
            val rows = JsonArray()
            val repeat = event.repeat
            if (repeat != null) {
                val from = parseTime(param("from_date")) ?: now
                val length = java.time.Duration.between(event.timefrom, event.timeto)
                val total = if (repeat.count > 0) repeat.count else 52
                val starts = occurrenceStarts(event, total).withIndex()
                    .map { (index, start) -> index to start }
                    .filter { (_, start) -> start.plus(length) >= from }
                pageOf(starts, param("page"), param("limit"), 10)
                    .forEach { (index, start) ->
                        val id = "${event.id}-$index"
                        val answers = event.occurrenceRsvps[id].orEmpty()
                        val attending = event.attendees().toMutableSet()
                        answers.forEach { (userId, answer) -> if (answer == ATTENDING) attending += userId else attending -= userId }
                        rows.add(JsonObject().apply {
                            addProperty("_id", id)
                            addProperty("start_time", serverTime(start))
                            addProperty("end_time", serverTime(start.plus(length)))
                            addProperty("attending_count", attending.size)
                            addProperty("is_rsvp", caller.id in attending)
                        })
                    }
            }
            return ok("Occurrences", JsonObject().apply { add("occurrences", rows) })
        }

        fun attendees(event: Event): JsonElement {
            val search = param("search")?.lowercase()
            val users = event.attendees().mapNotNull { id -> store.accountsSnapshot().firstOrNull { it.id == id } }
                .filter { search == null || it.displayName.lowercase().contains(search) }
            val rows = JsonArray()
            pageOf(users, param("page"), param("limit"), 20).forEach { user ->
                rows.add(JsonObject().apply {
                    addProperty("id", user.id)
                    addProperty("user_display_name", user.displayName)
                })
            }
            return ok("Attendees", JsonObject().apply { add("users", rows) })
        }

        /** The caller's answer to the whole event, or to one occurrence (occurrenceId). */
        fun rsvp(event: Event, occurrenceId: String?): JsonElement {
            val answer = if (body.has("is_attending") && body.get("is_attending").isJsonPrimitive) {
                body.get("is_attending").asString.toIntOrNull()
            } else {
                null
            }
            if (answer != ATTENDING && answer != NOT_ATTENDING) {
                throw error(422, message("The is attending field must be 1 or 2."))
            }
            if (!event.rsvp) throw error(422, message("This event does not take RSVPs."))
            if (lastEnd(event) < now) throw error(422, message("This event has ended."))
            if (occurrenceId == null) {
                event.rsvps[caller.id] = answer
                event.occurrenceRsvps.values.forEach { it.remove(caller.id) }
            } else {
                val index = occurrenceId.removePrefix("${event.id}-").toIntOrNull()
                if (event.repeat == null || index == null || index < 0 ||
                    (event.repeat!!.count > 0 && index >= event.repeat!!.count)) {
                    throw error(404, message("This occurrence is no longer available."))
                }
                event.occurrenceRsvps.getOrPut(occurrenceId) { LinkedHashMap() }[caller.id] = answer
            }
            return ok(if (answer == ATTENDING) "You are attending this event." else "Your RSVP has been removed.")
        }

        /** Adds an event (event null) or edits the caller's own; the "data" part carries its fields. */
        fun save(existing: Event?): JsonElement {
            if (existing != null && existing.ownerId != caller.id) {
                throw error(403, message("Only the event's author can edit it."))
            }
            val title = body.get("title")?.takeIf { it.isJsonPrimitive }?.asString?.trim().orEmpty()
            val from = parseTime(body.get("timefrom")?.takeIf { it.isJsonPrimitive }?.asString)
            val to = parseTime(body.get("timeto")?.takeIf { it.isJsonPrimitive }?.asString)
            val errors = JsonObject()
            if (title.isEmpty()) errors.addProperty("title", "The title field is required.")
            if (from == null) errors.addProperty("timefrom", "The start time is required.")
            if (to == null) errors.addProperty("timeto", "The end time is required.")
            if (from != null && to != null && to.isBefore(from)) errors.addProperty("timeto", "The event must end after it starts.")
            val repeatBody = body.get("repeat")?.takeIf { it.isJsonObject }?.asJsonObject
            val repeat = repeatBody?.let { rule ->
                val frequency = rule.get("frequency")?.takeIf { it.isJsonPrimitive }?.asString
                val interval = rule.get("interval")?.takeIf { it.isJsonPrimitive }?.asString?.toIntOrNull() ?: 1
                val weekDays = rule.get("week_days")?.takeIf { it.isJsonPrimitive }?.asString
                    ?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }.orEmpty()
                if (frequency !in listOf("daily", "weekly", "monthly", "yearly") || interval < 1 ||
                    weekDays.any { it !in WEEK_DAYS } || (weekDays.isNotEmpty() && frequency != "weekly")) {
                    errors.addProperty("repeat", "The repeat rule is not valid.")
                    null
                } else {
                    Repeat(frequency!!, interval, 0, weekDays)
                }
            }
            if (errors.size() > 0) {
                throw error(422, JsonObject().apply {
                    addProperty("msg", errors.entrySet().first().value.asString)
                    add("errors", errors)
                })
            }
            fun text(name: String) = body.get(name)?.takeIf { it.isJsonPrimitive }?.asString
            fun flag(name: String) = body.get(name)?.takeIf { it.isJsonPrimitive }?.asBoolean
            val event = existing ?: Event("event-${data.nextId++}", caller.propertyId, caller.id, title, "", "", from!!, to!!)
                .also { data.events[it.id] = it }
            event.title = title
            event.timefrom = from!!
            event.timeto = to!!
            text("description")?.let { event.description = it }
            text("location")?.let { event.location = it }
            flag("all_day_event")?.let { event.allDay = it }
            flag("rsvp")?.let { event.rsvp = it }
            flag("is_comment_allowed")?.let { event.commentAllowed = it }
            // Photos, images[i] in the order sent: a new one is its [file] part; a kept one its [_id],
            // dropped when [is_deleted] is "true".
            val files = body.get("_files")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
            val fields = body.get("_fields")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
            var index = 0
            while (files.has("images[$index][file]") || fields.has("images[$index][_id]")) {
                val profile = fields.get("images[$index][is_profile]")?.asString == "true"
                val id = fields.get("images[$index][_id]")?.asString
                when {
                    id == null -> event.images.add(Image("image-${data.nextId++}", files.get("images[$index][file]").asString, profile))
                    fields.get("images[$index][is_deleted]")?.asString == "true" -> event.images.removeAll { it.id == id }
                    else -> event.images.find { it.id == id }?.profile = profile
                }
                index++
            }
            // An edit without a rule keeps the event's own.
            if (repeatBody != null) event.repeat = repeat
            // A rule that ends on a date runs as often as its starts fall on or before it.
            val until = parseTime(repeatBody?.get("end_date")?.takeIf { it.isJsonPrimitive }?.asString)
            event.repeat?.takeIf { repeatBody != null && until != null }?.let { rule ->
                val count = occurrenceStarts(event, 1000).count { !it.isAfter(until) }.coerceAtLeast(1)
                event.repeat = Repeat(rule.frequency, rule.interval, count, rule.weekDays)
            }
            return ok(if (existing == null) "The event has been added." else "The event has been updated.", eventJson(event))
        }

        fun delete(event: Event): JsonElement {
            if (event.ownerId != caller.id) throw error(403, message("Only the event's author can delete it."))
            event.deleted = true
            return ok("The event has been deleted.")
        }
    }
}
