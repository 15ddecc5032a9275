/*
 * Door access and mobile key endpoints of the stand-in server (see StandInServer): the property's
 * doors and their openings, beacon reports, the access log, and the mobile key integrations
 * (HID, VingCard, Salto, Salto SVN, Schlage) with real state per user. Which integrations a
 * property uses is set per property (enableIntegration); the property data of the home check
 * carries the flags the app reads.
 */
package com.garlero.riseliving.standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.security.SecureRandom
import java.util.Base64

class StandInAccess(private val store: StandInStore) {

    /** An answer other than 200: status and body {"msg": ...}. */
    class Failure(val status: Int, val body: JsonObject) : RuntimeException(body.toString())

    class Door(
        val id: String,
        val propertyId: String,
        val name: String,
        /** 4 = elevator. */
        val type: Int,
        val openWithoutBeacon: Boolean,
        val beaconUuid: String?,
        val beaconMajor: String?,
        val beaconMinor: String?,
    )

    class DoorOpening(val doorId: String, val accountId: String, val type: Int, val reservationId: String?, val at: Long)

    class AccessLog(val id: String, val accountId: String, val body: JsonObject, val at: Long)

    class BeaconReport(val accountId: String, val body: JsonObject, val at: Long)

    class SchlageDevice(val id: String, val propertyId: String, val name: String, val unitDoor: Boolean, val reader: Boolean)

    private val random = SecureRandom()

    /** propertyId -> integrations: hid, hid_subscription, vingcard, salto, salto_svn (salto_svn_remote_locks: its doors open remotely), dallanex, schlage, openpath, blubox, beacon, schindler (the elevators), mindbody (the fitness studio). */
    val integrations = HashMap<String, MutableSet<String>>()
    val doors = LinkedHashMap<String, Door>()
    val doorOpenings = ArrayList<DoorOpening>()
    val accessLogs = ArrayList<AccessLog>()
    val beaconReports = ArrayList<BeaconReport>()
    val schlageDevices = LinkedHashMap<String, SchlageDevice>()

    /** accountIds that are BluBox users. */
    val bluboxUsers = HashSet<String>()
    /** accountId -> the BluID password issued to the BluBox user. */
    val bluboxPasswords = HashMap<String, String>()
    /** accountId -> Salto (Clay) e-mail registered. */
    val saltoAccounts = HashMap<String, String>()
    /** propertyIds Salto has issued no SDK API key for (answered 422). */
    val saltoKeylessProperties = HashSet<String>()
    /** E-mails Salto refuses to register (answered 422). */
    val saltoRefusedEmails = HashSet<String>()
    /** accountIds signed in to Salto. */
    val saltoSignedIn = HashSet<String>()
    /** accountId -> Salto SVN user id. */
    val saltoSvnUsers = HashMap<String, String>()
    /** accountId -> current Salto SVN mobile key (revoked: removed). */
    val saltoSvnKeys = HashMap<String, String>()
    /** accountId -> HID invitation code issued. */
    val hidInvitations = HashMap<String, String>()
    /** accountIds the HID portal issues no invitation code to (no credential left for them: answered 422). */
    val hidRefused = HashSet<String>()
    val hidCardSaved = HashSet<String>()
    /** accountId -> VingCard invitation code issued. */
    val vingCardInvitations = HashMap<String, String>()
    /** accountIds whose credential Visionline refuses to save (answered code 422). */
    val vingCardSaveRefused = HashSet<String>()
    val vingCardCredentialSaved = HashSet<String>()
    /** accountId -> Schlage credential expiry (ms); enrolled: schlageEnrolled. */
    val schlageCredentials = HashMap<String, Long>()
    val schlageEnrolled = HashSet<String>()

