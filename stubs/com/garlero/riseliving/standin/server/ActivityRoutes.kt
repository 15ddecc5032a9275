/*
 * Stand-in for the staff activity log's part of the app's back end: the activities staff file per
 * property and service category (type 1 a normal activity, 2 an incident, which names a category,
 * the unit and the location where it happened), who filed them and when, and the locations
 * (common areas) of each property the incident form offers. Part of the stand-in server:
 * StandInServer routes every "METHOD /api/activities..." and "POST /api/locations" request here.
 * Real logic over in-memory data kept per StandInStore; tests reach it through
 * ActivityRoutes.dataOf(store).
 *
 *   GET  api/activities?page=&per_page=&service_category_id=&property_id=&filters[title]=
 *        &filters[type]=&filters[unit_id]=&filters[startdate]=&filters[enddate]= (yyyy-MM-dd)
 *        &filters[created_by][]=                                  newest first
 *   GET  api/activities/{id}
 *   POST api/activities?user_id=&property_id=&position_id=&type=&title=&content=&unit_id=&location=
 *        &category=&staff_id=&corrective_action=&unsafe=&is_draft=   (body: the photos as a JSON array
 *        of data URIs; this stand-in keeps no photos)
 *        The app's form files incidents only and sends them as type 1; they are kept as incidents.
 *   POST api/locations {"property_id"}
 *
 * Answers: {"result": activity(ies), "msg"} (lists: {"result": [...], "total_results"}; the add and
 * the locations also "code": 200); errors {"msg"}: 401 without a session, 403 for residents or a
 * property the caller does not work for, 404 for an activity not of the caller's properties,
 * 422 for an activity without a title or text, an incident without a unit of its property.
 */
package com.garlero.riseliving.standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.WeakHashMap

object ActivityRoutes {

    private const val ACTIVITIES = "/api/activities"
    private const val LOCATIONS = "/api/locations"
    private const val DEFAULT_PAGE_SIZE = 10

    const val TYPE_NORMAL = 1
    const val TYPE_INCIDENT = 2

    /** The service categories the staff activities list asks for (default list, and type 2). */
    const val CATEGORY_ACTIVITIES = "598043eaba0297a60a765647"
    const val CATEGORY_ACTIVITIES_2 = "59968018535167e485f8b12c"

