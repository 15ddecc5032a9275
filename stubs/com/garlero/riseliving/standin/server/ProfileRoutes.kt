/*
 * Stand-in for the app server's profile endpoints (part of the stand-in server; StandInServer
 * routes the requests named in ROUTES here): sign out, the user's QR code and package pin code,
 * editing the user's name and phone, the user's language, the notification settings (which
 * categories the user has switched off) and the user's notification list. Real logic over
 * in-memory data kept per StandInStore; the home check and sign-in answers carry the stored
 * settings through addUserSettings. Tests reach the data through ProfileRoutes.dataOf(store).
 *
 * Errors: 401 {"msg"} without a valid bearer token, 422 {"msg"} for a missing or unknown value.
 */
package com.garlero.riseliving.standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.security.SecureRandom
import java.util.WeakHashMap

object ProfileRoutes {

    /** The languages the app offers (LocaleHelper): English and Spanish. */
    val SUPPORTED_LOCALES = setOf("en", "es")

    class Notification(
        val id: String,
        val title: String,
        val message: String,
        val type: String,
        val createdAt: Long,
        var isRead: Boolean = false,
    )

    /** Per account: the switched-off categories, the locale, QR code, pin code and notifications. */
    class ProfileData {
        val disallowedNotifications = HashMap<String, List<String>>()
        val locales = HashMap<String, String>()
        val qrCodes = HashMap<String, String>()
        val pinCodes = HashMap<String, String>()
        val notifications = HashMap<String, MutableList<Notification>>()
    }

    private val ROUTES = setOf(
        "POST /api/logout",
        "GET /api/users/qr-code",
        "POST /api/users/package-pin-code",
        "POST /api/users/profile",
        "POST /api/users/change-language",
        "POST /api/users/notification-settings",
        "GET /api/notifications",
    )

    private val dataByStore = WeakHashMap<StandInStore, ProfileData>()

    private val random = SecureRandom()

    /** The profile data of the server that serves store (seeded on first use). */
    fun dataOf(store: StandInStore): ProfileData = synchronized(dataByStore) {
        dataByStore.getOrPut(store) { seeded(store) }
    }

    /** Each resident starts with a welcome notification and one for a package at the front desk. */
    private fun seeded(store: StandInStore): ProfileData {
        val data = ProfileData()
        val now = store.clock()
        store.accountsSnapshot().filter { it.userTypeId == StandInStore.USER_TYPE_RESIDENT }.forEach { account ->
            val property = synchronized(store) { store.properties[account.propertyId]?.name } ?: "your building"
            data.notifications[account.id] = mutableListOf(
                Notification(store.newId("notification-"), "New package", "A package is waiting for you at the front desk.", "pckg", now - 3600),
                Notification(store.newId("notification-"), "Welcome", "Welcome to $property.", "gnrl", now - 86400),
            )
        }
        return data
    }

    /** True for the requests ("METHOD /path") this object answers. */
    operator fun contains(route: String): Boolean = route in ROUTES

    /** The stored settings in a users_data answer: disallowed_notifications and user_locale. */
    fun addUserSettings(store: StandInStore, accountId: String, json: JsonObject) {
        val data = dataOf(store)
        synchronized(data) {
            val disallowed = JsonArray()
            data.disallowedNotifications[accountId].orEmpty().forEach { id ->
                disallowed.add(JsonObject().apply { addProperty("service_category_id", id) })
            }
            json.add("disallowed_notifications", disallowed)
            data.locales[accountId]?.let { json.addProperty("user_locale", it) }
        }
    }

    /** Adds a notification to the account's list (what a push would have told the user). */
    fun notify(store: StandInStore, accountId: String, title: String, message: String, type: String): Notification {
        val data = dataOf(store)
        synchronized(data) {
            val notification = Notification(store.newId("notification-"), title, message, type, store.clock())
            data.notifications.getOrPut(accountId) { ArrayList() }.add(0, notification)
            return notification
        }
    }