    init {
        val property = StandInStore.SEED_PROPERTY_ID
        addDoor(Door("door-main", property, "Main Entrance", 1, true, null, null, null))
        addDoor(Door("door-gym", property, "Gym", 2, false, "2F234454-CF6D-4A0F-ADF2-F4911BA9FFA6", "1", "1"))
        addDoor(Door("door-garage", property, "Garage Gate", 3, true, null, null, null))
        addDoor(Door("door-lift-a", property, "Lift A", 4, true, null, null, null))
        schlageDevices["schlage-lobby"] = SchlageDevice("schlage-lobby", property, "Lobby Door", false, false)
        schlageDevices["schlage-pool"] = SchlageDevice("schlage-pool", property, "Pool Gate", false, true)
        schlageDevices["schlage-101"] = SchlageDevice("schlage-101", property, "Unit 101 Door", true, true)
    }

    @Synchronized
    fun addDoor(door: Door) {
        doors[door.id] = door
    }

    @Synchronized
    fun enableIntegration(propertyId: String, integration: String, enabled: Boolean = true) {
        val set = integrations.getOrPut(propertyId) { LinkedHashSet() }
        if (enabled) set.add(integration) else set.remove(integration)
    }

    @Synchronized
    fun isEnabled(propertyId: String, integration: String): Boolean = integrations[propertyId]?.contains(integration) == true

    /** The integration flags of the property data (names as the app's PropertyData reads them). */
    fun addPropertyIntegrations(json: JsonObject, propertyId: String) {
        fun flag(name: String) = JsonObject().apply { addProperty("enabled", isEnabled(propertyId, name)) }
        json.addProperty("is_beacon_enabled", isEnabled(propertyId, "beacon"))
        json.addProperty("is_hid_property", isEnabled(propertyId, "hid"))
        json.addProperty("is_vingcard_property", isEnabled(propertyId, "vingcard"))
        json.addProperty("is_open_path_property", isEnabled(propertyId, "openpath"))
        json.add("hid_subscription", flag("hid_subscription"))
        json.add("salto_property", flag("salto"))
        json.add("salto_svn_property", flag("salto_svn").apply { addProperty("show_remote_locks", isEnabled(propertyId, "salto_svn_remote_locks")) })
        json.add("dallanex_property", flag("dallanex"))
        json.add("schlage_property", flag("schlage"))
        json.add("blubox_property", flag("blubox"))
        json.add("schindler_property", flag("schindler"))
    }

    /** The integration flags of the user data (names as the app's UsersData reads them). */
    @Synchronized
    fun addUserIntegrations(json: JsonObject, accountId: String, propertyId: String) {
        json.add("blubox_user", JsonObject().apply { addProperty("is_blubox_user", accountId in bluboxUsers) })
        // A Kastle (dallanex) property's resident has a Kastle user with an access profile.
        if (isEnabled(propertyId, "dallanex")) {
            json.add("dallanex_user", JsonObject().apply { addProperty("dallanex_user_guid", "kastle-$accountId"); addProperty("has_access_profile", true) })
        }
        // A resident of a property with the fitness studio (mindbody) has her Mindbody client.
        if (isEnabled(propertyId, "mindbody")) {
            json.add("mindbody_user", JsonObject().apply { addProperty("user_id", MindbodyRoutes.clientId(accountId)) })
        }
    }

