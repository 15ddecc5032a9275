/*
 * Stand-in for the smart-home (Sollarix) back end that the app's smart-home repositories call
 * (com.sollarix.core.service.*: paths under "sollarix/" of the app server's base URL). Part of the
 * stand-in server: StandInServer routes every "METHOD /sollarix/..." request here. Real logic over
 * in-memory data kept per StandInStore (so each started server has its own): the residencies of
 * the account the app's bearer token names, rooms with their
 * devices and features, switching a feature, scenes (create, run = apply the actions' values,
 * delete), the resident's scene order, the notification history, and building access options
 * whose doors open or fail.
 *
 * Errors: 401 {"msg", "code": "INVALID_CREDENTIALS"} for residencies without a valid token,
 * 404 {"msg", "code": "NOT_FOUND"} for an unknown id, 422 {"msg", "code":
 * "UNKNOWN_ERROR_CODE"} for a missing or invalid field, 503 {"msg", "code": "CONNECTION_ISSUE"}
 * when a door's controller is offline. Tests reach the data through SmartHomeRoutes.dataOf(store).
 */
package com.garlero.riseliving.standin.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.util.WeakHashMap

object SmartHomeRoutes {

    private const val PREFIX = "/sollarix/"

    private val gson = Gson()

    private val dataByStore = WeakHashMap<StandInStore, SmartHomeData>()

    /** The smart-home data of the server that serves store (seeded on first use). */
    fun dataOf(store: StandInStore): SmartHomeData = synchronized(dataByStore) {
        dataByStore.getOrPut(store) { SmartHomeData.seeded() }
    }

    /** True for the requests ("METHOD /path") this object answers. */
    operator fun contains(route: String): Boolean = route.substringAfter(' ').startsWith(PREFIX)

    /**
     * Answers one request; error(status, body) makes the exception the server turns into an
     * error answer.
     */
    fun route(
        store: StandInStore,
        method: String,
        path: String,
        query: Map<String, List<String>>,
        body: JsonObject,
        accountEmail: String?,
        error: (Int, JsonObject) -> RuntimeException,
    ): JsonElement {
        val data = dataOf(store)
        val parts = path.removePrefix(PREFIX).split('/')
        synchronized(data) {
            return Handler(data, query, body, accountEmail, error).answer(method, parts)
                ?: throw error(404, errorBody("No route for $method $path", "NOT_FOUND"))
        }
    }

    private fun errorBody(message: String, code: String): JsonObject = JsonObject().apply {
        addProperty("msg", message)
        addProperty("code", code)
    }

