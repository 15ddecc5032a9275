/*
 * Stand-in for the Openpath access cloud (the "Helium" API the Openpath SDK in
 * com.norvevik.mobileaccesscore calls, and the Pulsar lists it pages through) and for the app
 * server's OpenPath endpoints (ServerResidentAPI: api/openpath/users, setup-token, revoke). Part of
 * the stand-in server: StandInServer routes every request under "/api/openpath/" and "/openpath/"
 * here. The Helium endpoint handed to the SDK (the "heliumEndpoint" claim of the setup token) is
 * this server's own base URL + "openpath", so the SDK's calls come back to it.
 *
 * Kept per StandInStore (tests reach it through OpenpathRoutes.dataOf(store)): one org per
 * property with its ACU, doors (entries) and readers; each resident's OpenPath user and the
 * entries the user may open; setup tokens (JWT, one use); provisioned mobile credentials with
 * their API token, certificates (signed from the SDK's CSR by the stand-in CA), NFC data and AWS
 * session; unlock records (the ACU's answer to the signed unlock commands) and feedback. The SDK
 * sends those commands over MQTT to the ACU's topic; no broker stands in here, so they reach
 * "acus/{acu}/notify" only when a test or bridge posts them. Over Wi-Fi the SDK sends unlocks to the
 * ACU's own address (OpenpathAcu, when a test puts the ACU on this machine's network: acuOnWifi).
 *
 * Helium answers: 200 {"data": ...}; errors as {"error", "message", "statusCode"} with that status.
 * App answers: 200 {"code": 200, "msg", "data": {"user_id", "org_id", "token"}}; errors {"msg"}.
 */
package com.garlero.riseliving.standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.asn1.x509.Extension
import org.bouncycastle.asn1.x509.GeneralName
import org.bouncycastle.asn1.x509.GeneralNames
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder
import org.bouncycastle.openssl.PEMParser
import org.bouncycastle.openssl.jcajce.JcaPEMWriter
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder
import org.bouncycastle.pkcs.PKCS10CertificationRequest
import org.bouncycastle.cert.X509CertificateHolder
import org.bouncycastle.cert.X509v3CertificateBuilder
import java.io.StringReader
import java.io.StringWriter
import java.math.BigInteger
import java.security.KeyPair
import java.security.KeyStore
import java.security.PublicKey
import java.security.KeyPairGenerator
import java.security.SecureRandom
import java.security.Signature
import java.security.cert.X509Certificate
import java.security.spec.ECGenParameterSpec
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.WeakHashMap
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

object OpenpathRoutes {

    private const val APP_PREFIX = "/api/openpath/"
    const val HELIUM_PREFIX = "/openpath/"

    private val dataByStore = WeakHashMap<StandInStore, OpenpathData>()

    /** The Openpath data of the server that serves store. */
    fun dataOf(store: StandInStore): OpenpathData = synchronized(dataByStore) {
        dataByStore.getOrPut(store) { OpenpathData() }
    }

    /**
     * The ACU's answer to an unlock the phone sends it over Wi-Fi (OpenpathAcu): the key of the phone's
     * TLS client certificate names the credential; body is {"data": payload}.
     */
    fun acuUnlock(data: OpenpathData, acuId: Int, clientKey: PublicKey, command: String, body: JsonObject,
                  error: (Int, JsonObject) -> RuntimeException): JsonElement = synchronized(data) {
        Helium(data, emptyMap(), body, emptyMap(), error).acuUnlock(acuId.toString(), clientKey, command)
    }

    /** Stops the ACUs (OpenpathAcu) of the server that serves store. */
    fun stopAcus(store: StandInStore) {
        synchronized(dataByStore) { dataByStore[store] }?.let { synchronized(it) { it.stopAcus() } }
    }

    /** The Helium endpoint the setup tokens name: this server's HTTPS base URL (StandInServer.cloudUrl) + "openpath". */
    fun heliumEndpoint(baseUrl: String): String = baseUrl.trimEnd('/') + HELIUM_PREFIX.trimEnd('/')

    /** True for the requests ("METHOD /path") this object answers. */
    operator fun contains(route: String): Boolean {
        val path = route.substringAfter(' ')
        return path.startsWith(APP_PREFIX) || path.startsWith(HELIUM_PREFIX)
    }