    /** Answers the routes of this part; null when the route is not one of them. */
    fun route(method: String, path: String, query: Map<String, List<String>>, body: JsonObject, account: StandInStore.Account?): JsonElement? {
        val segments = path.trim('/').split('/')
        fun caller() = signedIn(account) { status, body -> Failure(status, body) }
        fun param(name: String) = query[name]?.firstOrNull()
        synchronized(this) {
            return when {
                method == "POST" && path == "/api/mobile-access/access-logs" -> saveAccessLog(caller(), body)
                method == "GET" && path == "/api/doors" -> doorList(caller())
                method == "POST" && segments.size == 4 && segments[1] == "doors" && segments[3] == "open" ->
                    openDoor(caller(), segments[2], param("type")?.toIntOrNull() ?: 6, null)
                method == "POST" && segments.size == 6 && segments[1] == "reservations" && segments[3] == "doors" && segments[5] == "open" ->
                    openDoor(caller(), segments[4], param("type")?.toIntOrNull() ?: 6, segments[2])
                method == "POST" && path == "/api/beacons/near" -> beaconNear(caller(), body)

                method == "GET" && path == "/api/salto/sdk-api-key" -> saltoApiKey(caller())
                method == "POST" && path == "/api/salto/users" -> saltoRegister(caller(), body)
                method == "POST" && path == "/api/salto/users/resend-verification" -> saltoResend(caller())
                method == "POST" && path == "/api/salto/login" -> saltoLogin(caller(), body)
                method == "POST" && path == "/api/salto/mkey" -> saltoMkey(caller(), body)

                method == "POST" && path == "/api/salto-svn/users" -> saltoSvnRegister(caller())
                method == "GET" && path == "/api/salto-svn/mkey" -> saltoSvnMkey(caller())
                method == "POST" && path == "/api/salto-svn/mkey/revoke" -> saltoSvnRevoke(caller())
                method == "GET" && path == "/api/salto-svn/doors" -> saltoSvnDoors(caller())
                method == "POST" && segments.size == 5 && segments[1] == "salto-svn" && segments[2] == "doors" && segments[4] == "open" ->
                    saltoSvnOpen(caller(), segments[3])

                method == "GET" && path == "/api/hid/invitation-code" -> hidInvitation(caller())
                method == "POST" && path == "/api/hid/card-code" -> hidCardCode(caller())
                method == "POST" && path == "/api/hid/revoke" -> hidRevoke(caller())

                method == "GET" && path == "/api/vingcard/invitation-code" -> vingCardInvitation(caller())
                method == "POST" && path == "/api/vingcard/credentials" -> vingCardCredentials(caller())
                method == "POST" && path == "/api/vingcard/revoke" -> vingCardRevoke(caller())

                method == "GET" && path == "/api/blubox/login-details" -> bluboxLoginDetails(caller())

                method == "GET" && path == "/api/schlage/config" -> schlageConfig(caller())
                method == "POST" && path == "/api/schlage/credentials" -> schlageCredential(caller())
                method == "POST" && path == "/api/schlage/enroll" -> schlageEnroll(caller())
                method == "GET" && path == "/api/schlage/rights" -> schlageRights(caller(), false)
                method == "GET" && path == "/api/schlage/payloads" -> schlageRights(caller(), true)
                method == "POST" && path == "/api/schlage/credentials/revoke" -> schlageRevoke(caller())
                method == "GET" && path == "/api/schlage/devices" ->
                    schlageDeviceList(caller(), param("door_type")?.toIntOrNull() ?: 1, param("page")?.toIntOrNull() ?: 1,
                        param("search"), param("reader") == "1")
                method == "POST" && segments.size == 5 && segments[1] == "schlage" && segments[2] == "devices" && segments[4] == "unlock" ->
                    schlageUnlock(caller(), segments[3])
                else -> null
            }
        }
    }

    // ---- doors, beacons, access log ----

    private fun doorJson(door: Door): JsonObject = JsonObject().apply {
        addProperty("_id", door.id)
        addProperty("name", door.name)
        addProperty("type", door.type)
        addProperty("relay_delay", 1)
        addProperty("relay_pulse", 5)
        addProperty("door_open_without_beacon", door.openWithoutBeacon)
        val beacons = JsonArray()
        if (door.beaconUuid != null) {
            beacons.add(JsonObject().apply {
                addProperty("_id", "beacon-${door.id}")
                addProperty("uuid", door.beaconUuid)
                addProperty("major", door.beaconMajor)
                addProperty("minor", door.beaconMinor)
                addProperty("name", door.name)
            })
        }
        add("beacons", beacons)
    }