    private class Handler(
        val data: SmartHomeData,
        val query: Map<String, List<String>>,
        val body: JsonObject,
        val accountEmail: String?,
        val error: (Int, JsonObject) -> RuntimeException,
    ) {
        fun answer(method: String, parts: List<String>): JsonElement? {
            val id = parts.getOrNull(1)?.toLongOrNull()
            return when {
                // GET sollarix/residencies (of the account the bearer token names)
                method == "GET" && parts.size == 1 && parts[0] == "residencies" -> residencies()
                // GET sollarix/unit/{unitId}/rooms
                method == "GET" && parts.size == 3 && parts[0] == "unit" && parts[2] == "rooms" ->
                    rooms(id ?: notFound("unit"))
                // GET sollarix/device/{deviceId}
                method == "GET" && parts.size == 2 && parts[0] == "device" ->
                    gson.toJsonTree(deviceJson(data.devices[id] ?: notFound("device")))
                // PUT sollarix/feature/{featureId}  {"isLight": bool}
                method == "PUT" && parts.size == 2 && parts[0] == "feature" ->
                    switchFeature(data.features[id] ?: notFound("feature"))
                // PUT sollarix/feature/{featureId}/value  {"value": float}
                method == "PUT" && parts.size == 3 && parts[0] == "feature" && parts[2] == "value" ->
                    setFeatureValue(data.features[id] ?: notFound("feature"))
                // GET sollarix/building/{buildingId}/scenes
                method == "GET" && parts.size == 3 && parts[0] == "building" && parts[2] == "scenes" ->
                    scenes(id ?: notFound("building"))
                // GET / PUT sollarix/building/{buildingId}/assortment
                method == "GET" && parts.size == 3 && parts[0] == "building" && parts[2] == "assortment" ->
                    assortment(id ?: notFound("building"))
                method == "PUT" && parts.size == 3 && parts[0] == "building" && parts[2] == "assortment" ->
                    updateAssortment(id ?: notFound("building"))
                // GET sollarix/building/{buildingId}/access-options
                method == "GET" && parts.size == 3 && parts[0] == "building" && parts[2] == "access-options" ->
                    accessOptions(id ?: notFound("building"))
                // POST sollarix/access-option/{id}/unlock
                method == "POST" && parts.size == 3 && parts[0] == "access-option" && parts[2] == "unlock" ->
                    unlock(data.accessOptions[id] ?: notFound("access option"))
                // POST sollarix/scene, PUT/DELETE sollarix/scene/{id}, POST sollarix/scene/{id}/run
                method == "POST" && parts.size == 1 && parts[0] == "scene" -> createScene()
                method == "PUT" && parts.size == 2 && parts[0] == "scene" -> updateScene(data.scenes[id] ?: notFound("scene"))
                method == "DELETE" && parts.size == 2 && parts[0] == "scene" -> deleteScene(data.scenes[id] ?: notFound("scene"))
                method == "POST" && parts.size == 3 && parts[0] == "scene" && parts[2] == "run" ->
                    runScene(data.scenes[id] ?: notFound("scene"))
                // POST sollarix/action
                method == "POST" && parts.size == 1 && parts[0] == "action" -> createAction()
                // GET sollarix/resident/{residentId}/notifications
                method == "GET" && parts.size == 3 && parts[0] == "resident" && parts[2] == "notifications" ->
                    gson.toJsonTree(data.notifications.filter { it.residentId == id }.sortedByDescending { it.createdAt })
                // PUT sollarix/notifications/read  {"ids": [..], "read": bool}
                method == "PUT" && parts.size == 2 && parts[0] == "notifications" && parts[1] == "read" -> markRead()
                else -> null
            }
        }

        // ---- residencies ----

        private fun residencies(): JsonElement {
            val email = accountEmail ?: throw error(401,
                errorBody("Your session has expired. Please sign in again.", "INVALID_CREDENTIALS"))
            return gson.toJsonTree(data.residencies.filter { it.email.equals(email, ignoreCase = true) })
        }

        // ---- rooms, devices, features ----

        private fun rooms(unitId: Long): JsonElement {
            if (data.rooms.values.none { it.unit == unitId } && unitId !in data.units) notFound("unit")
            val rooms = data.rooms.values.filter { it.unit == unitId }.map { room ->
                mapOf(
                    "id" to room.id, "unit" to room.unit, "name" to room.name,
                    "roomTemplate" to mapOf("id" to room.templateId, "name" to room.templateName),
                    "devices" to data.devices.values.filter { it.room == room.id }.map { deviceJson(it) }
                )
            }
            return gson.toJsonTree(rooms)
        }

        private fun deviceJson(device: SmartHomeData.Device): Map<String, Any?> = mapOf(
            "id" to device.id, "room" to device.room, "name" to device.name, "active" to device.active,
            "icon" to device.icon, "category" to device.category, "movable" to device.movable,
            "triggerTags" to device.triggerTags, "thirdPartyUrl" to null,
            "features" to data.features.values.filter { it.device == device.id }
        )

        private fun switchFeature(feature: SmartHomeData.Feature): JsonElement {
            val on = body.get("isLight")?.takeIf { it.isJsonPrimitive }?.asBoolean ?: invalid("isLight is required.")
            if (!feature.featureTypeSettable) invalid("This feature cannot be set.")
            feature.value = if (on) 1f else 0f
            return gson.toJsonTree(feature)
        }

        private fun setFeatureValue(feature: SmartHomeData.Feature): JsonElement {
            val value = body.get("value")?.takeIf { it.isJsonPrimitive }?.asFloat ?: invalid("value is required.")
            if (!feature.featureTypeSettable) invalid("This feature cannot be set.")
            feature.value = value
            return gson.toJsonTree(feature)
        }

        // ---- scenes ----

        private fun scenes(buildingId: Long): JsonElement {
            val units = data.units.filterValues { it == buildingId }.keys
            if (units.isEmpty()) notFound("building")
            return gson.toJsonTree(data.scenes.values.filter { it.unit in units }.map { sceneJson(it) })
        }

        private fun sceneJson(scene: SmartHomeData.Scene): Map<String, Any?> = mapOf(
            "id" to scene.id, "unit" to scene.unit, "name" to scene.name, "backgroundPhoto" to scene.backgroundPhoto,
            "featureActions" to data.actions.values.filter { it.scene == scene.id },
            "unitRoutines" to emptyList<Any>()
        )

        private fun createScene(): JsonElement {
            val name = body.get("name")?.takeIf { it.isJsonPrimitive }?.asString?.trim()
            if (name.isNullOrEmpty()) invalid("Scene name is required.")
            val unit = body.get("unit")?.takeIf { it.isJsonPrimitive }?.asLong ?: invalid("unit is required.")
            if (unit !in data.units) notFound("unit")
            val scene = SmartHomeData.Scene(data.nextId(), unit, name,
                body.get("backgroundPhoto")?.takeIf { it.isJsonPrimitive }?.asString)
            data.scenes[scene.id] = scene
            return gson.toJsonTree(sceneJson(scene))
        }

        private fun updateScene(scene: SmartHomeData.Scene): JsonElement {
            val name = body.get("name")?.takeIf { it.isJsonPrimitive }?.asString?.trim()
            if (name.isNullOrEmpty()) invalid("Scene name is required.")
            scene.name = name
            body.get("backgroundPhoto")?.takeIf { it.isJsonPrimitive }?.let { scene.backgroundPhoto = it.asString }
            return gson.toJsonTree(sceneJson(scene))
        }

        private fun deleteScene(scene: SmartHomeData.Scene): JsonElement {
            data.scenes.remove(scene.id)
            data.actions.values.removeAll { it.scene == scene.id }
            data.sceneOrder.values.forEach { it.remove(scene.id.toString()) }
            return JsonObject()
        }

        /** Running a scene sets every feature of its actions to the action's value. */
        private fun runScene(scene: SmartHomeData.Scene): JsonElement {
            data.actions.values.filter { it.scene == scene.id && it.active }.forEach { action ->
                data.features[action.feature]?.value = action.value
            }
            data.runScenes.add(scene.id)
            return JsonObject()
        }

        private fun createAction(): JsonElement {
            val sceneId = body.get("scene")?.takeIf { it.isJsonPrimitive }?.asLong ?: invalid("scene is required.")
            val featureId = body.get("feature")?.takeIf { it.isJsonPrimitive }?.asLong ?: invalid("feature is required.")
            val value = body.get("value")?.takeIf { it.isJsonPrimitive }?.asFloat ?: invalid("value is required.")
            val scene = data.scenes[sceneId] ?: notFound("scene")
            val feature = data.features[featureId] ?: notFound("feature")
            if (!feature.featureTypeSettable) invalid("This feature cannot be set by a scene.")
            val action = SmartHomeData.Action(data.nextId(), feature.device, data.devices[feature.device]?.room,
                scene.id, null, feature.id, true, value, true)
            data.actions[action.id] = action
            return gson.toJsonTree(action)
        }

        // ---- scene order ----

        private fun assortment(buildingId: Long): JsonElement {
            val sortedIds = data.sceneOrder[buildingId] ?: data.scenes.values
                .filter { data.units[it.unit] == buildingId }.map { it.id.toString() }
            return assortmentJson(buildingId, sortedIds)
        }

        private fun updateAssortment(buildingId: Long): JsonElement {
            val ids = body.get("sortedIds")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString }
                ?: invalid("sortedIds is required.")
            val unknown = ids.filter { it.toLongOrNull()?.let { id -> data.scenes[id] } == null }
            if (unknown.isNotEmpty()) notFound("scene ${unknown.first()}")
            data.sceneOrder[buildingId] = ids.toMutableList()
            return assortmentJson(buildingId, ids)
        }