    /**
     * Answers one request. account is the app session's account (app endpoints only);
     * error(status, body) makes the exception the server turns into an error answer.
     */
    fun route(
        store: StandInStore,
        access: StandInAccess,
        baseUrl: String,
        method: String,
        path: String,
        query: Map<String, List<String>>,
        headers: Map<String, String>,
        body: JsonObject,
        account: StandInStore.Account?,
        error: (Int, JsonObject) -> RuntimeException,
    ): JsonElement {
        val data = dataOf(store)
        synchronized(data) {
            return if (path.startsWith(APP_PREFIX)) {
                App(store, access, data, heliumEndpoint(baseUrl), account, query, error).answer(method, path.removePrefix(APP_PREFIX))
            } else {
                Helium(data, headers, body, query, error).answer(method, path.removePrefix(HELIUM_PREFIX).split('/'))
            }
        }
    }

    // ---- the app server's OpenPath endpoints ----

    private class App(
        val store: StandInStore,
        val access: StandInAccess,
        val data: OpenpathData,
        val heliumEndpoint: String,
        val account: StandInStore.Account?,
        val query: Map<String, List<String>>,
        val error: (Int, JsonObject) -> RuntimeException,
    ) {
        fun answer(method: String, name: String): JsonElement {
            val caller = account ?: throw error(401, msg("Your session has expired. Please sign in again."))
            if (!access.isEnabled(caller.propertyId, "openpath")) {
                throw error(403, msg("OpenPath is not enabled for your property."))
            }
            if (method != "POST") throw error(404, msg("No route for $method $APP_PREFIX$name"))
            return when (name) {
                "users" -> register(caller)
                "setup-token" -> setupToken(caller)
                "revoke" -> revoke(caller)
                else -> throw error(404, msg("No route for $method $APP_PREFIX$name"))
            }
        }

        /** Creates the resident's OpenPath user (once) and hands out a setup token with it. */
        fun register(caller: StandInStore.Account): JsonElement {
            val user = data.users[caller.id] ?: data.addUser(caller, store.properties[caller.propertyId]?.name ?: caller.propertyId)
            return userAnswer(user, "Your OpenPath account is ready.")
        }

        fun setupToken(caller: StandInStore.Account): JsonElement {
            val user = data.users[caller.id]
                ?: throw error(422, msg("You are not registered with OpenPath yet."))
            if (user.suspended) throw error(403, msg("Your OpenPath access is suspended."))
            return userAnswer(user, null)
        }

        /** Revokes the resident's mobile credentials and setup tokens; the OpenPath user stays. */
        fun revoke(caller: StandInStore.Account): JsonElement {
            val user = data.users[caller.id]
            if (user != null) data.revokeCredentials(user)
            return JsonObject().apply {
                addProperty("code", 200)
                addProperty("msg", "Your OpenPath credential has been revoked.")
            }
        }

        private fun userAnswer(user: OpenpathData.User, message: String?): JsonObject {
            val token = data.issueSetupToken(user, heliumEndpoint, endpointId = query["endpoint_id"]?.firstOrNull())
            return JsonObject().apply {
                addProperty("code", 200)
                if (message != null) addProperty("msg", message)
                add("data", JsonObject().apply {
                    addProperty("user_id", user.id)
                    addProperty("org_id", user.org.id)
                    addProperty("token", token)
                })
            }
        }

        private fun msg(text: String) = JsonObject().apply { addProperty("msg", text) }
    }

    // ---- Helium (and Pulsar) API of the SDK ----

