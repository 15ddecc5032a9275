/*
 * Stand-in for the app's back end (the Rise Living server), which cannot be had here: the
 * in-memory data and rules behind StandInServer. Accounts (residents, staff, property managers)
 * with salted password hashes, sessions (bearer tokens), properties with units, assignment groups,
 * concierge services and the devices' push tokens.
 */
package com.garlero.riseliving.standin.server

import java.security.MessageDigest
import java.security.SecureRandom
import java.util.concurrent.atomic.AtomicLong

class StandInStore {

    class Property(
        val id: String,
        val name: String,
        val city: String,
        val timezone: String,
        val phoneNo: String,
    ) {
        /** Whether the work orders have their emergency tab (property_data.enable_emergency_work_orders). */
        var enableEmergencyWorkOrders: Boolean = false
        /** Whether staff put its work orders on hold (property_data.is_on_hold_work_order_status_enabled). */
        var isOnHoldWorkOrderStatusEnabled: Boolean = false
    }

    class Unit(
        val id: String,
        val propertyId: String,
        val unitNumber: String,
        var status: Boolean = true,
        var updatedAt: Long = 0,
    )

    class Account(
        val id: String,
        var firstname: String,
        var lastname: String,
        val email: String,
        var phoneNo: String?,
        /** "2" property manager, "3" staff, "4" resident. */
        val userTypeId: String,
        /** The resident's property, or the staff user's first associated property. */
        val propertyId: String,
        val unitsId: String?,
        val associatedPropertyIds: List<String>,
        var salt: ByteArray,
        var passwordHash: ByteArray,
        var status: Boolean = true,
        var isDeleted: Boolean = false,
        var workOrderStaff: Boolean = false,
        var updatedAt: Long = 0,
        val deviceTokens: MutableSet<String> = LinkedHashSet(),
    ) {
        val displayName: String
            get() = "$firstname $lastname".trim()
    }

    class Session(val token: String, val refreshToken: String, val accountId: String, val expiresAt: Long)

    class AssignmentGroup(val id: String, val name: String, val propertyId: String)

    class Service(val id: String, val propertyId: String, val name: String, val description: String)

    private val random = SecureRandom()
    private val ids = AtomicLong(1000)

    /** Server clock in seconds; tests may move it. */
    @Volatile
    var clock: () -> Long = { System.currentTimeMillis() / 1000 }

    /**
     * Lowest app version the server accepts at home check; null accepts every version. A lower
     * version gets the "app_update_require" answer.
     */
    @Volatile
    var requiredAppVersion: String? = null

    /**
     * Latest app version in the store; null when none is known. A lower version gets
     * "app_update_available" at home check.
     */
    @Volatile
    var latestAppVersion: String? = null

    /** Link the upgrade answers point at. */
    var playStoreUrl: String = "https://play.google.com/store/apps/details?id=com.garlero.riseliving"

    /** Lifetime of a bearer token in seconds. */
    var tokenLifetimeSeconds: Long = 24 * 60 * 60

    val properties = LinkedHashMap<String, Property>()
    val units = LinkedHashMap<String, Unit>()
    val accounts = LinkedHashMap<String, Account>()
    val assignmentGroups = LinkedHashMap<String, AssignmentGroup>()
    val services = LinkedHashMap<String, Service>()
    private val sessions = HashMap<String, Session>()
    private val resetCodes = HashMap<String, String>()

    fun newId(prefix: String): String = prefix + ids.incrementAndGet()

    @Synchronized
    fun addProperty(id: String, name: String, city: String, timezone: String, phoneNo: String): Property {
        val property = Property(id, name, city, timezone, phoneNo)
        properties[id] = property
        return property
    }

    @Synchronized
    fun addUnit(id: String, propertyId: String, unitNumber: String): Unit {
        val unit = Unit(id, propertyId, unitNumber, updatedAt = clock())
        units[id] = unit
        return unit
    }

    @Synchronized
    fun addAccount(
        id: String,
        firstname: String,
        lastname: String,
        email: String,
        password: String,
        userTypeId: String,
        propertyId: String,
        unitsId: String? = null,
        associatedPropertyIds: List<String> = listOf(propertyId),
        phoneNo: String? = null,
        workOrderStaff: Boolean = false,
    ): Account {
        val salt = ByteArray(16).also { random.nextBytes(it) }
        val account = Account(
            id, firstname, lastname, email.lowercase(), phoneNo, userTypeId, propertyId, unitsId,
            associatedPropertyIds, salt, hash(salt, password), workOrderStaff = workOrderStaff, updatedAt = clock()
        )
        accounts[id] = account
        return account
    }

    fun findByEmail(email: String?): Account? {
        if (email == null) return null
        val wanted = email.trim().lowercase()
        return synchronized(this) { accounts.values.firstOrNull { it.email == wanted && !it.isDeleted } }
    }

    fun checkPassword(account: Account, password: String?): Boolean {
        if (password == null) return false
        return MessageDigest.isEqual(account.passwordHash, hash(account.salt, password))
    }

    @Synchronized
    fun setPassword(account: Account, password: String) {
        account.salt = ByteArray(16).also { random.nextBytes(it) }
        account.passwordHash = hash(account.salt, password)
        account.updatedAt = clock()
    }

    /** Signs the account in: a new bearer token and refresh token. */
    @Synchronized
    fun openSession(account: Account): Session {
        val session = Session(randomToken(), randomToken(), account.id, clock() + tokenLifetimeSeconds)
        sessions[session.token] = session
        return session
    }