    fun route(
        store: StandInStore,
        method: String,
        path: String,
        query: Map<String, List<String>>,
        body: JsonObject,
        authorization: String?,
        error: (Int, JsonObject) -> RuntimeException,
    ): JsonElement {
        val account = signedIn(store.accountForAuthorization(authorization), error)
        val data = dataOf(store)
        synchronized(data) {
            return when ("$method $path") {
                "POST /api/logout" -> {
                    store.closeSession(authorization)
                    codeMessage("You have been signed out.")
                }
                "GET /api/users/qr-code" -> {
                    val code = data.qrCodes.getOrPut(account.id) { "RISE-${account.id}-${digits(10)}" }
                    JsonObject().apply {
                        addProperty("code", 200)
                        addProperty("user_id", account.id)
                        addProperty("qr_code", code)
                    }
                }
                "POST /api/users/package-pin-code" -> {
                    var pin = digits(6)
                    while (pin == data.pinCodes[account.id]) pin = digits(6)
                    data.pinCodes[account.id] = pin
                    codeMessage("Your pin code has been reset.").apply { addProperty("pin_code", pin) }
                }
                "POST /api/users/profile" -> updateProfile(store, account, body, error)
                "POST /api/users/change-language" -> {
                    val locale = body.str("locale")?.lowercase()
                    if (locale == null || locale !in SUPPORTED_LOCALES) {
                        throw error(422, message("This language is not available."))
                    }
                    data.locales[account.id] = locale
                    codeMessage("Your language has been updated.").apply {
                        add("data", JsonObject().apply { addProperty("locale", locale) })
                    }
                }
                "POST /api/users/notification-settings" -> {
                    val userId = body.str("user_id")
                    if (userId != null && userId != account.id) {
                        throw error(403, message("You can only change your own notification settings."))
                    }
                    val settings = body.get("notification_settings")
                        ?.takeIf { it.isJsonArray }?.asJsonArray
                        ?: throw error(422, message("The notification settings are required."))
                    data.disallowedNotifications[account.id] = settings
                        .mapNotNull { it.takeIf { e -> e.isJsonObject }?.asJsonObject?.str("service_category_id") }
                        .distinct()
                    codeMessage("Your notification settings have been saved.")
                }
                "GET /api/notifications" -> notificationsPage(data, account.id, query)
                else -> throw error(404, message("No route for $method $path"))
            }
        }
    }

    private fun updateProfile(
        store: StandInStore,
        account: StandInStore.Account,
        body: JsonObject,
        error: (Int, JsonObject) -> RuntimeException,
    ): JsonElement {
        val firstname = body.str("firstname")?.trim()
        val lastname = body.str("lastname")?.trim()
        if (firstname.isNullOrEmpty() || lastname.isNullOrEmpty()) {
            throw error(422, message("The first and last name are required."))
        }
        synchronized(store) {
            account.firstname = firstname
            account.lastname = lastname
            account.phoneNo = body.str("phone_no")?.trim()?.takeIf { it.isNotEmpty() }
            account.updatedAt = store.clock()
        }
        return codeMessage("Your profile has been updated.")
    }

    /** Newest first, paged by page (from 1) and limit (default 20). */
    private fun notificationsPage(data: ProfileData, accountId: String, query: Map<String, List<String>>): JsonElement {
        val all = data.notifications[accountId].orEmpty()
        val limit = query["limit"]?.firstOrNull()?.toIntOrNull()?.takeIf { it > 0 } ?: 20
        val page = query["page"]?.firstOrNull()?.toIntOrNull()?.takeIf { it > 0 } ?: 1
        val from = ((page - 1).toLong() * limit).coerceAtMost(all.size.toLong()).toInt()
        val to = (from + limit).coerceAtMost(all.size)
        val rows = JsonArray()
        all.subList(from, to).forEach { n ->
            rows.add(JsonObject().apply {
                addProperty("id", n.id)
                addProperty("title", n.title)
                addProperty("message", n.message)
                addProperty("type", n.type)
                addProperty("created_at", n.createdAt)
                addProperty("is_read", n.isRead)
            })
        }
        return JsonObject().apply {
            addProperty("code", 200)
            add("data", JsonObject().apply {
                add("result", rows)
                addProperty("count", all.size)
                addProperty("page", page)
                addProperty("has_more", to < all.size)
            })
        }
    }

    private fun digits(count: Int): String = buildString { repeat(count) { append(random.nextInt(10)) } }

    private fun codeMessage(text: String): JsonObject = JsonObject().apply {
        addProperty("code", 200)
        addProperty("msg", text)
        addProperty("message", text)
    }

    private fun JsonObject.str(name: String): String? =
        get(name)?.takeIf { it.isJsonPrimitive }?.asString
}
