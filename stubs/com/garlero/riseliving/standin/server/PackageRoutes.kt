/*
 * Stand-in for the packages part of the app's back end: the packages the front desk logs for the
 * residents of a property, the rooms they are kept in, and their pick-up (signed off with the
 * recipient's signature); staff log new ones and move them between rooms. Part of the stand-in server: StandInServer routes every
 * "METHOD /api/packages..." and "GET /api/package-rooms" request here. Real logic over in-memory
 * data kept per StandInStore; tests reach it through PackageRoutes.dataOf(store).
 *
 * Residents see and sign off only their own packages; staff those of their properties, filtered
 * by the list's filters (is_signed, resident, unit, room, carrier, tracking number, dates).
 * Lists answer {"results": [...], "total_count"}; one package {"results": {...}}; changes {"msg"}.
 * Errors {"msg"}: 401 without a session, 403 a package of someone else or a staff-only change by
 * a resident, 404 an unknown package, 422 a request without packages or with an unknown flag, or a
 * new package without a resident, carrier or unit of the property, or a room not of the package's property.
 */
package com.garlero.riseliving.standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.time.Instant
import java.util.WeakHashMap

object PackageRoutes {

    private const val PACKAGES = "/api/packages"
    private const val PACKAGE_ROOMS = "/api/package-rooms"

    class Room(val id: String, val propertyId: String, val name: String)

    class Package(
        val id: String,
        val propertyId: String,
        val residentId: String,
        var roomId: String?,
        val carrier: String,
        val trackingNumber: String,
        /** Seconds of the server clock. */
        val createdAt: Long,
        var isSigned: Boolean = false,
        var signedAt: Long? = null,
        var signedById: String? = null,
        /** The recipient's signature as the app sent it (Base64 PNG). */
        var signature: String? = null,
        var deliveredInside: Boolean? = null,
        /** Photos sent with a new package (part name -> "data:<type>;base64,..."). */
        val photos: List<String> = emptyList(),
        /** How the package was entered (the app's scan type; "3" by hand). */
        val packageType: String? = null,
    )

    class PackageData {
        val rooms = LinkedHashMap<String, Room>()
        val packages = LinkedHashMap<String, Package>()
        /** The properties with package rooms in use ("Rise Receive": the property data's is_rise_receive_property). */
        val riseReceivePropertyIds = HashSet<String>()

        companion object {
            fun seeded(store: StandInStore): PackageData {
                val data = PackageData()
                val now = store.clock()
                val property = StandInStore.SEED_PROPERTY_ID
                listOf(
                    Room("room-mail", property, "Mail Room"),
                    Room("room-desk", property, "Front Desk"),
                    Room("room-lockers", property, "Parcel Lockers"),
                ).forEach { data.rooms[it.id] = it }
                val alice = store.findByEmail("alice.resident@rise.test")
                val bob = store.findByEmail("bob.resident@rise.test")
                val sam = store.findByEmail("sam.staff@rise.test")
                if (alice != null) {
                    data.add(Package("pkg-1", property, alice.id, "room-mail", "UPS", "1Z999AA10123456784", now - 2 * 3600))
                    data.add(Package("pkg-2", property, alice.id, "room-desk", "FedEx", "781234567890", now - 26 * 3600))
                    data.add(Package("pkg-3", property, alice.id, "room-lockers", "USPS", "9400111899223344556677", now - 5 * 86400,
                        isSigned = true, signedAt = now - 4 * 86400, signedById = sam?.id))
                }
                if (bob != null) {
                    data.add(Package("pkg-4", property, bob.id, "room-mail", "Amazon", "TBA123456789000", now - 3600))
                }
                return data
            }
        }

        private var nextId = 1
        fun newId(): String {
            while (packages.containsKey("pkg-new-$nextId")) nextId++
            return "pkg-new-${nextId++}"
        }

        fun add(pkg: Package) {
            packages[pkg.id] = pkg
        }
    }

    private val dataByStore = WeakHashMap<StandInStore, PackageData>()

