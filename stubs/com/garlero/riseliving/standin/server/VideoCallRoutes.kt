/*
 * Kiosk video calls of the stand-in server (see StandInServer): a guest at a building's kiosk
 * calls a unit (placeCall, what the kiosk does: a visitor record with guest, kiosk, service id,
 * room name and the call's access token, which the app gets as push extras), the residents who
 * open the call are recorded ("viewed by"), and a resident of the unit answers it: access granted
 * or entry declined, once. Real logic over in-memory data kept per StandInStore (so each started
 * server has its own); tests reach it through VideoCallRoutes.dataOf(store).
 *
 * Endpoints: POST api/visitors/viewed-by {users_id, id_to_update} answers the visitor record
 * (GuestDetailsResponse); POST api/visitors/confirm-entry {confirm_status, guest_id, kiosk_id,
 * service_id, loggedinuserid} answers {"code": 200, "msg"}. Errors: 401 {"msg"} without a valid
 * token, 403 for a user other than the signed-in one or outside the called unit, 404 for an
 * unknown call, 409 when another answer was given already, 422 {"errors": {...}} on missing fields.
 */
package com.garlero.riseliving.standin.server

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.security.SecureRandom
import java.util.Base64
import java.util.WeakHashMap

object VideoCallRoutes {

    private const val VIEWED_BY = "POST /api/visitors/viewed-by"
    private const val CONFIRM_ENTRY = "POST /api/visitors/confirm-entry"

    private val dataByStore = WeakHashMap<StandInStore, VideoCallData>()

    /** The kiosk call data of the server that serves store (seeded with the lobby kiosk on first use). */
    fun dataOf(store: StandInStore): VideoCallData = synchronized(dataByStore) {
        dataByStore.getOrPut(store) { VideoCallData.seeded(store) }
    }

    /** True for the requests ("METHOD /path") this object answers. */
    operator fun contains(route: String): Boolean = route == VIEWED_BY || route == CONFIRM_ENTRY

    /** Answers one request; error(status, body) makes the exception the server turns into an error answer. */
    fun route(
        store: StandInStore,
        method: String,
        path: String,
        body: JsonObject,
        account: StandInStore.Account?,
        error: (Int, JsonObject) -> RuntimeException,
    ): JsonElement {
        val data = dataOf(store)
        val caller = signedIn(account, error)
        synchronized(data) {
            return when ("$method $path") {
                VIEWED_BY -> data.viewedBy(caller, body, error)
                CONFIRM_ENTRY -> data.confirmEntry(caller, body, error)
                else -> throw error(404, message("No route for $method $path"))
            }
        }
    }

}

class VideoCallData(private val store: StandInStore) {

    class Kiosk(val id: String, val propertyId: String, val name: String)

    enum class Answer { RINGING, GRANTED, DECLINED }

    class KioskCall(
        val serviceId: String,
        val guestId: String,
        val guestName: String,
        val kioskId: String,
        val unitId: String,
        val roomName: String,
        val accessToken: String,
        val placedAt: Long,
    ) {
        /** Ids of the users who opened the call, in order. */
        val viewedBy = LinkedHashSet<String>()
        var answer = Answer.RINGING
        var answeredBy: String? = null
        var answeredAt: Long? = null

        /** The extras of the call's push, as LaunchActivity hands them to CallActivity. */
        fun pushExtras(): Map<String, String> = mapOf(
            "twilio_access_token" to accessToken,
            "room_name" to roomName,
            "guest_id" to guestId,
            "kiosk_id" to kioskId,
            "service_id" to serviceId,
            "guest_name" to guestName,
        )
    }

    private val random = SecureRandom()

    val kiosks = LinkedHashMap<String, Kiosk>()

    /** serviceId -> call. */
    val calls = LinkedHashMap<String, KioskCall>()

    @Synchronized
    fun addKiosk(id: String, propertyId: String, name: String): Kiosk =
        Kiosk(id, propertyId, name).also { kiosks[id] = it }