    private fun doorList(account: StandInStore.Account): JsonElement {
        val visible = store.visiblePropertyIds(account)
        val list = JsonArray()
        doors.values.filter { it.propertyId in visible }.forEach { list.add(doorJson(it)) }
        return JsonObject().apply { add("data", list) }
    }

    private fun openDoor(account: StandInStore.Account, doorId: String, type: Int, reservationId: String?): JsonElement {
        val door = doors[doorId]
        if (door == null || door.propertyId !in store.visiblePropertyIds(account)) {
            throw Failure(404, message("This door was not found."))
        }
        doorOpenings.add(DoorOpening(doorId, account.id, type, reservationId, store.clock()))
        return JsonObject().apply {
            addProperty("code", 200)
            addProperty("msg", "${door.name} is open.")
            addProperty("door_id", door.id)
        }
    }

    private fun beaconNear(account: StandInStore.Account, body: JsonObject): JsonElement {
        if (body.get("uuid")?.takeIf { !it.isJsonNull }?.asString.isNullOrEmpty()) {
            throw Failure(422, JsonObject().apply { add("errors", JsonObject().apply { addProperty("uuid", "The uuid field is required.") }) })
        }
        beaconReports.add(BeaconReport(account.id, body, store.clock()))
        return JsonObject().apply { addProperty("code", 200); addProperty("msg", "Beacon recorded.") }
    }

    private fun saveAccessLog(account: StandInStore.Account, body: JsonObject): JsonElement {
        if (body.get("platform_type") == null || body.get("status") == null) {
            throw Failure(422, JsonObject().apply { add("errors", JsonObject().apply { addProperty("platform_type", "The platform type and status are required.") }) })
        }
        val id = store.newId("log-")
        accessLogs.add(AccessLog(id, account.id, body, store.clock()))
        return JsonObject().apply { addProperty("code", 200); addProperty("msg", "Access log saved."); addProperty("id", id) }
    }

    // ---- integrations ----

    private fun require(account: StandInStore.Account, integration: String, label: String) {
        if (!isEnabled(account.propertyId, integration)) {
            throw Failure(403, message("$label is not enabled for your property."))
        }
    }

    private fun token(bytes: Int = 24): String {
        val data = ByteArray(bytes)
        random.nextBytes(data)
        return Base64.getEncoder().encodeToString(data)
    }

    private fun saltoApiKey(account: StandInStore.Account): JsonElement {
        require(account, "salto", "Salto")
        if (account.propertyId in saltoKeylessProperties) {
            throw Failure(422, message("Salto has issued no SDK key for your property."))
        }
        return JsonObject().apply {
            addProperty("code", 200)
            add("data", JsonObject().apply { addProperty("salto_api_key", "clay-${account.propertyId}") })
        }
    }

    /** Creates the Salto account (or re-sends its verification when the e-mail is known: action set). */
    private fun saltoRegister(account: StandInStore.Account, body: JsonObject): JsonElement {
        require(account, "salto", "Salto")
        val email = body.get("user_email")?.takeIf { !it.isJsonNull }?.asString ?: body.get("email")?.takeIf { !it.isJsonNull }?.asString
        if (email.isNullOrBlank()) {
            throw Failure(422, message("The email field is required."))
        }
        if (saltoRefusedEmails.any { it.equals(email, ignoreCase = true) }) {
            throw Failure(422, message("Salto could not register this e-mail."))
        }
        val known = saltoAccounts[account.id] == email
        saltoAccounts[account.id] = email
        return JsonObject().apply {
            addProperty("code", 200)
            if (known) {
                addProperty("action", "email_exists")
                addProperty("msg", "This e-mail already has a Salto account. We sent the verification e-mail again.")
            } else {
                addProperty("msg", "Your Salto account was created. Please check your e-mail.")
            }
        }
    }