    private class Helium(
        val data: OpenpathData,
        val headers: Map<String, String>,
        val body: JsonObject,
        val query: Map<String, List<String>>,
        val error: (Int, JsonObject) -> RuntimeException,
    ) {
        fun answer(method: String, s: List<String>): JsonElement = when {
            // tokens/setupMobileTokens/{jwt}/validate | use
            method == "POST" && s.size == 4 && s[0] == "tokens" && s[1] == "setupMobileTokens" && s[3] == "validate" -> validate(s[2])
            method == "POST" && s.size == 4 && s[0] == "tokens" && s[1] == "setupMobileTokens" && s[3] == "use" -> use(s[2])
            // orgs/{org}/users/{user}/credentials/{credential}/syncMobile | awsCredentials | unprovisionMobile
            s.size == 7 && s[0] == "orgs" && s[2] == "users" && s[4] == "credentials" -> credentialCall(method, s[1], s[3], s[5], s[6])
            // orgs/{org}/users/{user}/sendFeedback
            method == "POST" && s.size == 5 && s[0] == "orgs" && s[2] == "users" && s[4] == "sendFeedback" -> feedback(s[1], s[3])
            // orgs/{org}/credentials/{credential}/mobiles/{mobile}/entryPermissionTokens | phoneConfigs
            method == "POST" && s.size == 7 && s[0] == "orgs" && s[2] == "credentials" && s[4] == "mobiles" -> pulsar(s[1], s[3], s[5], s[6])
            // acus/{acu}/notify: the signed command message the SDK publishes to the ACU's topic
            method == "POST" && s.size == 3 && s[0] == "acus" && s[2] == "notify" -> acuNotify(s[1])
            else -> throw heliumError(404, "notFound", "No route for $method $HELIUM_PREFIX${s.joinToString("/")}")
        }

        fun validate(jwt: String): JsonElement {
            val token = data.setupTokens[jwt]
            val valid = token != null && !token.used && token.expiresAt > System.currentTimeMillis() &&
                !token.user.suspended
            return wrap(JsonObject().apply { addProperty("isValid", valid) })
        }

        /** Provisions a mobile credential from the SDK's CSR; the setup token is spent. */
        fun use(jwt: String): JsonElement {
            val token = data.setupTokens[jwt]
            if (token == null || token.used || token.expiresAt <= System.currentTimeMillis()) {
                throw heliumError(400, "badRequest", "The setup token is invalid or has been used.")
            }
            if (token.user.suspended) throw heliumError(400, "badRequest", "The user is suspended.")
            val csr = body.get("csr")?.takeIf { it.isJsonPrimitive }?.asString
                ?: throw heliumError(400, "badRequest", "A certificate signing request is required.")
            val credential = try {
                data.provision(token.user, csr)
            } catch (e: Exception) {
                throw heliumError(400, "badRequest", "The certificate signing request is not valid.")
            }
            token.used = true
            val options = options()
            val result = JsonObject()
            result.add("user", userJson(token.user))
            result.add("org", orgJson(token.user.org))
            result.add("environment", JsonObject().apply {
                addProperty("heliumEndpoint", token.heliumEndpoint)
                addProperty("opalEnv", OpenpathData.ENV)
                addProperty("opalRegion", OpenpathData.REGION)
            })
            result.add("credential", credentialJson(credential, "withNfcData" in options))
            result.add("accessToken", JsonObject().apply { addProperty("token", credential.apiToken) })
            result.add("userCert", certJson(credential, "withFullCaChain" in options))
            result.add("userIotCert", iotCertJson(credential))
            result.addProperty("aws", data.iotEndpoint)
            result.addProperty("entryCount", data.entriesOf(token.user).size)
            return wrap(result)
        }

        fun credentialCall(method: String, orgId: String, userId: String, credentialId: String, action: String): JsonElement {
            val credential = authorized(orgId, userId)
            if (credential.id.toString() != credentialId) {
                throw heliumError(400, "badRequest", "Credential not found.")
            }
            return when {
                method == "POST" && action == "syncMobile" -> syncMobile(credential)
                method == "GET" && action == "awsCredentials" -> awsCredentials(credential)
                method == "POST" && action == "unprovisionMobile" -> unprovision(credential)
                else -> throw heliumError(404, "notFound", "No route for $method $action")
            }
        }

        fun syncMobile(credential: OpenpathData.Credential): JsonElement {
            val mobileId = body.get("mobileId")?.takeIf { it.isJsonPrimitive }?.asString?.toIntOrNull()
            if (mobileId != null && mobileId != credential.mobileId) {
                throw heliumError(400, "badRequest", "This credential was provisioned on another device. Please reprovision.")
            }
            body.get("deviceToken")?.takeIf { it.isJsonPrimitive }?.let { credential.deviceToken = it.asString }
            credential.lastSyncAt = System.currentTimeMillis()
            val options = options()
            val result = JsonObject()
            result.add("user", userJson(credential.user))
            if ("withFullCaChain" in options) result.add("userCert", certJson(credential, true))
            if ("withNfcData" in options) result.add("credential", credentialJson(credential, true))
            if ("withUserIotCert" in options) {
                result.add("userIotCert", iotCertJson(credential))
                result.addProperty("aws", data.iotEndpoint)
            }
            return wrap(result)
        }

        /** A fresh AWS session for MQTT, valid for an hour. */
        fun awsCredentials(credential: OpenpathData.Credential): JsonElement {
            val session = data.newAwsSession(credential)
            return wrap(JsonObject().apply {
                addProperty("accessKeyId", session.accessKeyId)
                addProperty("secretAccessKey", session.secretAccessKey)
                addProperty("sessionToken", session.sessionToken)
                addProperty("expiration", iso(session.expiresAt))
                addProperty("atsEndpoint", data.iotEndpoint)
            })
        }

        fun unprovision(credential: OpenpathData.Credential): JsonElement {
            val mobileId = body.get("mobileId")?.takeIf { it.isJsonPrimitive }?.asString?.toIntOrNull()
            if (mobileId != null && mobileId != credential.mobileId) {
                throw heliumError(400, "badRequest", "Mobile not found.")
            }
            credential.revoked = true
            data.apiTokens.remove(credential.apiToken)
            return wrap(JsonObject())
        }

        fun feedback(orgId: String, userId: String): JsonElement {
            val credential = authorized(orgId, userId)
            data.feedback.add(OpenpathData.Feedback(credential.user.opal,
                body.get("subject")?.takeIf { it.isJsonPrimitive }?.asString ?: "",
                body.get("message")?.takeIf { it.isJsonPrimitive }?.asString ?: "",
                body.toString(), System.currentTimeMillis()))
            return wrap(JsonObject())
        }

        /** The ACU phone configs or the entry permission tokens of the credential's user, one page. */
        fun pulsar(orgId: String, credentialId: String, mobileId: String, list: String): JsonElement {
            val credential = credentialForToken()
            if (credential.user.org.id.toString() != orgId || credential.id.toString() != credentialId ||
                credential.mobileId.toString() != mobileId) {
                throw heliumError(400, "badRequest", "Credential not found.")
            }
            val items = JsonArray()
            when (list) {
                "phoneConfigs" -> items.add(JsonObject().apply {
                    addProperty("acuOpal", data.acuOpal(credential.user.org))
                    add("phoneConfig", data.acuConfig(credential.user))
                })
                "entryPermissionTokens" -> items.add(data.acuToken(credential.user))
                else -> throw heliumError(404, "notFound", "No route for $list")
            }
            return JsonObject().apply {
                add("data", items)
                addProperty("totalShardsCount", 1)
                addProperty("nextLinkQueryString", "")
            }
        }

        /**
         * The ACU's side of a cloud command (unlock of an entry or of a reader's entries): the
         * message {"command": "/entries/{id}/unlock", "data": {"certificate", "caChain", "data":
         * payload, "auth"}} as the SDK publishes it. The certificate must be one this cloud issued
         * to a live credential and "auth" the SHA384withECDSA signature of the payload text
         * (backslashes stripped) by its key. Every unlock is recorded, refused ones (403) too.
         */
        fun acuNotify(acuId: String): JsonElement {
            val command = body.get("command")?.takeIf { it.isJsonPrimitive }?.asString
                ?: throw heliumError(400, "badRequest", "A command is required.")
            val message = body.getAsJsonObject("data") ?: throw heliumError(400, "badRequest", "Command data is required.")
            val payload = message.getAsJsonObject("data") ?: throw heliumError(400, "badRequest", "Command data is required.")
            val certificatePem = message.get("certificate")?.takeIf { it.isJsonPrimitive }?.asString ?: ""
            val credential = data.credentials.values.firstOrNull { !it.revoked && it.userCertPem.trim() == certificatePem.trim() }
                ?: throw heliumError(401, "unauthorized", "Unknown or revoked certificate.")
            val signature = message.get("auth")?.takeIf { it.isJsonPrimitive }?.asString ?: ""
            if (!data.verify(credential, payload.toString().replace("\\", ""), signature)) {
                throw heliumError(401, "unauthorized", "Bad command signature.")
            }
            val userOpal = payload.get("userOpal")?.takeIf { it.isJsonPrimitive }?.asString
            if (userOpal != credential.user.opal) throw heliumError(403, "forbidden", "Not allowed for this user.")
            return unlock(credential.user, acuId, command, payload)
        }

        /** The ACU's side of an unlock sent to it over Wi-Fi by the phone whose credential holds clientKey. */
        fun acuUnlock(acuId: String, clientKey: PublicKey, command: String): JsonElement {
            val credential = data.credentials.values.firstOrNull { !it.revoked && data.userKey(it) == clientKey }
                ?: throw heliumError(401, "unauthorized", "Unknown or revoked certificate.")
            val payload = body.getAsJsonObject("data") ?: throw heliumError(400, "badRequest", "Command data is required.")
            return unlock(credential.user, acuId, command, payload)
        }

        /** Records the user's unlock of "/entries/{id}/unlock" or "/readers/{id}/unlock" at the ACU and answers it. */
        private fun unlock(user: OpenpathData.User, acuId: String, command: String, payload: JsonObject): JsonElement {
            if (acuId != user.org.acuId.toString()) throw heliumError(403, "forbidden", "Not allowed for this user.")
            val parts = command.trim('/').split('/')
            if (parts.size != 3 || parts[2] != "unlock" || (parts[0] != "entries" && parts[0] != "readers")) {
                throw heliumError(404, "notFound", "Unknown command $command.")
            }
            val number = parts[1].toIntOrNull() ?: throw heliumError(404, "notFound", "Unknown command $command.")
            val entries = data.entriesOf(user)
            val allowed = if (parts[0] == "entries") entries.any { it.id == number } else entries.any { it.readerId == number }
            data.unlocks.add(OpenpathData.Unlock(user.opal, parts[0], number, allowed, System.currentTimeMillis()))
            if (!allowed) throw heliumError(403, "forbidden", "You do not have access to this door.")
            return wrap(JsonObject().apply {
                add("requestId", payload.get("requestId"))
                addProperty("unlocked", true)
            })
        }

        // The credential whose API token is the Authorization header (sent as is, no scheme).
        private fun credentialForToken(): OpenpathData.Credential {
            val token = headers["authorization"]?.removePrefix("Bearer ")
            val credential = token?.let { data.apiTokens[it] }
                ?: throw heliumError(401, "unauthorized", "Invalid API token.")
            if (credential.revoked) throw heliumError(401, "unauthorized", "Invalid API token.")
            if (credential.user.suspended) throw heliumError(403, "forbidden", "The user is suspended.")
            return credential
        }

        private fun authorized(orgId: String, userId: String): OpenpathData.Credential {
            val credential = credentialForToken()
            if (credential.user.org.id.toString() != orgId || credential.user.id.toString() != userId) {
                throw heliumError(403, "forbidden", "Not allowed for this user.")
            }
            return credential
        }

        private fun options(): Set<String> =
            query["options"].orEmpty().flatMap { it.split(',') }.map { it.trim() }.filter { it.isNotEmpty() }.toSet()

        private fun userJson(user: OpenpathData.User) = JsonObject().apply {
            addProperty("id", user.id)
            addProperty("opal", user.opal)
            addProperty("email", user.email)
            add("org", orgJson(user.org))
        }

        private fun orgJson(org: OpenpathData.Org) = JsonObject().apply {
            addProperty("id", org.id)
            addProperty("name", org.name)
        }

        private fun credentialJson(credential: OpenpathData.Credential, withNfc: Boolean) = JsonObject().apply {
            addProperty("id", credential.id)
            add("mobile", JsonObject().apply {
                addProperty("id", credential.mobileId)
                addProperty("provisionedAt", iso(credential.provisionedAt))
                if (withNfc) {
                    add("nfc", JsonObject().apply {
                        addProperty("appId", credential.nfcAppId)
                        addProperty("appReadKey", credential.nfcReadKey)
                        addProperty("fileNumber", credential.nfcFileNumber)
                        addProperty("fileData", credential.nfcFileData)
                    })
                    addProperty("otpSecret", credential.otpSecret)
                }
            })
        }

        private fun certJson(credential: OpenpathData.Credential, withChain: Boolean) = JsonObject().apply {
            addProperty("certificate", credential.userCertPem)
            if (withChain) {
                add("certChain", JsonArray().apply { add(JsonObject().apply { addProperty("pem", data.caPem) }) })
            }
        }

        private fun iotCertJson(credential: OpenpathData.Credential) = JsonObject().apply {
            addProperty("thingName", credential.thingName)
            addProperty("certificatePem", credential.iotCertPem)
            add("certChain", JsonArray().apply { add(JsonObject().apply { addProperty("pem", data.caPem) }) })
        }

        private fun wrap(value: JsonElement) = JsonObject().apply { add("data", value) }

        private fun heliumError(status: Int, kind: String, message: String): RuntimeException =
            error(status, JsonObject().apply {
                addProperty("error", kind)
                addProperty("message", message)
                addProperty("statusCode", status)
            })
    }