    /** The account of a live session, from an "Authorization: Bearer ..." header value. */
    @Synchronized
    fun accountForAuthorization(authorization: String?): Account? {
        if (authorization == null || !authorization.startsWith("Bearer ")) return null
        val session = sessions[authorization.removePrefix("Bearer ").trim()] ?: return null
        if (session.expiresAt <= clock()) {
            sessions.remove(session.token)
            return null
        }
        return accounts[session.accountId]?.takeIf { it.status && !it.isDeleted }
    }

    /** Signs out: the session of an "Authorization: Bearer ..." header value ends. */
    @Synchronized
    fun closeSession(authorization: String?): Boolean {
        val session = sessionFor(authorization) ?: return false
        sessions.remove(session.token)
        return true
    }

    @Synchronized
    fun sessionFor(authorization: String?): Session? {
        if (authorization == null || !authorization.startsWith("Bearer ")) return null
        return sessions[authorization.removePrefix("Bearer ").trim()]
    }

    /** A one-time code for the password-reset link sent by e-mail. */
    @Synchronized
    fun issueResetCode(email: String): String? {
        val account = findByEmail(email) ?: return null
        val code = randomToken()
        resetCodes[code] = account.id
        return code
    }

    /** Reset codes sent by forgot-password, by e-mail address (the last one per address). */
    val sentResetCodes = HashMap<String, String>()

    @Synchronized
    fun consumeResetCode(code: String?): Account? {
        if (code == null) return null
        val accountId = resetCodes.remove(code) ?: return null
        return accounts[accountId]
    }

    @Synchronized
    fun registerDeviceToken(account: Account, deviceToken: String?) {
        if (!deviceToken.isNullOrEmpty()) account.deviceTokens.add(deviceToken)
    }

    /** Accounts a contact-list query may see: the caller's properties only. */
    @Synchronized
    fun visiblePropertyIds(caller: Account): Set<String> =
        if (caller.userTypeId == USER_TYPE_RESIDENT) setOf(caller.propertyId) else caller.associatedPropertyIds.toSet()

    @Synchronized
    fun accountsSnapshot(): List<Account> = accounts.values.toList()

    @Synchronized
    fun unitsSnapshot(): List<Unit> = units.values.toList()

    private fun randomToken(): String {
        val bytes = ByteArray(24)
        random.nextBytes(bytes)
        return bytes.joinToString("") { "%02x".format(it) }
    }

    private fun hash(salt: ByteArray, password: String): ByteArray {
        val digest = MessageDigest.getInstance("SHA-256")
        digest.update(salt)
        return digest.digest(password.toByteArray(Charsets.UTF_8))
    }

    companion object {
        const val USER_TYPE_PM = "2"
        const val USER_TYPE_STAFF = "3"
        const val USER_TYPE_RESIDENT = "4"

        const val SEED_PROPERTY_ID = "prop-1"
        const val RESIDENT_PASSWORD = "Resident123!"
        const val STAFF_PASSWORD = "Staff123!"

        /**
         * One property ("Rise Tower") with three units, two residents, one staff user and its
         * property manager: alice.resident@rise.test and bob.resident@rise.test (password
         * Resident123!, units 101 and 102), sam.staff@rise.test (password Staff123!, work-order
         * staff), paula.manager@rise.test (password Staff123!).
         */
        fun seeded(): StandInStore {
            val store = StandInStore()
            store.addProperty(SEED_PROPERTY_ID, "Rise Tower", "Austin", "America/Chicago", "+15125550100")
            store.addUnit("unit-101", SEED_PROPERTY_ID, "101")
            store.addUnit("unit-102", SEED_PROPERTY_ID, "102")
            store.addUnit("unit-201", SEED_PROPERTY_ID, "201")
            store.addAccount(
                "user-alice", "Alice", "Moreno", "alice.resident@rise.test", RESIDENT_PASSWORD,
                USER_TYPE_RESIDENT, SEED_PROPERTY_ID, unitsId = "unit-101", phoneNo = "+15125550101"
            )
            store.addAccount(
                "user-bob", "Bob", "Fischer", "bob.resident@rise.test", RESIDENT_PASSWORD,
                USER_TYPE_RESIDENT, SEED_PROPERTY_ID, unitsId = "unit-102", phoneNo = "+15125550102"
            )
            store.addAccount(
                "user-sam", "Sam", "Okafor", "sam.staff@rise.test", STAFF_PASSWORD,
                USER_TYPE_STAFF, SEED_PROPERTY_ID, phoneNo = "+15125550103", workOrderStaff = true
            )
            store.addAccount(
                "user-paula", "Paula", "Reyes", "paula.manager@rise.test", STAFF_PASSWORD,
                USER_TYPE_PM, SEED_PROPERTY_ID, phoneNo = "+15125550104"
            )
            store.assignmentGroups["group-maint"] = AssignmentGroup("group-maint", "Maintenance", SEED_PROPERTY_ID)
            store.assignmentGroups["group-front"] = AssignmentGroup("group-front", "Front Desk", SEED_PROPERTY_ID)
            store.services["service-valet"] = Service(
                "service-valet", SEED_PROPERTY_ID, "Valet", "Request your car from the garage."
            )
            store.services["service-cleaning"] = Service(
                "service-cleaning", SEED_PROPERTY_ID, "Housekeeping", "Book a cleaning of your unit."
            )
            return store
        }
    }
}