    private fun saltoResend(account: StandInStore.Account): JsonElement {
        require(account, "salto", "Salto")
        saltoAccounts[account.id] ?: throw Failure(422, message("Please register for Salto first."))
        return JsonObject().apply { addProperty("code", 200); addProperty("msg", "The verification e-mail was sent again.") }
    }

    private fun mkeyFor(account: StandInStore.Account, publicKey: String?): String =
        Base64.getEncoder().encodeToString("mkey:${account.id}:${publicKey?.take(16)}:${token(12)}".toByteArray())

    /** Salto sign-in with the registered e-mail and the user's password; answers the device's mkey. */
    private fun saltoLogin(account: StandInStore.Account, body: JsonObject): JsonElement {
        require(account, "salto", "Salto")
        val email = body.get("user_email")?.takeIf { !it.isJsonNull }?.asString
        val password = body.get("password")?.takeIf { !it.isJsonNull }?.asString
        val registered = saltoAccounts[account.id]
        if (registered == null || !registered.equals(email, ignoreCase = true) || !store.checkPassword(account, password)) {
            throw Failure(401, message("The Salto e-mail or password is incorrect."))
        }
        if (body.get("salto_sdk_public_key")?.takeIf { !it.isJsonNull }?.asString.isNullOrEmpty()) {
            throw Failure(422, message("The device key is missing."))
        }
        saltoSignedIn.add(account.id)
        return JsonObject().apply {
            addProperty("code", 200)
            addProperty("salto_mkey_data", mkeyFor(account, body.get("salto_sdk_public_key").asString))
        }
    }

    private fun saltoMkey(account: StandInStore.Account, body: JsonObject): JsonElement {
        require(account, "salto", "Salto")
        if (account.id !in saltoSignedIn) {
            return JsonObject().apply { addProperty("code", 200); addProperty("action", "salto_login"); addProperty("msg", "Please sign in to Salto.") }
        }
        return JsonObject().apply {
            addProperty("code", 200)
            addProperty("salto_mkey_data", mkeyFor(account, body.get("salto_sdk_public_key")?.takeIf { !it.isJsonNull }?.asString))
        }
    }

    private fun saltoSvnRegister(account: StandInStore.Account): JsonElement {
        require(account, "salto_svn", "Salto SVN")
        val userId = saltoSvnUsers.getOrPut(account.id) { store.newId("svn-user-") }
        return JsonObject().apply {
            addProperty("code", 200)
            addProperty("msg", "You are registered for Salto.")
            add("data", JsonObject().apply { addProperty("salto_svn_user_id", userId) })
        }
    }

    private fun saltoSvnMkey(account: StandInStore.Account): JsonElement {
        require(account, "salto_svn", "Salto SVN")
        if (account.id !in saltoSvnUsers) {
            return JsonObject().apply { addProperty("code", 200); addProperty("action", "salto_svn_user_register"); addProperty("msg", "Please register for Salto.") }
        }
        val key = saltoSvnKeys.getOrPut(account.id) { token() }
        return JsonObject().apply {
            addProperty("code", 200)
            add("data", JsonObject().apply {
                addProperty("mobile_key", key)
                addProperty("expiration", store.clock() * 1000 + 30L * 24 * 60 * 60 * 1000)
            })
        }
    }

    private fun saltoSvnRevoke(account: StandInStore.Account): JsonElement {
        require(account, "salto_svn", "Salto SVN")
        saltoSvnKeys.remove(account.id)
        return JsonObject().apply { addProperty("code", 200); addProperty("msg", "Your Salto key was revoked.") }
    }

    private fun saltoSvnDoors(account: StandInStore.Account): JsonElement {
        require(account, "salto_svn", "Salto SVN")
        val list = JsonArray()
        if (account.id in saltoSvnKeys) {
            doors.values.filter { it.propertyId == account.propertyId && it.type != 4 }.forEach { door ->
                list.add(JsonObject().apply { addProperty("guid", "svn-${door.id}"); addProperty("name", door.name) })
            }
        }
        return JsonObject().apply { addProperty("code", 200); add("data", list) }
    }

