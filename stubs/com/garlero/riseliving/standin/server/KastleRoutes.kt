/*
 * Stand-in for the Kastle (Dallanex) back end and the Telmetia cloud that the Kastle SDK calls
 * (com.dallanex.kastlesdk.services.api.*: paths under "kastle/" of the app server's base URL, the
 * Telmetia SDK stand-in under "kastle/telmetia/"). Part of the stand-in server: StandInServer
 * routes every "METHOD /kastle/..." request here. Real logic over in-memory data kept per
 * StandInStore: residents' SDK security tokens, each property's Telmetia keys, the offline locks
 * residents may tour (credentials and user records), touring acknowledgements and API monitoring
 * records, digital cards, registration PINs (RegistrationPin / VerifyRegistrationPin, no token needed),
 * Telmetia enrollment, rights and payloads.
 *
 * Kastle answers: 200 {"success", "message", "data"}; 401 without a known SecurityToken header.
 * Telmetia answers: 200 with the object, errors as non-2xx {"message"}; 401 unless the
 * Telmetia-Subscription-Key is one TelmetiaKey issued and the bearer token fits.
 * Tests reach the data through KastleRoutes.dataOf(store).
 */
package com.garlero.riseliving.standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.WeakHashMap

object KastleRoutes {

    private const val PREFIX = "/kastle/"
    private const val TELMETIA = "telmetia/"

    private val dataByStore = WeakHashMap<StandInStore, KastleData>()

    /** The Kastle data of the server that serves store (seeded on first use). */
    fun dataOf(store: StandInStore): KastleData = synchronized(dataByStore) {
        dataByStore.getOrPut(store) { KastleData.seeded() }
    }

    /** True for the requests ("METHOD /path") this object answers. */
    operator fun contains(route: String): Boolean = route.substringAfter(' ').startsWith(PREFIX)

    /** Answers one request; error(status, body) makes the exception the server turns into an error answer. */
    fun route(
        store: StandInStore,
        method: String,
        path: String,
        headers: Map<String, String>,
        body: JsonObject,
        error: (Int, JsonObject) -> RuntimeException,
    ): JsonElement {
        val data = dataOf(store)
        val name = path.removePrefix(PREFIX)
        if (method != "POST") throw error(404, message("No route for $method $path"))
        synchronized(data) {
            return if (name.startsWith(TELMETIA)) {
                Telmetia(data, headers, body, error).answer(name.removePrefix(TELMETIA))
            } else {
                Kastle(data, headers, body, error).answer(name)
            }
        }
    }

    private fun message(text: String): JsonObject = JsonObject().apply { addProperty("message", text) }

    private fun JsonObject.str(name: String): String? =
        get(name)?.takeIf { it.isJsonPrimitive }?.asString

    private fun JsonObject.int(name: String): Int? = str(name)?.toIntOrNull()