    /** A guest at the kiosk calls the unit: a new visitor record, ringing. */
    @Synchronized
    fun placeCall(kioskId: String, unitId: String, guestName: String): KioskCall {
        val kiosk = requireNotNull(kiosks[kioskId]) { "No kiosk $kioskId" }
        val unit = requireNotNull(store.units[unitId]) { "No unit $unitId" }
        require(unit.propertyId == kiosk.propertyId) { "Unit $unitId is not in the kiosk's property" }
        val call = KioskCall(
            serviceId = store.newId("visitor-"),
            guestId = store.newId("guest-"),
            guestName = guestName,
            kioskId = kioskId,
            unitId = unitId,
            roomName = store.newId("kiosk-room-"),
            accessToken = randomToken(),
            placedAt = store.clock(),
        )
        calls[call.serviceId] = call
        return call
    }

    @Synchronized
    fun viewedBy(caller: StandInStore.Account, body: JsonObject, error: (Int, JsonObject) -> RuntimeException): JsonElement {
        val errors = JsonObject()
        val usersId = body.str("users_id")
        val serviceId = body.str("id_to_update")
        if (usersId.isNullOrEmpty()) errors.addProperty("users_id", "The users id field is required.")
        if (serviceId.isNullOrEmpty()) errors.addProperty("id_to_update", "The id to update field is required.")
        if (errors.size() > 0) throw error(422, JsonObject().apply { add("errors", errors) })
        if (usersId != caller.id) throw error(403, message("You may only mark a visitor as viewed for yourself."))
        val call = calls[serviceId] ?: throw error(404, message("Visitor not found."))
        checkUnit(caller, call, error)
        call.viewedBy.add(caller.id)
        return JsonObject().apply {
            addProperty("code", 200)
            addProperty("msg", "Visitor updated.")
            addProperty("id", call.serviceId)
            addProperty("guest_name", call.guestName)
            addProperty("units_id", call.unitId)
            addProperty("viewed_by", call.viewedBy.joinToString(","))
        }
    }

    @Synchronized
    fun confirmEntry(caller: StandInStore.Account, body: JsonObject, error: (Int, JsonObject) -> RuntimeException): JsonElement {
        val errors = JsonObject()
        val serviceId = body.str("service_id")
        val guestId = body.str("guest_id")
        val kioskId = body.str("kiosk_id")
        val confirm = body.get("confirm_status")?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isBoolean }?.asBoolean
        if (serviceId.isNullOrEmpty()) errors.addProperty("service_id", "The service id field is required.")
        if (guestId.isNullOrEmpty()) errors.addProperty("guest_id", "The guest id field is required.")
        if (kioskId.isNullOrEmpty()) errors.addProperty("kiosk_id", "The kiosk id field is required.")
        if (confirm == null) errors.addProperty("confirm_status", "The confirm status field must be true or false.")
        if (errors.size() > 0) throw error(422, JsonObject().apply { add("errors", errors) })
        body.str("loggedinuserid")?.let {
            if (it != caller.id) throw error(403, message("You may only answer a visitor for yourself."))
        }
        val call = calls[serviceId]?.takeIf { it.guestId == guestId && it.kioskId == kioskId }
            ?: throw error(404, message("Visitor not found."))
        checkUnit(caller, call, error)
        val answer = if (confirm == true) Answer.GRANTED else Answer.DECLINED
        if (call.answer != Answer.RINGING && (call.answer != answer || call.answeredBy != caller.id)) {
            throw error(409, message("This visitor was answered already."))
        }
        if (call.answer == Answer.RINGING) {
            call.answer = answer
            call.answeredBy = caller.id
            call.answeredAt = store.clock()
        }
        return JsonObject().apply {
            addProperty("code", 200)
            addProperty("msg", if (answer == Answer.GRANTED) "Access granted." else "Entry declined.")
        }
    }

    /** Only the residents of the called unit answer its calls. */
    private fun checkUnit(caller: StandInStore.Account, call: KioskCall, error: (Int, JsonObject) -> RuntimeException) {
        if (caller.unitsId != call.unitId) {
            throw error(403, message("This visitor is not calling your unit."))
        }
    }

    private fun randomToken(): String {
        val bytes = ByteArray(24)
        random.nextBytes(bytes)
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)
    }

    private fun JsonObject.str(name: String): String? =
        get(name)?.takeIf { it.isJsonPrimitive }?.asString

    companion object {
        /** The lobby kiosk of the seeded property. */
        fun seeded(store: StandInStore): VideoCallData = VideoCallData(store).apply {
            addKiosk("kiosk-lobby", StandInStore.SEED_PROPERTY_ID, "Lobby kiosk")
        }
    }
}
