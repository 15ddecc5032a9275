/*
 * Stand-in for the elevator system (Schindler's cloud, reached through the app's back end): the
 * property's terminals (the call panels, one per lobby floor), the floors a resident may reach
 * from a terminal, elevator calls and the resident's recent calls. It answers as the elevator
 * system would: a call from a terminal to a floor the resident may reach is given a car. Part of
 * the stand-in server: StandInServer routes every "METHOD /api/schindler..." request here. Real
 * logic over in-memory data kept per StandInStore; tests reach it through ElevatorRoutes.dataOf(store).
 *
 *   GET  api/schindler/terminals              -> {"data": [terminal...]} the caller's property's terminals
 *   GET  api/schindler/terminals/{id}         -> {"data": terminal}
 *   GET  api/schindler/terminals/{id}/floors  -> {"floors": [floor...], "msg"} the floors the caller may reach from it
 *   GET  api/schindler/calls/recent           -> {"data": [call...]} the caller's calls, newest first (at most 5)
 *   POST api/schindler/calls {"terminal_id", "floor_id", "nfc"} -> {"msg", "data": call}
 * A terminal: {"_id", "name", "floor": floor}; a floor: {"_id", "name", "display_name"};
 * a call: {"_id", "terminal_id", "current_floor": floor, "destination_floor": floor}.
 * Errors {"msg"}: 401 without a session, 403 for staff, 404 for a terminal not of the caller's
 * property, 422 for a floor the caller may not reach or the terminal's own floor.
 * Seed: prop-1 has floors L, 2..5 (residents reach all but 5, the plant room) and the terminals
 * "Lobby" (floor L) and "Garage" (floor P1, below L).
 */
package com.garlero.riseliving.standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.util.WeakHashMap

object ElevatorRoutes {

    private const val ROOT = "/api/schindler"

    class Floor(val id: String, val propertyId: String, val name: String, val displayName: String, val residentAccess: Boolean)

    class Terminal(val id: String, val propertyId: String, val name: String, val floorId: String)

    class Call(val id: String, val userId: String, val terminalId: String, val fromFloorId: String, val toFloorId: String,
               val nfc: Boolean, val car: String)

    class ElevatorData {
        val floors = LinkedHashMap<String, Floor>()
        val terminals = LinkedHashMap<String, Terminal>()
        val calls = ArrayList<Call>()
    }

    private val dataByStore = WeakHashMap<StandInStore, ElevatorData>()

    /** The elevator data of the server that serves store (seeded on first use). */
    fun dataOf(store: StandInStore): ElevatorData = synchronized(dataByStore) {
        dataByStore.getOrPut(store) { seeded() }
    }

    private fun seeded(): ElevatorData {
        val data = ElevatorData()
        fun floor(id: String, name: String, displayName: String, residentAccess: Boolean = true) {
            data.floors[id] = Floor(id, "prop-1", name, displayName, residentAccess)
        }
        floor("fl-p1", "P1", "Garage")
        floor("fl-l", "L", "Lobby")
        floor("fl-2", "2", "Floor 2")
        floor("fl-3", "3", "Floor 3")
        floor("fl-4", "4", "Floor 4")
        floor("fl-5", "5", "Plant room", residentAccess = false)
        data.terminals["term-lobby"] = Terminal("term-lobby", "prop-1", "Lobby", "fl-l")
        data.terminals["term-garage"] = Terminal("term-garage", "prop-1", "Garage", "fl-p1")
        return data
    }

    /** True for the requests ("METHOD /path") this object answers. */
    operator fun contains(route: String): Boolean {
        val path = route.substringAfter(' ')
        return path.startsWith("$ROOT/")
    }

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
        if (caller.userTypeId != StandInStore.USER_TYPE_RESIDENT) throw error(403, message("Only residents call elevators."))
        val data = dataOf(store)
        synchronized(data) {
            val parts = path.removePrefix(ROOT).trim('/').split('/').filter { it.isNotEmpty() }
            fun terminal(id: String?) = data.terminals[id]?.takeIf { it.propertyId == caller.propertyId }
                ?: throw error(404, message("The terminal was not found."))
            return when {
                method == "GET" && parts == listOf("terminals") -> JsonObject().apply {
                    add("data", JsonArray().apply {
                        data.terminals.values.filter { it.propertyId == caller.propertyId }.forEach { add(terminalJson(data, it)) }
                    })
                }
                method == "GET" && parts.size == 2 && parts[0] == "terminals" ->
                    JsonObject().apply { add("data", terminalJson(data, terminal(parts[1]))) }
                method == "GET" && parts.size == 3 && parts[0] == "terminals" && parts[2] == "floors" -> {
                    val floors = reachable(data, terminal(parts[1]))
                    JsonObject().apply {
                        add("floors", JsonArray().apply { floors.forEach { add(floorJson(it)) } })
                        if (floors.isEmpty()) addProperty("msg", "No floor can be reached from this terminal.")
                    }
                }
                method == "GET" && parts == listOf("calls", "recent") -> JsonObject().apply {
                    add("data", JsonArray().apply {
                        data.calls.filter { it.userId == caller.id }.asReversed().take(5).forEach { add(callJson(data, it)) }
                    })
                }
                method == "POST" && parts == listOf("calls") -> {
                    val terminal = terminal(body.get("terminal_id")?.takeIf { it.isJsonPrimitive }?.asString)
                    val floorId = body.get("floor_id")?.takeIf { it.isJsonPrimitive }?.asString
                    val floor = reachable(data, terminal).firstOrNull { it.id == floorId }
                        ?: throw error(422, message("You cannot go to this floor from ${terminal.name}."))
                    val nfc = body.get("nfc")?.takeIf { it.isJsonPrimitive }?.asBoolean ?: false
                    val car = "ABCD"[data.calls.size % 4].toString()
                    val call = Call("call-${data.calls.size + 1}", caller.id, terminal.id, terminal.floorId, floor.id, nfc, car)
                    data.calls.add(call)
                    JsonObject().apply {
                        addProperty("msg", "Elevator $car is on its way.")
                        add("data", callJson(data, call))
                    }
                }
                else -> throw error(404, message("Not found."))
            }
        }
    }

    /** The property's floors residents may reach, but the terminal's own. */
    private fun reachable(data: ElevatorData, terminal: Terminal): List<Floor> =
        data.floors.values.filter { it.propertyId == terminal.propertyId && it.residentAccess && it.id != terminal.floorId }

    private fun floorJson(floor: Floor?): JsonObject = JsonObject().apply {
        addProperty("_id", floor?.id)
        addProperty("name", floor?.name)
        addProperty("display_name", floor?.displayName)
    }

    private fun terminalJson(data: ElevatorData, terminal: Terminal): JsonObject = JsonObject().apply {
        addProperty("_id", terminal.id)
        addProperty("name", terminal.name)
        add("floor", floorJson(data.floors[terminal.floorId]))
    }

    private fun callJson(data: ElevatorData, call: Call): JsonObject = JsonObject().apply {
        addProperty("_id", call.id)
        addProperty("terminal_id", call.terminalId)
        add("current_floor", floorJson(data.floors[call.fromFloorId]))
        add("destination_floor", floorJson(data.floors[call.toFloorId]))
    }
}
