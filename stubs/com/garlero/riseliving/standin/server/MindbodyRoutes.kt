/*
 * Stand-in for the fitness-class part of the app's back end, which speaks to the studio's Mindbody
 * site for the property: its classes, and a resident's bookings under her Mindbody client id (the
 * home check gives it as "mindbody_user"). Part of the stand-in server: StandInServer routes every
 * "/api/mindbody/..." request here. Real logic over in-memory data kept per StandInStore; tests reach
 * it through MindbodyRoutes.dataOf(store).
 *
 *   GET  api/mindbody/classes?start_date=&end_date=       -> {"data": [class...]} the caller's property's classes of those days
 *   GET  api/mindbody/classes/{id}                        -> {"data": class}
 *   POST api/mindbody/classes/{id}/book?client_id=C       -> {"data": visit} C is booked
 *   POST api/mindbody/classes/{id}/cancel?client_id=C     -> {"msg"} C's booking is dropped
 * A class: {"id", "class_schedule_id", "start_date", "end_date" (yyyy-MM-ddTHH:mm:ss, the studio's
 * time), "max_capacity", "total_booked", "is_enrolled" (the caller's client), "location_name",
 * "staff_name", "class_teacher", "booking_status", "class_name", "class_description",
 * "class_image_url", "class_description_id", "is_payment_required"}.
 * Errors {"msg"}: 401 without a session, 404 for a class not of the caller's property, 422 for a
 * missing date or client id, a client not the caller's, a full or paid class, booking twice, or
 * cancelling a class not booked.
 * Seed (days from the day the server starts): prop-1 has Yoga Flow (day 1, 7:00, 10 places, 3 booked),
 * Pilates Reformer (day 2, paid) and Spin (day 8, 18:00).
 */
package com.garlero.riseliving.standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.WeakHashMap

object MindbodyRoutes {

    private const val CLASSES = "/api/mindbody/classes"

    class FitnessClass(
        val id: Int,
        val propertyId: String,
        val name: String,
        val description: String,
        val staffName: String,
        val location: String,
        val start: String,
        val end: String,
        val maxCapacity: Int,
        val bookedByOthers: Int,
        val paymentRequired: Boolean,
    ) {
        /** The Mindbody client ids booked through the app. */
        val clients = LinkedHashSet<String>()
    }

    class MindbodyData {
        val classes = LinkedHashMap<Int, FitnessClass>()
    }

    private val dataByStore = WeakHashMap<StandInStore, MindbodyData>()

    fun dataOf(store: StandInStore): MindbodyData = synchronized(dataByStore) {
        dataByStore.getOrPut(store) { seeded() }
    }

    /** The Mindbody client id of a resident of the property (home check). */
    fun clientId(accountId: String) = "mb-$accountId"

    private fun at(days: Int, hour: Int): String {
        val time = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, days)
            set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0)
        }
        return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(time.time)
    }

    private fun seeded(): MindbodyData {
        val data = MindbodyData()
        fun add(fitnessClass: FitnessClass) { data.classes[fitnessClass.id] = fitnessClass }
        add(FitnessClass(101, "prop-1", "Yoga Flow", "A gentle flow for every level.", "Maya Chen", "Studio A",
            at(1, 7), at(1, 8), 10, 3, false))
        add(FitnessClass(102, "prop-1", "Pilates Reformer", "Reformer work in small groups.", "Leo Park", "Studio B",
            at(2, 9), at(2, 10), 6, 1, true))
        add(FitnessClass(103, "prop-1", "Spin", "Forty-five minutes on the bike.", "Sam Ortiz", "Cycle Room",
            at(8, 18), at(8, 19), 12, 0, false))
        return data
    }

    operator fun contains(route: String): Boolean = pathUnder(route, CLASSES)

    fun route(
        store: StandInStore,
        method: String,
        path: String,
        query: Map<String, List<String>>,
        account: StandInStore.Account?,
        error: (Int, JsonObject) -> RuntimeException,
    ): JsonElement {
        val caller = signedIn(account, error)
        val data = dataOf(store)
        val own = clientId(caller.id)
        synchronized(data) {
            val parts = path.removePrefix(CLASSES).trim('/').split('/').filter { it.isNotEmpty() }
            if (method == "GET" && parts.isEmpty()) {
                val from = query["start_date"]?.firstOrNull() ?: throw error(422, message("The start date is missing."))
                val to = query["end_date"]?.firstOrNull() ?: throw error(422, message("The end date is missing."))
                val result = JsonArray()
                data.classes.values.filter { it.propertyId == caller.propertyId && it.start.take(10) in from..to }
                    .sortedBy { it.start }.forEach { result.add(json(it, own)) }
                return JsonObject().apply { add("data", result) }
            }
            val fitnessClass = parts.firstOrNull()?.toIntOrNull()?.let { data.classes[it] }?.takeIf { it.propertyId == caller.propertyId }
                ?: throw error(404, message("The class was not found."))
            if (method == "GET" && parts.size == 1) return JsonObject().apply { add("data", json(fitnessClass, own)) }
            if (method != "POST" || parts.size != 2) throw error(404, message("Not found."))
            val client = query["client_id"]?.firstOrNull()
            if (client.isNullOrEmpty() || client != own) throw error(422, message("Sign up with the studio first."))
            return when (parts[1]) {
                "book" -> {
                    when {
                        client in fitnessClass.clients -> throw error(422, message("You are already booked."))
                        fitnessClass.paymentRequired -> throw error(422, message("This class must be paid for."))
                        booked(fitnessClass) >= fitnessClass.maxCapacity -> throw error(422, message("The class is full."))
                    }
                    fitnessClass.clients.add(client)
                    JsonObject().apply { add("data", visit(fitnessClass, client)) }
                }
                "cancel" -> {
                    if (!fitnessClass.clients.remove(client)) throw error(422, message("You are not booked."))
                    message("Your booking was cancelled.")
                }
                else -> throw error(404, message("Not found."))
            }
        }
    }

    private fun booked(fitnessClass: FitnessClass) = fitnessClass.bookedByOthers + fitnessClass.clients.size

    private fun json(fitnessClass: FitnessClass, client: String) = JsonObject().apply {
        addProperty("id", fitnessClass.id)
        addProperty("class_schedule_id", "sch-${fitnessClass.id}")
        addProperty("start_date", fitnessClass.start)
        addProperty("end_date", fitnessClass.end)
        addProperty("max_capacity", fitnessClass.maxCapacity)
        addProperty("total_booked", booked(fitnessClass))
        addProperty("is_enrolled", client in fitnessClass.clients)
        addProperty("location_name", fitnessClass.location)
        addProperty("staff_name", fitnessClass.staffName)
        addProperty("class_teacher", false)
        addProperty("booking_status", if (fitnessClass.paymentRequired) "PaymentRequired" else "Bookable")
        addProperty("class_name", fitnessClass.name)
        addProperty("class_description", fitnessClass.description)
        addProperty("class_image_url", "")
        addProperty("class_description_id", fitnessClass.id)
        addProperty("is_payment_required", fitnessClass.paymentRequired)
    }

    private fun visit(fitnessClass: FitnessClass, client: String) = JsonObject().apply {
        addProperty("Id", fitnessClass.id * 1000 + fitnessClass.clients.size)
        addProperty("ClassId", fitnessClass.id)
        addProperty("ClientId", client)
        addProperty("Name", fitnessClass.name)
        addProperty("StartDateTime", fitnessClass.start)
        addProperty("EndDateTime", fitnessClass.end)
        addProperty("Action", "Added")
        addProperty("WebSignup", true)
    }
}