    internal fun iso(millis: Long): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(millis))
}

/** The Openpath cloud's data of one stand-in server (see OpenpathRoutes). */
class OpenpathData {

    class Org(val id: Int, val name: String, val acuId: Int, val entries: MutableList<Entry>)

    /** A door: entry id, the ACU it hangs on and the reader (port 1..n of the ACU) in front of it. */
    class Entry(val id: Int, val name: String, val readerId: Int, val port: Int)

    class User(val id: Int, val accountId: String, val email: String, val org: Org) {
        val opal: String get() = "opal:$ENV:helium:alpha:${org.id}:user:$id"
        /** Entry ids the user may open; null = every entry of the org. */
        var allowedEntryIds: MutableSet<Int>? = null
        var suspended = false
    }

    class SetupToken(val user: User, val heliumEndpoint: String, val endpointId: String?, val expiresAt: Long) {
        var used = false
    }

    class Credential(val id: Int, val user: User, val mobileId: Int, val apiToken: String, val provisionedAt: Long,
                     val userCertPem: String, val iotCertPem: String, val thingName: String,
                     val nfcAppId: String, val nfcReadKey: String, val nfcFileNumber: Int, val nfcFileData: String,
                     val otpSecret: String) {
        var revoked = false
        var deviceToken: String? = null
        var lastSyncAt = 0L
    }