        private fun assortmentJson(buildingId: Long, sortedIds: List<String>): JsonElement = gson.toJsonTree(mapOf(
            "parentId" to buildingId.toString(), "parentType" to "building", "entityType" to "scene",
            "sortedIds" to sortedIds, "children" to emptyList<Any>()
        ))

        // ---- access options ----

        private fun accessOptions(buildingId: Long): JsonElement =
            gson.toJsonTree(data.accessOptions.values.filter { it.buildingId == buildingId }.map {
                mapOf("id" to it.id, "name" to it.name, "description" to it.description, "buildingId" to it.buildingId)
            })

        private fun unlock(option: SmartHomeData.AccessOption): JsonElement {
            if (!option.online) {
                throw error(503, errorBody("${option.name} did not respond. Please try again.", "CONNECTION_ISSUE"))
            }
            data.unlocks.add(option.id)
            return JsonObject()
        }

        // ---- notifications ----

        private fun markRead(): JsonElement {
            val ids = body.get("ids")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asLong }
                ?: invalid("ids is required.")
            val read = body.get("read")?.takeIf { it.isJsonPrimitive }?.asBoolean ?: true
            data.notifications.filter { it.id in ids }.forEach { it.read = read }
            return JsonObject()
        }

        private fun notFound(what: String): Nothing =
            throw error(404, errorBody("No such $what.", "NOT_FOUND"))

        private fun invalid(message: String): Nothing =
            throw error(422, errorBody(message, "UNKNOWN_ERROR_CODE"))
    }
}

