/*
 * Stand-in for the home screens' part of the app's back end: the resident home page (property
 * name, cover, unit), the resident home feed (the property's news posts, newest first), the staff
 * home's counts (the user's open tasks, from TaskRoutes' data), and the features (services) each property offers to its
 * residents and staff, which sign-in and home check hand out in users_data.services. Part of the
 * stand-in server: StandInServer routes the requests of PATHS here. Real logic over in-memory
 * data kept per StandInStore; tests reach it through HomeRoutes.dataOf(store).
 *
 * Errors: 401 {"msg"} without a valid session (StandInServer's answer), 403 {"msg"} for a resident
 * call by staff.
 */
package com.garlero.riseliving.standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.util.WeakHashMap

object HomeRoutes {

    private val PATHS = setOf("GET /api/home-page", "GET /api/home-feed", "GET /api/notifications/count")

    class Feature(val id: String, val slug: String, val name: String, var status: Boolean = true)

    class NewsPost(
        val id: String,
        val propertyId: String,
        val title: String,
        val description: String,
        /** Seconds of the server clock. */
        val createdAt: Long,
        val feedImageUrl: String? = null,
        /** 1 when the property management posted it. */
        val userTypeId: Int = 1,
    )

    class HomeData {
        /** Features by property: those of residents and those of staff. */
        val residentFeatures = LinkedHashMap<String, MutableList<Feature>>()
        val staffFeatures = LinkedHashMap<String, MutableList<Feature>>()
        val covers = LinkedHashMap<String, String>()
        val news = ArrayList<NewsPost>()

        companion object {
            fun seeded(store: StandInStore): HomeData {
                val data = HomeData()
                val now = store.clock()
                data.residentFeatures["prop-1"] = mutableListOf(
                    Feature("svc-pckg", "pckg", "Packages"),
                    Feature("svc-rsvt", "rsvt", "Reservations"),
                    Feature("svc-wo", "wo", "Work Orders"),
                    // Gives the work orders their normal tab (WorkOrderFragment reads it).
                    Feature("svc-nwo", "nwo", "Normal Work Orders"),
                    Feature("svc-bgfd", "bgfd", "Visitors"),
                    Feature("svc-events", "events", "Events"),
                    Feature("svc-mob-access-key", "mob_access_key", "Door Access"),
                    Feature("svc-pay", "pay", "Payments"),
                    // Gives the community tab its marketplace page (CommunityFragment reads it).
                    Feature("svc-mrktplc", "mrktplc", "Marketplace"),
                    Feature("svc-cl", "cl", "Valet"),
                    Feature("svc-assignments", "assignments", "Assignments"),
                    Feature("svc-form", "form", "Forms"),
                )
                data.staffFeatures["prop-1"] = mutableListOf(
                    Feature("svc-staff-pckg", "pckg", "Packages"),
                    Feature("svc-staff-wo", "wo", "Work Orders"),
                    Feature("svc-staff-tasks", "tasks", "Tasks"),
                    Feature("svc-staff-nwo", "nwo", "Normal Work Orders"),
                    Feature("svc-staff-bgfd", "bgfd", "Visitors"),
                    Feature("svc-staff-rsvt", "rsvt", "Reservations"),
                    Feature("svc-staff-mob-access-key", "mob_access_key", "Door Access"),
                    Feature("svc-staff-cl", "cl", "Valet"),
                    Feature("svc-staff-actl", "actl", "Activities"),
                    Feature("svc-staff-assignments", "assignments", "Assignments"),
                    Feature("svc-staff-contacts", "contacts", "Contacts"),
                )
                data.covers["prop-1"] = "rise_tower_cover.png"
                data.news += NewsPost("news-1", "prop-1", "Welcome to Rise Tower",
                    "The lobby is open around the clock. Say hello to the front desk team.", now - 3 * 86400)
                data.news += NewsPost("news-2", "prop-1", "Pool maintenance",
                    "The rooftop pool is closed on Friday from 8 am to noon for maintenance.", now - 86400)
                data.news += NewsPost("news-3", "prop-1", "Summer barbecue",
                    "Join your neighbours on the terrace this Saturday at 5 pm.", now - 3600)
                return data
            }
        }
    }