    private class Kastle(
        val data: KastleData,
        val headers: Map<String, String>,
        val body: JsonObject,
        val error: (Int, JsonObject) -> RuntimeException,
    ) {
        fun answer(name: String): JsonElement {
            if (name == "TelmetiaKey") return telmetiaKey()
            if (name == "RegistrationPin") return registrationPin()
            if (name == "VerifyRegistrationPin") return verifyRegistrationPin()
            val resident = headers["securitytoken"]?.let { data.securityTokens[it] }
                ?: throw error(401, message("Invalid security token"))
            return when (name) {
                "TelmetiaLockTour" -> lockTour(resident)
                "APIMonitoring" -> record(data.monitoring)
                "TelmetiaTouringAcknowledgement" -> acknowledge()
                "4.2/CreateDigitalCard" -> createDigitalCard(resident)
                else -> throw error(404, message("No route for POST $PREFIX$name"))
            }
        }

        fun telmetiaKey(): JsonElement {
            val keys = body.int("propertyId")?.let { data.telmetiaKeys[it] }
                ?: return envelope(null, "No Telmetia keys for this property")
            return envelope(JsonObject().apply {
                addProperty("subscriptionKey", keys.subscriptionKey)
                addProperty("integrationId", keys.integrationId)
                addProperty("idToken", keys.idToken)
                addProperty("accessToken", keys.accessToken)
            })
        }

        /** A new six-digit registration PIN for the e-mail (kept in data.registrationPins: the "e-mail" it goes out in). */
        fun registrationPin(): JsonElement {
            val email = body.str("email")?.takeIf { it.isNotBlank() } ?: return envelope(null, "email is required")
            data.registrationPins[email] = "%06d".format(java.security.SecureRandom().nextInt(1_000_000))
            return envelope(com.google.gson.JsonPrimitive("sent"))
        }

        /** The e-mail's PIN registers the device: the answer's data is the resident's SDK security token. */
        fun verifyRegistrationPin(): JsonElement {
            val email = body.str("email") ?: return envelope(null, "email is required")
            val pin = body.str("pin")
            if (pin.isNullOrEmpty() || data.registrationPins[email] != pin) return envelope(null, "The PIN is not valid")
            data.registrationPins.remove(email)
            val token = data.securityTokenOf(email) ?: UUID.randomUUID().toString().also { data.securityTokens[it] = email }
            return envelope(com.google.gson.JsonPrimitive(token))
        }

        /** The locks the resident may tour, picked by reader id, reader id list or serial number. */
        fun lockTour(resident: String): JsonElement {
            val readerIds = body.int("readerId")?.let { listOf(it) }
                ?: body.str("residentialReaderIds")?.split(',')?.mapNotNull { it.trim().toIntOrNull() }
            val serial = body.str("lockSerialNumber")
            val locks = data.locks.values.filter { lock ->
                resident in lock.residents &&
                    (readerIds == null || lock.readerId in readerIds) &&
                    (serial == null || lock.lockSerialNumber == serial)
            }
            if (locks.isEmpty()) return envelope(null, "No touring credentials for this reader")
            val now = System.currentTimeMillis()
            val credentials = JsonArray()
            locks.forEach { lock ->
                credentials.add(JsonObject().apply {
                    addProperty("readerId", lock.readerId)
                    addProperty("propertyId", lock.propertyId)
                    addProperty("lockSerialNumber", lock.lockSerialNumber)
                    addProperty("securityToken", lock.securityTokens.first())
                    addProperty("tempKey", lock.tempKey)
                    add("securityTokens", JsonArray().apply { lock.securityTokens.forEach { add(it) } })
                    add("tours", JsonArray().apply {
                        add(JsonObject().apply {
                            addProperty("usrID", data.userId(resident))
                            addProperty("adaEn", 0)
                            addProperty("primeCr", data.cardNumber(resident))
                            addProperty("prCrTyp", "card")
                            addProperty("actDtTm", tourTime(now).toLong())
                            addProperty("expDtTm", tourTime(now + data.tourValidityMillis).toLong())
                            addProperty("schedules", 1)
                        })
                    })
                })
            }
            return envelope(JsonObject().apply {
                addProperty("gracePeriod", data.gracePeriodMinutes)
                add("credentials", credentials)
            })
        }

        fun acknowledge(): JsonElement {
            val readerId = body.int("readerId") ?: return envelope(null, "readerId is required")
            data.acknowledgements.getOrPut(readerId) { ArrayList() }.add(body.deepCopy())
            return envelope(com.google.gson.JsonPrimitive("ok"))
        }

        fun record(into: MutableList<JsonObject>): JsonElement {
            into.add(body.deepCopy())
            return envelope(com.google.gson.JsonPrimitive("ok"))
        }

        fun createDigitalCard(resident: String): JsonElement {
            val format = body.str("cardFormatId") ?: return envelope(null, "cardFormatId is required")
            val card = JsonObject().apply {
                addProperty("cardId", UUID.randomUUID().toString())
                addProperty("cardNumber", data.cardNumber(resident))
                addProperty("cardFormatId", format)
            }
            data.digitalCards.add(card)
            return envelope(card)
        }

        fun envelope(payload: JsonElement?, failure: String? = null): JsonObject = JsonObject().apply {
            addProperty("success", failure == null)
            addProperty("message", failure)
            add("data", payload ?: JsonNull.INSTANCE)
        }

        fun tourTime(millis: Long): String = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date(millis))
    }

    private class Telmetia(
        val data: KastleData,
        val headers: Map<String, String>,
        val body: JsonObject,
        val error: (Int, JsonObject) -> RuntimeException,
    ) {
        val keys: KastleData.TelmetiaKeys = data.telmetiaKeys.values
            .firstOrNull { it.subscriptionKey == headers["telmetia-subscription-key"] }
            ?: throw error(401, message("Invalid subscription key"))
        val bearer: String? = headers["authorization"]?.removePrefix("Bearer ")?.trim()

        fun answer(name: String): JsonElement = when (name) {
            "enrollment/connect" -> connect()
            "rights/pull" -> rights()
            "payloads/pull" -> payloads()
            else -> throw error(404, message("No route for POST $PREFIX$TELMETIA$name"))
        }

        fun connect(): JsonElement {
            if (bearer != keys.idToken || body.str("idToken") != keys.idToken ||
                body.str("integrationId") != keys.integrationId
            ) throw error(401, message("Invalid identity token"))
            val deviceId = body.str("deviceId") ?: throw error(400, message("deviceId is required"))
            val userId = "tm-user-${keys.propertyId}"
            data.enrolledDevices[deviceId] = userId
            return JsonObject().apply {
                addProperty("userId", userId)
                addProperty("deviceId", deviceId)
            }
        }

        fun rights(): JsonElement {
            if (bearer != keys.idToken) throw error(401, message("Invalid identity token"))
            val deviceId = body.str("deviceId")
            if (deviceId == null || data.enrolledDevices[deviceId] != body.str("userId")) {
                throw error(403, message("Device is not enrolled"))
            }
            data.rightsFailure?.let { throw error(500, message(it)) }
            return JsonObject().apply {
                add("rights", JsonArray().apply {
                    data.locks.values.filter { it.propertyId == keys.propertyId }.forEach { lock ->
                        add(JsonObject().apply {
                            addProperty("id", lock.rightId)
                            addProperty("name", lock.lockSerialNumber)
                            add("payloadTypes", JsonArray().apply { add("BLE_Platinum") })
                        })
                    }
                })
            }
        }

        fun payloads(): JsonElement {
            if (bearer != keys.accessToken) throw error(401, message("Invalid access token"))
            val lock = data.locks.values.firstOrNull { it.rightId == body.str("rightId") && it.propertyId == keys.propertyId }
                ?: throw error(404, message("Unknown right"))
            val payload = "${lock.lockSerialNumber}:${body.str("deviceId")}"
            data.payloadsIssued.add(lock.readerId)
            return JsonObject().apply {
                add("payloads", JsonArray().apply {
                    add(JsonObject().apply {
                        addProperty("type", "BLE_Platinum")
                        addProperty("data", Base64.getEncoder().encodeToString(payload.toByteArray()))
                    })
                })
            }
        }
    }
}