/**
 * The smart-home data of one stand-in server. Seed: building 1 (Rise Tower) with units 101 and
 * 102; residency 1 (unit 101) of alice.resident@rise.test and residency 2 (unit 102) of
 * bob.resident@rise.test (the seeded Rise Living residents); unit 101 has the Living Room (light 1001 "Ceiling Light" with on/off feature
 * 2001, dimmer 1002 "Floor Lamp" with level feature 2002), the Kitchen (outlet 1003 "Coffee Maker",
 * on/off feature 2003) and the Bedroom (thermostat 1004, current temperature 2004 read-only, cool
 * set point 2005); scenes 3001 "Good Morning" (ceiling light on, coffee maker on) and 3002 "Movie
 * Night" (ceiling light off, floor lamp at 0.3), unit 102 scene 3003 "Away"; access options 4001
 * "Main Entrance", 4002 "Garage Gate" (online) and 4003 "Pool Gate" (offline: unlock fails);
 * notifications 5001-5003 of resident 1 and 5004 of resident 2.
 */
class SmartHomeData {

    class Room(val id: Long, val unit: Long, var name: String, val templateId: Long, val templateName: String)

    class Device(
        val id: Long, val room: Long, val name: String, val category: String, val icon: String?,
        val active: Boolean = true, val movable: Boolean = false, val triggerTags: List<String> = emptyList(),
    )

    class Feature(
        val id: Long, val device: Long, val name: String, val featureTypeName: String,
        val featureTypeCategory: String, val eventTypeName: String, val featureTypeSettable: Boolean,
        var value: Float, val values: String? = null,
    )

    class Scene(val id: Long, val unit: Long, var name: String, var backgroundPhoto: String?)

    class Action(
        val id: Long, val device: Long?, val room: Long?, val scene: Long?, val routine: Long?,
        val feature: Long?, val active: Boolean, val value: Float, val canDelete: Boolean,
    )

    /** A resident (id) of a unit, for the Rise Living account with email. */
    class Residency(
        val id: Long, val accountId: Long, val unit: Long, val buildingId: Long, val unitName: String,
        val dateFrom: String, val dateTo: String?, val tenant: Boolean, var suspended: Boolean,
        val email: String, val firstName: String?, val lastName: String?,
    )

    class AccessOption(val id: Long, val name: String, val description: String, val buildingId: Long, var online: Boolean)

    class Notification(
        val id: Long, val residentId: Long, val title: String, val message: String,
        val notifyType: String, val createdAt: String, var read: Boolean,
    )

    val residencies = ArrayList<Residency>()

    /** Unit id to its building id. */
    val units = LinkedHashMap<Long, Long>()
    val rooms = LinkedHashMap<Long, Room>()
    val devices = LinkedHashMap<Long, Device>()
    val features = LinkedHashMap<Long, Feature>()
    val scenes = LinkedHashMap<Long, Scene>()
    val actions = LinkedHashMap<Long, Action>()
    /** Building id to the resident's scene order (scene ids as text). */
    val sceneOrder = HashMap<Long, MutableList<String>>()
    val accessOptions = LinkedHashMap<Long, AccessOption>()
    val notifications = ArrayList<Notification>()