    /** The package data of the server that serves store (seeded on first use). */
    fun dataOf(store: StandInStore): PackageData = synchronized(dataByStore) {
        dataByStore.getOrPut(store) { PackageData.seeded(store) }
    }

    /** True for the requests ("METHOD /path") this object answers. */
    operator fun contains(route: String): Boolean = pathUnder(route, PACKAGES) || route.substringAfter(' ') == PACKAGE_ROOMS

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
                method == "GET" && path == PACKAGES -> list(store, data, caller, query)
                method == "GET" && path == PACKAGE_ROOMS -> rooms(store, data, caller, query)
                method == "POST" && path == PACKAGES -> create(store, data, caller, body, error)
                method == "POST" && path == "$PACKAGES/signature" -> signature(store, data, caller, body, error)
                method == "POST" && path == "$PACKAGES/delivery-location" -> deliveryLocation(store, data, caller, body, error)
                method == "POST" && path.startsWith("$PACKAGES/") && path.endsWith("/package-room") ->
                    packageRoom(store, data, caller, path.removePrefix("$PACKAGES/").removeSuffix("/package-room"), body, error)
                method == "GET" && path.startsWith("$PACKAGES/") -> {
                    val pkg = find(store, data, caller, path.removePrefix("$PACKAGES/"), error)
                    JsonObject().apply { add("results", toJson(store, data, pkg)) }
                }
                else -> throw error(404, message("Not found."))
            }
        }
    }

    private fun list(store: StandInStore, data: PackageData, caller: StandInStore.Account, query: Map<String, List<String>>): JsonElement {
        fun values(name: String): List<String> =
            (query[name].orEmpty() + query["$name[]"].orEmpty()).flatMap { it.split(',') }.filter { it.isNotEmpty() }
        fun param(name: String): String? = values(name).firstOrNull()

        val visible = store.visiblePropertyIds(caller)
        val properties = values("filters[property_id]").ifEmpty { visible.toList() }
        val signed = param("filters[is_signed]")
        val residents = values("filters[notify_id]")
        val excluded = values("filters[excludePackageIds]").toSet()
        val units = values("filters[units_id]")
        val rooms = values("filters[package_room_id]")
        val carrier = param("filters[carrier]")
        val tracking = param("filters[service_number]")
        // The app sends the first and last moments of the days chosen in the property's zone (UTC, ISO).
        val startDate = param("filters[startdate]")?.let { Instant.parse(it) }
        val endDate = param("filters[enddate]")?.let { Instant.parse(it) }
        val isResident = caller.userTypeId == StandInStore.USER_TYPE_RESIDENT

        val matches = data.packages.values.filter { pkg ->
            val resident = synchronized(store) { store.accounts[pkg.residentId] }
            val loggedAt = Instant.ofEpochSecond(pkg.createdAt)
            pkg.propertyId in visible && pkg.propertyId in properties &&
                (!isResident || pkg.residentId == caller.id) &&
                (signed == null || pkg.isSigned == (signed == "1" || signed == "true")) &&
                (residents.isEmpty() || pkg.residentId in residents) &&
                pkg.id !in excluded &&
                (units.isEmpty() || resident?.unitsId in units) &&
                (rooms.isEmpty() || pkg.roomId in rooms) &&
                (carrier == null || pkg.carrier.equals(carrier, ignoreCase = true)) &&
                (tracking == null || pkg.trackingNumber.contains(tracking, ignoreCase = true)) &&
                (startDate == null || !loggedAt.isBefore(startDate)) &&
                (endDate == null || !loggedAt.isAfter(endDate))
        }.sortedByDescending { it.createdAt }

        val results = JsonArray()
        pageOf(matches, param("page"), param("per_page"), 10).forEach { results.add(toJson(store, data, it)) }
        return JsonObject().apply {
            add("results", results)
            addProperty("total_count", matches.size)
        }
    }

    private fun rooms(store: StandInStore, data: PackageData, caller: StandInStore.Account, query: Map<String, List<String>>): JsonElement {
        val visible = store.visiblePropertyIds(caller)
        val propertyId = query["property_id"]?.firstOrNull()
        val results = JsonArray()
        data.rooms.values.filter { it.propertyId in visible && (propertyId == null || it.propertyId == propertyId) }.forEach { room ->
            results.add(roomJson(room))
        }
        return JsonObject().apply { add("results", results) }
    }

    /** signed 1 marks the packages picked up (with the signature given), 0 not picked up. */
    private fun signature(
        store: StandInStore,
        data: PackageData,
        caller: StandInStore.Account,
        body: JsonObject,
        error: (Int, JsonObject) -> RuntimeException,
    ): JsonElement {
        val ids = body.getAsJsonArray("package_ids")?.mapNotNull { it.takeIf { e -> e.isJsonPrimitive }?.asString }.orEmpty()
        if (ids.isEmpty()) throw error(422, message("Select at least one package."))
        val signed = body.getAsJsonObject("data")?.get("signed")?.takeIf { it.isJsonPrimitive }?.asString
        if (signed != "0" && signed != "1") throw error(422, message("The package status is not valid."))
        val packages = ids.map { find(store, data, caller, it, error) }
        val image = body.get("signature_image")?.takeIf { it.isJsonPrimitive }?.asString?.takeIf { it.isNotEmpty() }
        val now = store.clock()
        packages.forEach { pkg ->
            if (signed == "1") {
                pkg.isSigned = true
                pkg.signedAt = now
                pkg.signedById = caller.id
                pkg.signature = image
            } else {
                pkg.isSigned = false
                pkg.signedAt = null
                pkg.signedById = null
                pkg.signature = null
            }
        }
        return message(if (signed == "1") "The packages are marked as picked up." else "The packages are marked as not picked up.")
    }

    /**
     * Staff log a package for a resident of one of their properties: notify_id (the resident),
     * units_id (the resident's unit), carrier, package_room_id (a room of the property, optional),
     * package_type; the photos come as file parts.
     */
    private fun create(
        store: StandInStore,
        data: PackageData,
        caller: StandInStore.Account,
        body: JsonObject,
        error: (Int, JsonObject) -> RuntimeException,
    ): JsonElement {
        staffOnly(caller, error, "Only staff can log a package.")
        fun text(name: String): String? = body.get(name)?.takeIf { it.isJsonPrimitive }?.asString?.takeIf { it.isNotBlank() }
        val propertyId = text("property_id") ?: throw error(422, message("The property is missing."))
        if (propertyId !in store.visiblePropertyIds(caller)) throw error(403, message("This property is not yours."))
        val residentId = body.getAsJsonArray("notify_id")?.firstOrNull { it.isJsonPrimitive }?.asString
            ?: throw error(422, message("Choose a resident."))
        val resident = synchronized(store) { store.accounts[residentId] }
        if (resident == null || resident.userTypeId != StandInStore.USER_TYPE_RESIDENT || resident.propertyId != propertyId) {
            throw error(422, message("This resident does not live at the property."))
        }
        val unitId = text("units_id")
        if (unitId == null || unitId != resident.unitsId) throw error(422, message("Choose the resident's unit."))
        val carrier = text("carrier") ?: throw error(422, message("Choose a carrier."))
        val roomId = text("package_room_id")
        if (roomId != null && data.rooms[roomId]?.propertyId != propertyId) throw error(422, message("This package room does not exist."))
        val photos = body.getAsJsonObject("_files")?.entrySet()?.map { it.value.asString }.orEmpty()
        val pkg = Package(data.newId(), propertyId, resident.id, roomId, carrier, "", store.clock(),
            photos = photos, packageType = text("package_type"))
        data.add(pkg)
        return message("The package is logged.")
    }

    /** Staff record where a resident's packages were delivered: inside the unit or outside it. */
    private fun deliveryLocation(
        store: StandInStore,
        data: PackageData,
        caller: StandInStore.Account,
        body: JsonObject,
        error: (Int, JsonObject) -> RuntimeException,
    ): JsonElement {
        staffOnly(caller, error, "Only staff can change where a package is.")
        val ids = body.getAsJsonArray("package_ids")?.mapNotNull { it.takeIf { e -> e.isJsonPrimitive }?.asString }.orEmpty()
        if (ids.isEmpty()) throw error(422, message("Select at least one package."))
        val inside = body.get("delivered_inside")?.takeIf { it.isJsonPrimitive }?.asString == "1"
        val outside = body.get("delivered_outside")?.takeIf { it.isJsonPrimitive }?.asString == "1"
        if (inside == outside) throw error(422, message("Choose inside or outside the unit."))
        ids.map { find(store, data, caller, it, error) }.forEach { it.deliveredInside = inside }
        return message("The package location is saved.")
    }

    /** Staff move a package to another package room of its property (package_room_id). */
    private fun packageRoom(
        store: StandInStore,
        data: PackageData,
        caller: StandInStore.Account,
        id: String,
        body: JsonObject,
        error: (Int, JsonObject) -> RuntimeException,
    ): JsonElement {
        staffOnly(caller, error, "Only staff can change where a package is.")
        val pkg = find(store, data, caller, id, error)
        val roomId = body.get("package_room_id")?.takeIf { it.isJsonPrimitive }?.asString
        if (roomId == null || data.rooms[roomId]?.propertyId != pkg.propertyId) throw error(422, message("This package room does not exist."))
        pkg.roomId = roomId
        return message("The package location is saved.")
    }

    /** The package by its id, when the caller may see it. */
    private fun find(
        store: StandInStore,
        data: PackageData,
        caller: StandInStore.Account,
        id: String,
        error: (Int, JsonObject) -> RuntimeException,
    ): Package {
        val pkg = data.packages[id] ?: throw error(404, message("This package no longer exists."))
        val allowed = if (caller.userTypeId == StandInStore.USER_TYPE_RESIDENT) {
            pkg.residentId == caller.id
        } else {
            pkg.propertyId in store.visiblePropertyIds(caller)
        }
        if (!allowed) throw error(403, message("This package is not yours."))
        return pkg
    }

    private fun toJson(store: StandInStore, data: PackageData, pkg: Package): JsonObject {
        val resident = synchronized(store) { store.accounts[pkg.residentId] }
        val unit = synchronized(store) { resident?.unitsId?.let { store.units[it] } }
        return JsonObject().apply {
            addProperty("id", pkg.id)
            addProperty("service_id", pkg.id)
            addProperty("property_id", pkg.propertyId)
            addProperty("is_signed", pkg.isSigned)
            add("resident", JsonObject().apply {
                addProperty("id", pkg.residentId)
                addProperty("firstname", resident?.firstname)
                addProperty("lastname", resident?.lastname)
                addProperty("user_display_name", resident?.displayName)
                // The whole contact, as /api/users gives it: the app stores the package with its
                // resident, over the contact of the same id (the residents' pickers read user_type_id).
                addProperty("email", resident?.email)
                addProperty("phone_no", resident?.phoneNo)
                addProperty("user_type_id", resident?.userTypeId)
                addProperty("property_id", resident?.propertyId)
                addProperty("status", resident?.status)
                addProperty("is_deleted", resident?.isDeleted)
                addProperty("units_id", resident?.unitsId)
                if (unit != null) {
                    add("unit", JsonObject().apply {
                        addProperty("id", unit.id)
                        addProperty("unit_number", unit.unitNumber)
                        addProperty("property_id", unit.propertyId)
                        addProperty("status", unit.status)
                    })
                }
            })
            addProperty("unit_number", unit?.unitNumber)
            pkg.roomId?.let { data.rooms[it] }?.let { add("package_room", roomJson(it)) }
            addProperty("carrier", pkg.carrier)
            addProperty("tracking_number", pkg.trackingNumber)
            addProperty("created_at", pkg.createdAt.toString())
            addProperty("signed_at", pkg.signedAt?.toString())
            addProperty("signature", pkg.signature)
            add("upload_photos", JsonArray())
        }
    }

    private fun roomJson(room: Room): JsonObject = JsonObject().apply {
        addProperty("id", room.id)
        addProperty("name", room.name)
        addProperty("property_id", room.propertyId)
    }

}