    private fun saltoSvnOpen(account: StandInStore.Account, guid: String): JsonElement {
        require(account, "salto_svn", "Salto SVN")
        if (account.id !in saltoSvnUsers) {
            return JsonObject().apply { addProperty("code", 200); addProperty("action", "salto_svn_user_register"); addProperty("msg", "Please register for Salto.") }
        }
        val door = doors[guid.removePrefix("svn-")]?.takeIf { it.propertyId == account.propertyId }
            ?: throw Failure(404, message("This door was not found."))
        doorOpenings.add(DoorOpening(door.id, account.id, 6, null, store.clock()))
        return JsonObject().apply { addProperty("code", 200); addProperty("msg", "${door.name} is open.") }
    }

    private fun hidInvitation(account: StandInStore.Account): JsonElement {
        if (!isEnabled(account.propertyId, "hid") && !isEnabled(account.propertyId, "hid_subscription")) {
            throw Failure(403, message("HID is not enabled for your property."))
        }
        if (account.id in hidRefused) {
            throw Failure(422, message("No HID mobile credential is available for you."))
        }
        val code = hidInvitations.getOrPut(account.id) { "HID-" + token(9).replace("/", "A").replace("+", "B") }
        return JsonObject().apply {
            addProperty("success", true)
            add("data", JsonObject().apply {
                addProperty("token", code)
                add("edge_address", JsonObject().apply { addProperty("edge", "edge.origo.test"); addProperty("cloud", "cloud.origo.test") })
            })
        }
    }

    private fun hidCardCode(account: StandInStore.Account): JsonElement {
        if (account.id !in hidInvitations) {
            return JsonObject().apply { addProperty("success", false); addProperty("msg", "No HID credential for this user.") }
        }
        hidCardSaved.add(account.id)
        return JsonObject().apply { addProperty("success", true); addProperty("msg", "Card saved.") }
    }

    private fun hidRevoke(account: StandInStore.Account): JsonElement {
        hidInvitations.remove(account.id)
        hidCardSaved.remove(account.id)
        return JsonObject().apply { addProperty("success", true) }
    }

    private fun bluboxLoginDetails(account: StandInStore.Account): JsonElement {
        require(account, "blubox", "BluBox")
        if (account.id !in bluboxUsers) throw Failure(403, message("You have no BluBox access."))
        val password = bluboxPasswords.getOrPut(account.id) { token(12) }
        return JsonObject().apply { addProperty("code", 200); addProperty("username", account.email); addProperty("password", password) }
    }

    private fun vingCardInvitation(account: StandInStore.Account): JsonElement {
        require(account, "vingcard", "VingCard")
        val code = vingCardInvitations.getOrPut(account.id) { "VC-" + token(9).replace("/", "A").replace("+", "B") }
        return JsonObject().apply { addProperty("code", 200); addProperty("invitation_code", code) }
    }

    private fun vingCardCredentials(account: StandInStore.Account): JsonElement {
        require(account, "vingcard", "VingCard")
        if (account.id !in vingCardInvitations) {
            return JsonObject().apply { addProperty("code", 422); addProperty("err", "No VingCard invitation for this user.") }
        }
        if (account.id in vingCardSaveRefused) {
            return JsonObject().apply { addProperty("code", 422); addProperty("err", "Visionline refused to save your credential.") }
        }
        vingCardCredentialSaved.add(account.id)
        return JsonObject().apply { addProperty("code", 200) }
    }

    private fun vingCardRevoke(account: StandInStore.Account): JsonElement {
        require(account, "vingcard", "VingCard")
        vingCardInvitations.remove(account.id)
        vingCardCredentialSaved.remove(account.id)
        return JsonObject().apply { addProperty("code", 200) }
    }