    /** Scenes run, in order (tests read it). */
    val runScenes = ArrayList<Long>()

    /** Access options whose door was opened, in order (tests read it). */
    val unlocks = ArrayList<Long>()

    private var lastId = 9000L

    fun nextId(): Long = ++lastId

    companion object {
        fun seeded(): SmartHomeData = SmartHomeData().apply {
            residencies.add(Residency(1, 11, 101, 1, "101", "2026-01-01", null, true, false,
                "alice.resident@rise.test", "Alice", "Resident"))
            residencies.add(Residency(2, 12, 102, 1, "102", "2026-01-01", null, true, false,
                "bob.resident@rise.test", "Bob", "Resident"))
            units[101L] = 1L
            units[102L] = 1L
            listOf(
                Room(501, 101, "Living Room", 1, "Living Room"),
                Room(502, 101, "Kitchen", 2, "Kitchen"),
                Room(503, 101, "Bedroom", 3, "Bedroom"),
                Room(504, 102, "Living Room", 1, "Living Room"),
            ).forEach { rooms[it.id] = it }
            listOf(
                Device(1001, 501, "Ceiling Light", "switch", "light"),
                Device(1002, 501, "Floor Lamp", "dimmer", "light"),
                Device(1003, 502, "Coffee Maker", "outlet", "outlet"),
                Device(1004, 503, "Thermostat", "thermostat", "thermostat"),
                Device(1005, 504, "Hall Light", "switch", "light"),
            ).forEach { devices[it.id] = it }
            listOf(
                Feature(2001, 1001, "Light", "Light", "light", "OnOff", true, 0f),
                Feature(2002, 1002, "Level", "Light", "light", "Level", true, 0.5f),
                Feature(2003, 1003, "Outlet", "Outlet", "outlet", "OnOff", true, 0f),
                Feature(2004, 1004, "Current Temperature", "CurrentTemperature", "current_temperature", "Temperature", false, 71f),
                Feature(2005, 1004, "Cool Set Point", "CoolSetPoint", "cool_set_point", "Temperature", true, 72f),
                Feature(2006, 1004, "Mode", "ThermostatMode", "thermostat_mode", "ThermostatMode", true, 2f, "Off:Heat:Cool:Auto"),
                Feature(2007, 1005, "Light", "Light", "light", "OnOff", true, 1f),
            ).forEach { features[it.id] = it }
            listOf(
                Scene(3001, 101, "Good Morning", null),
                Scene(3002, 101, "Movie Night", null),
                Scene(3003, 102, "Away", null),
            ).forEach { scenes[it.id] = it }
            listOf(
                Action(3101, 1001, 501, 3001, null, 2001, true, 1f, true),
                Action(3102, 1003, 502, 3001, null, 2003, true, 1f, true),
                Action(3103, 1001, 501, 3002, null, 2001, true, 0f, true),
                Action(3104, 1002, 501, 3002, null, 2002, true, 0.3f, true),
                Action(3105, 1005, 504, 3003, null, 2007, true, 0f, true),
            ).forEach { actions[it.id] = it }
            listOf(
                AccessOption(4001, "Main Entrance", "Lobby front door", 1, true),
                AccessOption(4002, "Garage Gate", "Parking garage gate", 1, true),
                AccessOption(4003, "Pool Gate", "Pool deck gate", 1, false),
            ).forEach { accessOptions[it.id] = it }
            notifications.add(Notification(5001, 1, "Door unlocked", "Main Entrance was unlocked.", "door", "2026-12-01T08:00:00Z", false))
            notifications.add(Notification(5002, 1, "Leak detected", "A leak sensor in the Kitchen reported water.", "flood", "2026-12-02T09:30:00Z", false))
            notifications.add(Notification(5003, 1, "Scene run", "Good Morning ran.", "scene", "2026-11-30T07:00:00Z", true))
            notifications.add(Notification(5004, 2, "Door unlocked", "Garage Gate was unlocked.", "door", "2026-12-01T10:00:00Z", false))
        }
    }
}