    class AwsSession(val accessKeyId: String, val secretAccessKey: String, val sessionToken: String, val expiresAt: Long)

    class Unlock(val userOpal: String, val kind: String, val id: Int, val allowed: Boolean, val at: Long)

    class Feedback(val userOpal: String, val subject: String, val message: String, val body: String, val at: Long)

    private val random = SecureRandom()
    private var nextId = 100

    /** Org per property id (made on the first registration at the property). */
    val orgs = LinkedHashMap<String, Org>()
    /** OpenPath user per app account id. */
    val users = LinkedHashMap<String, User>()
    val setupTokens = LinkedHashMap<String, SetupToken>()
    val credentials = LinkedHashMap<Int, Credential>()
    val apiTokens = LinkedHashMap<String, Credential>()
    val awsSessions = ArrayList<AwsSession>()
    val unlocks = ArrayList<Unlock>()
    val feedback = ArrayList<Feedback>()
    var setupTokenLifetimeMillis = 24L * 60 * 60 * 1000

    /**
     * The AWS IoT endpoint (MQTT) named to the SDK: this machine, where no broker stands in for it, so the
     * SDK's MQTT connection is refused and nothing leaves the loopback address.
     */
    var iotEndpoint = "127.0.0.1"

    /** Set by a test: each org's ACU listens on this machine (OpenpathAcu) and its phone config carries the address. */
    var acuOnWifi = false
    private val acus = LinkedHashMap<Int, OpenpathAcu>()