    private fun schlageConfig(account: StandInStore.Account): JsonElement {
        require(account, "schlage", "Schlage")
        return JsonObject().apply {
            addProperty("code", 200)
            addProperty("client_id", "schlage-${account.propertyId}")
            addProperty("environment", "standin")
        }
    }

    private fun schlageCredential(account: StandInStore.Account): JsonElement {
        require(account, "schlage", "Schlage")
        val expiresAt = store.clock() * 1000 + 7L * 24 * 60 * 60 * 1000
        schlageCredentials[account.id] = expiresAt
        return JsonObject().apply {
            addProperty("code", 200)
            addProperty("credential_id", "cred-${account.id}")
            addProperty("expires_at", expiresAt)
        }
    }

    private fun schlageEnroll(account: StandInStore.Account): JsonElement {
        require(account, "schlage", "Schlage")
        val expiresAt = schlageCredentials[account.id] ?: throw Failure(422, message("Please get a Schlage credential first."))
        schlageEnrolled.add(account.id)
        return JsonObject().apply { addProperty("code", 200); addProperty("expires_at", expiresAt) }
    }

    /** The user's devices: common doors, and for a resident the doors of their unit (staff: all). */
    private fun devicesFor(account: StandInStore.Account): List<SchlageDevice> =
        schlageDevices.values.filter { device ->
            device.propertyId in store.visiblePropertyIds(account) &&
                (!device.unitDoor || account.userTypeId != StandInStore.USER_TYPE_RESIDENT || device.name.contains(unitNumber(account)))
        }

    private fun unitNumber(account: StandInStore.Account): String =
        store.unitsSnapshot().firstOrNull { it.id == account.unitsId }?.unitNumber ?: "-"

    private fun deviceJson(device: SchlageDevice) = JsonObject().apply {
        addProperty("id", device.id)
        addProperty("name", device.name)
        addProperty("is_lock", true)
    }

    private fun schlageRights(account: StandInStore.Account, payloads: Boolean): JsonElement {
        require(account, "schlage", "Schlage")
        if (account.id !in schlageEnrolled) throw Failure(422, message("This device is not enrolled."))
        val list = JsonArray()
        devicesFor(account).filter { !payloads || it.reader }.forEach { list.add(deviceJson(it)) }
        return JsonObject().apply { addProperty("code", 200); add("devices", list) }
    }

    private fun schlageRevoke(account: StandInStore.Account): JsonElement {
        require(account, "schlage", "Schlage")
        schlageCredentials.remove(account.id)
        schlageEnrolled.remove(account.id)
        return JsonObject().apply { addProperty("code", 200); addProperty("msg", "Your Schlage credentials were revoked.") }
    }

    private fun schlageDeviceList(account: StandInStore.Account, doorType: Int, page: Int, search: String?, reader: Boolean): JsonElement {
        require(account, "schlage", "Schlage")
        staffOnly(account, ::Failure, "Only staff can list the property's Schlage doors.")
        val perPage = 10
        val matching = devicesFor(account).filter {
            it.unitDoor == (doorType == 2) && (!reader || it.reader) &&
                (search.isNullOrBlank() || it.name.contains(search.trim(), ignoreCase = true))
        }
        val list = JsonArray()
        matching.drop((page.coerceAtLeast(1) - 1) * perPage).take(perPage).forEach { list.add(deviceJson(it)) }
        return JsonObject().apply { addProperty("code", 200); add("data", list) }
    }

    private fun schlageUnlock(account: StandInStore.Account, deviceId: String): JsonElement {
        require(account, "schlage", "Schlage")
        val device = devicesFor(account).firstOrNull { it.id == deviceId } ?: throw Failure(404, message("This door was not found."))
        doorOpenings.add(DoorOpening(device.id, account.id, 6, null, store.clock()))
        return JsonObject().apply { addProperty("code", 200); addProperty("status", "unlocked"); addProperty("msg", "${device.name} is unlocked.") }
    }

}