/** In-memory Kastle and Telmetia data of one stand-in server. */
class KastleData {

    class TelmetiaKeys(
        val propertyId: Int,
        val subscriptionKey: String,
        val integrationId: String,
        val idToken: String,
        val accessToken: String,
    )

    class Lock(
        val readerId: Int,
        val propertyId: Int,
        val lockSerialNumber: String,
        /** AES-128 key (32 hex digits). */
        val tempKey: String,
        /** 96-byte reader tokens (192 hex digits each). */
        val securityTokens: List<String>,
        /** E-mails of the residents who may tour this lock. */
        val residents: MutableSet<String>,
        val rightId: String = UUID.randomUUID().toString(),
    )

    /** SDK security token -> resident e-mail. */
    val securityTokens = LinkedHashMap<String, String>()
    val telmetiaKeys = LinkedHashMap<Int, TelmetiaKeys>()
    val locks = LinkedHashMap<Int, Lock>()
    var gracePeriodMinutes = 10
    var tourValidityMillis = 24L * 60 * 60 * 1000

    /** Touring acknowledgements received, by reader id. */
    val acknowledgements = LinkedHashMap<Int, MutableList<JsonObject>>()
    val monitoring = ArrayList<JsonObject>()
    val digitalCards = ArrayList<JsonObject>()
    /** E-mail -> the registration PIN last "e-mailed" to it (RegistrationPin). */
    val registrationPins = LinkedHashMap<String, String>()

    /** Telmetia device id -> user id. */
    val enrolledDevices = LinkedHashMap<String, String>()
    /** Reader ids whose unlock payload was handed out. */
    val payloadsIssued = ArrayList<Int>()
    /** Set to a message to make rights/pull answer 500 with it. */
    var rightsFailure: String? = null

    fun securityTokenOf(email: String): String? = securityTokens.entries.firstOrNull { it.value == email }?.key

    fun userId(email: String): Long = (securityTokens.values.indexOf(email) + 1).toLong()

    fun cardNumber(email: String): String = (100000 + userId(email)).toString()

    companion object {
        const val SEED_PROPERTY_ID = 1

        fun seeded(): KastleData = KastleData().apply {
            securityTokens[UUID.randomUUID().toString()] = "alice.resident@rise.test"
            securityTokens[UUID.randomUUID().toString()] = "bob.resident@rise.test"
            telmetiaKeys[SEED_PROPERTY_ID] = TelmetiaKeys(SEED_PROPERTY_ID, UUID.randomUUID().toString(),
                UUID.randomUUID().toString(), "id-" + UUID.randomUUID(), "access-" + UUID.randomUUID())
            locks[7] = Lock(7, SEED_PROPERTY_ID, "LSN-0007", hex(16), listOf(hex(96), hex(96)),
                mutableSetOf("alice.resident@rise.test"))
            locks[9] = Lock(9, SEED_PROPERTY_ID, "LSN-0009", hex(16), listOf(hex(96)),
                mutableSetOf("alice.resident@rise.test", "bob.resident@rise.test"))
        }

        private fun hex(bytes: Int): String {
            val random = java.security.SecureRandom()
            return (1..bytes).joinToString("") { "%02x".format(random.nextInt(256)) }
        }
    }
}