    fun stopAcus() = acus.values.forEach { it.stop() }

    private val jwtSecret = ByteArray(32).also { random.nextBytes(it) }
    private val caKeys: KeyPair = KeyPairGenerator.getInstance("EC").apply {
        initialize(ECGenParameterSpec("secp384r1"), random)
    }.generateKeyPair()
    private val caName = X500Name("CN=Stand-in Openpath CA,O=Stand-in")
    private val caCert: X509Certificate = run {
        val now = System.currentTimeMillis()
        val builder = JcaX509v3CertificateBuilder(caName, BigInteger.valueOf(1), Date(now - 60_000),
            Date(now + 20L * 365 * 24 * 60 * 60 * 1000), caName, caKeys.public)
        JcaX509CertificateConverter().getCertificate(
            builder.build(JcaContentSignerBuilder("SHA384withECDSA").build(caKeys.private)))
    }
    val caPem: String = pem(caCert)

    fun newId(): Int = ++nextId

    /** The org of a property, seeded with one ACU and two doors. */
    fun orgFor(propertyId: String, propertyName: String): Org = orgs.getOrPut(propertyId) {
        val port = 1
        val entries = mutableListOf(
            Entry(newId(), "Main Entrance", newId(), port),
            Entry(newId(), "Garage Gate", newId(), port + 1),
        )
        Org(newId(), propertyName, newId(), entries)
    }

    fun addUser(account: StandInStore.Account, propertyName: String): User {
        val user = User(newId(), account.id, account.email, orgFor(account.propertyId, propertyName))
        users[account.id] = user
        return user
    }

    fun entriesOf(user: User): List<Entry> {
        val allowed = user.allowedEntryIds
        return user.org.entries.filter { allowed == null || it.id in allowed }
    }