    private val dataByStore = WeakHashMap<StandInStore, HomeData>()

    /** The home data of the server that serves store (seeded on first use). */
    fun dataOf(store: StandInStore): HomeData = synchronized(dataByStore) {
        dataByStore.getOrPut(store) { HomeData.seeded(store) }
    }

    /** True for the requests ("METHOD /path") this object answers. */
    operator fun contains(route: String): Boolean = route in PATHS

    /** Answers one request; error(status, body) makes the exception the server turns into an error answer. */
    fun route(
        store: StandInStore,
        method: String,
        path: String,
        account: StandInStore.Account?,
        error: (Int, JsonObject) -> RuntimeException,
    ): JsonElement {
        val caller = signedIn(account, error)
        val data = dataOf(store)
        synchronized(data) {
            return when ("$method $path") {
                "GET /api/home-page" -> homePage(store, data, requireResident(caller, error))
                "GET /api/home-feed" -> homeFeed(data, requireResident(caller, error))
                else -> notificationCount(store, caller)
            }
        }
    }

    /** Adds the features of the account's property for its kind of user to users_data as "services". */
    fun addServices(store: StandInStore, usersData: JsonObject, account: StandInStore.Account) {
        val data = dataOf(store)
        val services = JsonArray()
        synchronized(data) {
            val byProperty = if (account.userTypeId == StandInStore.USER_TYPE_RESIDENT) data.residentFeatures else data.staffFeatures
            byProperty[account.propertyId].orEmpty().forEach { feature ->
                services.add(JsonObject().apply {
                    addProperty("id", feature.id)
                    addProperty("name", feature.name)
                    addProperty("slug", feature.slug)
                    addProperty("status", feature.status)
                })
            }
        }
        usersData.add("services", services)
    }

    private fun requireResident(account: StandInStore.Account, error: (Int, JsonObject) -> RuntimeException): StandInStore.Account {
        if (account.userTypeId != StandInStore.USER_TYPE_RESIDENT) {
            throw error(403, message("Only residents have a home page."))
        }
        return account
    }

    private fun homePage(store: StandInStore, data: HomeData, account: StandInStore.Account): JsonElement {
        val property = synchronized(store) { store.properties[account.propertyId] }
        val unit = synchronized(store) { account.unitsId?.let { store.units[it] } }
        val results = JsonObject().apply {
            addProperty("property_id", account.propertyId)
            addProperty("property_name", property?.name)
            addProperty("property_cover", data.covers[account.propertyId])
            addProperty("unit_number", unit?.unitNumber)
        }
        return JsonObject().apply { add("results", results) }
    }

    private fun homeFeed(data: HomeData, account: StandInStore.Account): JsonElement {
        val result = JsonArray()
        data.news.filter { it.propertyId == account.propertyId }
            .sortedByDescending { it.createdAt }
            .forEach { post ->
                result.add(JsonObject().apply {
                    addProperty("id", post.id)
                    addProperty("title", post.title)
                    addProperty("description", post.description)
                    addProperty("created_at", post.createdAt.toString())
                    addProperty("feed_image_url", post.feedImageUrl)
                    addProperty("user_type_id", post.userTypeId)
                    addProperty("is_social_feed", false)
                })
            }
        return JsonObject().apply { add("result", result) }
    }

    private fun notificationCount(store: StandInStore, account: StandInStore.Account): JsonElement {
        val tasks = TaskRoutes.dataOf(store)
        val count = synchronized(tasks) { tasks.tasks.values.count { it.assignedTo == account.id && it.isOpen } }
        return JsonObject().apply { addProperty("my_task_count", count) }
    }

}