    private val SERVER_TIME: DateTimeFormatter =
        DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)

    class Activity(
        val id: String,
        val propertyId: String,
        val serviceCategoryId: String,
        val type: Int,
        val title: String,
        val content: String,
        val createdBy: String,
        val created: Instant,
        val category: Int = 0,
        val unitId: String? = null,
        val location: String? = null,
        val staffId: String? = null,
        val correctiveAction: String? = null,
        val unsafe: String? = null,
    )

    class Location(val id: String, val propertyId: String, val name: String)

    class ActivityData {
        val activities = LinkedHashMap<String, Activity>()
        val locations = ArrayList<Location>()
        private var nextId = 100
        fun newId(): String = "activity-" + (nextId++)
    }

    private val dataByStore = WeakHashMap<StandInStore, ActivityData>()

    /** The activity data of the server that serves store (seeded on first use). */
    fun dataOf(store: StandInStore): ActivityData = synchronized(dataByStore) {
        dataByStore.getOrPut(store) { seeded(store) }
    }

    /** Three activities Sam filed at prop-1 (one an incident at unit 101), and the locations of prop-1. */
    private fun seeded(store: StandInStore): ActivityData {
        val data = ActivityData()
        val sam = store.findByEmail("sam.staff@rise.test") ?: return data
        val now = Instant.ofEpochSecond(store.clock())
        val propertyId = sam.propertyId
        fun add(activity: Activity) { data.activities[activity.id] = activity }
        add(Activity("activity-1", propertyId, CATEGORY_ACTIVITIES, TYPE_NORMAL, "Lobby walkthrough",
            "Checked the lobby and the mail room; all in order.", sam.id, now.minusSeconds(3 * 86400)))
        add(Activity("activity-2", propertyId, CATEGORY_ACTIVITIES, TYPE_INCIDENT, "Water leak in unit 101",
            "Water under the kitchen sink; the valve was closed.", sam.id, now.minusSeconds(2 * 86400),
            category = 2, unitId = "unit-101", location = "Kitchen"))
        add(Activity("activity-3", propertyId, CATEGORY_ACTIVITIES, TYPE_NORMAL, "Pool chemicals delivered",
            "Twelve canisters, stored in the pool room.", sam.id, now.minusSeconds(3600)))
        data.locations += Location("loc-1", propertyId, "Lobby")
        data.locations += Location("loc-2", propertyId, "Garage")
        data.locations += Location("loc-3", propertyId, "Pool")
        return data
    }

    /** True for the requests ("METHOD /path") this object answers. */
    operator fun contains(route: String): Boolean = pathUnder(route, ACTIVITIES) || route == "POST $LOCATIONS"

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
        staffOnly(caller, error, "Only staff members keep the activity log.")
        val data = dataOf(store)
        synchronized(data) {
            return Handler(store, data, query, body, caller, error).answer(method, path)
        }
    }

    private class Handler(
        val store: StandInStore,
        val data: ActivityData,
        val query: Map<String, List<String>>,
        val body: JsonObject,
        val caller: StandInStore.Account,
        val error: (Int, JsonObject) -> RuntimeException,
    ) {
        val visible = store.visiblePropertyIds(caller) + caller.propertyId

        fun answer(method: String, path: String): JsonElement {
            if (path == LOCATIONS) return locations()
            val parts = path.removePrefix("/api/").split('/')
            return when {
                method == "GET" && parts.size == 1 -> list()
                method == "POST" && parts.size == 1 -> add()
                method == "GET" && parts.size == 2 -> JsonObject().apply { add("result", activityJson(activity(parts[1]))) }
                else -> throw error(404, message("Not found."))
            }
        }

        private fun param(name: String): String? = query[name].orEmpty().firstOrNull { it.isNotEmpty() }

        private fun params(name: String): List<String> = query[name].orEmpty().filter { it.isNotEmpty() }

        private fun activity(id: String): Activity =
            data.activities[id]?.takeIf { it.propertyId in visible } ?: throw error(404, message("The activity was not found."))

        private fun propertyOf(id: String?): String {
            val propertyId = id ?: caller.propertyId
            if (propertyId !in visible) throw error(403, message("You do not work for this property."))
            return propertyId
        }

        private fun list(): JsonElement {
            val propertyId = propertyOf(param("property_id"))
            val category = param("service_category_id")
            val title = param("filters[title]")?.lowercase()
            val type = param("filters[type]")?.toIntOrNull()
            val unitId = param("filters[unit_id]")
            val from = param("filters[startdate]")?.let { day(it) }
            val to = param("filters[enddate]")?.let { day(it) }?.plusSeconds(86400)
            val createdBy = params("filters[created_by][]").toSet()
            val matching = data.activities.values.filter { activity ->
                activity.propertyId == propertyId &&
                    (category == null || activity.serviceCategoryId == category) &&
                    (title == null || activity.title.lowercase().contains(title)) &&
                    (type == null || activity.type == type) &&
                    (unitId == null || activity.unitId == unitId) &&
                    (from == null || !activity.created.isBefore(from)) &&
                    (to == null || activity.created.isBefore(to)) &&
                    (createdBy.isEmpty() || activity.createdBy in createdBy)
            }.sortedByDescending { it.created }
            val result = JsonArray()
            pageOf(matching, param("page"), param("per_page"), DEFAULT_PAGE_SIZE, most = 100).forEach { result.add(activityJson(it)) }
            return JsonObject().apply {
                add("result", result)
                addProperty("total_results", matching.size)
            }
        }

        private fun add(): JsonElement {
            val propertyId = propertyOf(param("property_id"))
            val title = param("title")?.trim().orEmpty()
            val content = param("content")?.trim().orEmpty()
            if (title.isEmpty() || content.isEmpty()) throw error(422, message("The activity needs a title and a description."))
            // The form sends 1 for the incident it files.
            val type = if (param("type")?.toIntOrNull() == 1) TYPE_INCIDENT else TYPE_NORMAL
            val unitId = param("unit_id")
            if (type == TYPE_INCIDENT && store.unitsSnapshot().none { it.id == unitId && it.propertyId == propertyId }) {
                throw error(422, message("An incident needs a unit of its property."))
            }
            val activity = Activity(
                data.newId(), propertyId, CATEGORY_ACTIVITIES, type, title, content, caller.id,
                Instant.ofEpochSecond(store.clock()),
                category = param("category")?.toIntOrNull() ?: 0,
                unitId = unitId,
                location = param("location"),
                staffId = param("staff_id"),
                correctiveAction = param("corrective_action"),
                unsafe = param("unsafe"),
            )
            data.activities[activity.id] = activity
            return JsonObject().apply {
                addProperty("code", 200)
                addProperty("msg", "The activity has been added.")
                add("result", activityJson(activity))
            }
        }

        private fun locations(): JsonElement {
            val propertyId = propertyOf(body.get("property_id")?.takeIf { it.isJsonPrimitive }?.asString)
            val result = JsonArray()
            data.locations.filter { it.propertyId == propertyId }.forEach { location ->
                result.add(JsonObject().apply {
                    addProperty("id", location.id)
                    addProperty("text_name", location.name)
                })
            }
            return JsonObject().apply {
                addProperty("code", 200)
                add("result", result)
            }
        }

        private fun day(text: String): Instant? =
            try { LocalDate.parse(text).atStartOfDay().toInstant(ZoneOffset.UTC) } catch (e: Exception) { null }

        private fun activityJson(activity: Activity): JsonObject = JsonObject().apply {
            addProperty("id", activity.id)
            addProperty("title", activity.title)
            addProperty("content", activity.content)
            addProperty("created", SERVER_TIME.format(activity.created))
            addProperty("type", activity.type)
            addProperty("category", activity.category)
            addProperty("unit_id", activity.unitId)
            store.unitsSnapshot().firstOrNull { it.id == activity.unitId }?.let { addProperty("unit_number", it.unitNumber) }
            addProperty("location", activity.location)
            addProperty("count_unread_notifications", 0)
            store.accountsSnapshot().firstOrNull { it.id == activity.createdBy }?.let { account ->
                add("created_by", JsonObject().apply {
                    addProperty("id", account.id)
                    addProperty("user_display_name", account.displayName)
                    addProperty("symbol_name", (account.firstname.take(1) + account.lastname.take(1)).uppercase())
                })
            }
        }
    }
}