    /** A setup token: a JWT (HS256) naming the user, the e-mail and the Helium endpoint. */
    fun issueSetupToken(user: User, heliumEndpoint: String, endpointId: String?): String {
        val now = System.currentTimeMillis()
        val header = JsonObject().apply { addProperty("alg", "HS256"); addProperty("typ", "JWT") }
        val claims = JsonObject().apply {
            addProperty("userOpal", user.opal)
            addProperty("email", user.email)
            addProperty("heliumEndpoint", heliumEndpoint)
            addProperty("iat", now / 1000)
            addProperty("exp", (now + setupTokenLifetimeMillis) / 1000)
            addProperty("jti", token(12))
        }
        val unsigned = base64Url(header.toString().toByteArray()) + "." + base64Url(claims.toString().toByteArray())
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(jwtSecret, "HmacSHA256")) }
        val jwt = unsigned + "." + base64Url(mac.doFinal(unsigned.toByteArray()))
        setupTokens[jwt] = SetupToken(user, heliumEndpoint, endpointId, now + setupTokenLifetimeMillis)
        return jwt
    }

    /**
     * A mobile credential for the user: certificates for the CSR's key (user and IoT), an API
     * token and the NFC application. Earlier credentials of the user are revoked (one phone).
     */
    fun provision(user: User, csrPem: String): Credential {
        val csr = PEMParser(StringReader(csrPem)).use { it.readObject() } as PKCS10CertificationRequest
        revokeCredentials(user, keepSetupTokens = true)
        val id = newId()
        val credential = Credential(
            id = id, user = user, mobileId = newId(), apiToken = token(32), provisionedAt = System.currentTimeMillis(),
            userCertPem = pem(sign(csr, csr.subject)),
            iotCertPem = pem(sign(csr, X500Name("CN=${user.opal.replace(':', '-')}-iot,O=Stand-in"))),
            thingName = "standin-thing-${user.org.id}-${user.id}",
            nfcAppId = "%06X".format(random.nextInt(0xFFFFFF) + 1),
            nfcReadKey = hex(ByteArray(16).also { random.nextBytes(it) }),
            nfcFileNumber = 1,
            nfcFileData = hex("${user.org.id}:${user.id}:$id".toByteArray()),
            otpSecret = hex(ByteArray(20).also { random.nextBytes(it) }),
        )
        credentials[id] = credential
        apiTokens[credential.apiToken] = credential
        return credential
    }

    fun revokeCredentials(user: User, keepSetupTokens: Boolean = false) {
        credentials.values.filter { it.user === user && !it.revoked }.forEach {
            it.revoked = true
            apiTokens.remove(it.apiToken)
        }
        if (!keepSetupTokens) setupTokens.values.filter { it.user === user }.forEach { it.used = true }
    }

    /** The public key of the credential's user certificate. */
    fun userKey(credential: Credential): PublicKey = JcaX509CertificateConverter().getCertificate(
        PEMParser(StringReader(credential.userCertPem)).use { it.readObject() } as X509CertificateHolder).publicKey

    /** Checks a Base64 SHA384withECDSA signature of text by the key of the credential's certificate. */
    fun verify(credential: Credential, text: String, signatureBase64: String): Boolean = try {
        Signature.getInstance("SHA384withECDSA").run {
            initVerify(userKey(credential))
            update(text.toByteArray(Charsets.UTF_8))
            verify(Base64.getDecoder().decode(signatureBase64))
        }
    } catch (e: Exception) {
        false
    }

    fun newAwsSession(credential: Credential): AwsSession {
        val session = AwsSession("ASIA" + hex(ByteArray(8).also { random.nextBytes(it) }).uppercase(),
            token(30), token(48), System.currentTimeMillis() + 60L * 60 * 1000)
        awsSessions.add(session)
        return session
    }

    /** The phone config of the org's ACU: the user's doors and their readers. */
    fun acuConfig(user: User): JsonObject {
        val org = user.org
        val entries = JsonObject()
        val readers = JsonObject()
        org.entries.forEach { entry ->
            entries.add(entry.id.toString(), JsonObject().apply {
                addProperty("name", entry.name)
                addProperty("defaultEntryState", "locked")
                addProperty("color", "#1E88E5")
                add("readerPortNumbers", JsonArray().apply { add(entry.port) })
                add("cameraIds", JsonArray())
            })
            readers.add(entry.port.toString(), JsonObject().apply {
                addProperty("readerId", entry.readerId)
                addProperty("name", entry.name + " Reader")
            })
        }
        return JsonObject().apply {
            addProperty("acuId", org.acuId)
            if (acuOnWifi) addProperty("ipv4Address", acus.getOrPut(org.acuId) { OpenpathAcu(this@OpenpathData, org) }.address)
            addProperty("created_ts", 1.0)
            add("org", JsonObject().apply { addProperty("id", org.id); addProperty("name", org.name) })
            add("entryId", entries)
            // The doors' one state: locked, opened by a mobile credential over Bluetooth (touch) or the cloud.
            add("entryStates", JsonArray().apply {
                add(JsonObject().apply {
                    addProperty("code", "locked")
                    addProperty("isLocked", true)
                    add("triggerMethodCodes", JsonArray().apply { add("mobile:ble:touch"); add("mobile:cloud:button") })
                })
            })
            add("reader", JsonObject().apply { add("portNumber", readers) })
        }
    }

    fun acuOpal(org: Org): String = "opal:$ENV:helium:alpha:${org.id}:acu:${org.acuId}"

    /** The user's entry permission token of the org's ACU: one unlock command per allowed entry. */
    fun acuToken(user: User): JsonObject {
        val org = user.org
        val commands = JsonArray()
        entriesOf(user).forEach { entry ->
            commands.add(JsonObject().apply { addProperty("entryOpal", "opal:$ENV:helium:alpha:${org.id}:entry:${entry.id}") })
        }
        return JsonObject().apply {
            addProperty("acuOpal", acuOpal(org))
            add("token", JsonObject().apply {
                add("time", JsonObject().apply { addProperty("issue", (System.currentTimeMillis() / 1000).toDouble()) })
                add("command", commands)
                addProperty("userOpal", user.opal)
            })
        }
    }

    /** The ACU's key and certificate from the CA, for the host name the SDK expects of it and its address (password: none). */
    fun acuKeyStore(org: Org, address: String): KeyStore = serverKeyStore("acu${org.acuId}.org${org.id}.$ENV.openpath.local", address)

    /** The TLS of the cloud's API (Helium) at this address: its certificate from the CA. */
    fun cloudTls(address: String): SSLContext {
        val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply {
            init(serverKeyStore("helium.$ENV.openpath.local", address), CharArray(0))
        }
        return SSLContext.getInstance("TLS").apply { init(keys.keyManagers, null, random) }
    }

    /** A client's TLS that trusts the CA: the phone's trust of the cloud's certificate. */
    fun trustingClientTls(): SSLContext {
        val trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply {
            init(KeyStore.getInstance("PKCS12").apply { load(null, null); setCertificateEntry("ca", caCert) })
        }
        return SSLContext.getInstance("TLS").apply { init(null, trust.trustManagers, random) }
    }

    /** A server's key and certificate from the CA, for its host name and address (password: none). */
    private fun serverKeyStore(hostName: String, address: String): KeyStore {
        val keys = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1"), random) }.generateKeyPair()
        val now = System.currentTimeMillis()
        val builder = JcaX509v3CertificateBuilder(caName, BigInteger.valueOf(newId().toLong()), Date(now - 60_000),
            Date(now + 365L * 24 * 60 * 60 * 1000), X500Name("CN=$hostName"), keys.public)
            .addExtension(Extension.subjectAlternativeName, false, GeneralNames(GeneralName(GeneralName.iPAddress, address)))
        val certificate = JcaX509CertificateConverter().getCertificate(
            builder.build(JcaContentSignerBuilder("SHA384withECDSA").build(caKeys.private)))
        return KeyStore.getInstance("PKCS12").apply {
            load(null, null)
            setKeyEntry("server", keys.private, CharArray(0), arrayOf(certificate, caCert))
        }
    }

    private fun sign(csr: PKCS10CertificationRequest, subject: X500Name): X509Certificate {
        val now = System.currentTimeMillis()
        val builder = X509v3CertificateBuilder(caName, BigInteger.valueOf(newId().toLong()), Date(now - 60_000),
            Date(now + 365L * 24 * 60 * 60 * 1000), subject, csr.subjectPublicKeyInfo)
        return JcaX509CertificateConverter().getCertificate(
            builder.build(JcaContentSignerBuilder("SHA384withECDSA").build(caKeys.private)))
    }

    private fun pem(certificate: X509Certificate): String {
        val out = StringWriter()
        JcaPEMWriter(out).use { it.writeObject(certificate) }
        return out.toString()
    }

    private fun token(bytes: Int): String = base64Url(ByteArray(bytes).also { random.nextBytes(it) })

    private fun base64Url(bytes: ByteArray): String = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)

    private fun hex(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }

    companion object {
        const val ENV = "dev"
        const val REGION = "us-east-1"
    }
}
