/*
 * Stand-in for the assignments part of the app's back end: the assignment categories of each
 * property (resident facing or not, with their custom fields) and the assignments staff give
 * residents (category, unit, the resident notified, message, expiration date, custom field values,
 * a service number, open or closed). Part of the stand-in server: StandInServer routes every
 * "METHOD /api/assignments..." request here. Real logic over in-memory data kept per StandInStore;
 * tests reach it through AssignmentRoutes.dataOf(store).
 *
 *   GET    api/assignments?property_id=&page=&limit=&assignment_category_id=&units_id=&notify_id=
 *          &assignment_id=&service_number=&startdate=&enddate=&assignment_status=   newest first
 *   GET    api/assignments/categories?property_id=     GET api/assignments/{id}
 *   POST   api/assignments (add)   POST api/assignments/{id} (edit, staff)   DELETE api/assignments/{id} (staff)
 *
 * Residents see the assignments addressed to them (notify) or written by them, and add theirs for
 * their own unit. Answers: lists {"results", "count"}; one {"status": true, "data", "msg"};
 * categories {"data": {"assignment_category_label": {"name", "assignment_categories"}}}. Errors
 * {"msg"}: 401 without a session, 403 for a resident's edit or delete, 404 for an assignment or
 * category not of the caller's properties, 422 for an unknown category, unit or resident, a
 * resident-facing category without a resident, a required custom field left empty.
 */
package com.garlero.riseliving.standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.WeakHashMap

object AssignmentRoutes {

    private const val ASSIGNMENTS = "/api/assignments"
    private const val CATEGORIES = "/api/assignments/categories"

    private val SERVER_TIME: DateTimeFormatter =
        DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)

    class CustomFieldDef(val name: String, val isRequired: Boolean)

    class Category(
        val id: String,
        val propertyId: String,
        val name: String,
        val isResidentFacing: Boolean,
        val customFields: List<CustomFieldDef> = emptyList(),
    )

    class Assignment(
        val id: String,
        val propertyId: String,
        val serviceNumber: String,
        var categoryId: String,
        var unitsId: String?,
        /** The resident it is addressed to. */
        var notifyId: String?,
        val authorId: String,
        var message: String,
        var expirationDate: String?,
        val created: Instant,
        var customFields: List<Pair<String, String>> = emptyList(),
        var status: Boolean = true,
    )

    class AssignmentData {
        val categories = LinkedHashMap<String, Category>()
        val assignments = LinkedHashMap<String, Assignment>()
        private var nextId = 100
        private var nextServiceNumber = 1003
        fun newId(): String = "asg-" + (nextId++)
        fun newServiceNumber(): String = (nextServiceNumber++).toString()
    }

    private val dataByStore = WeakHashMap<StandInStore, AssignmentData>()

    /** The assignment data of the server that serves store (seeded on first use). */
    fun dataOf(store: StandInStore): AssignmentData = synchronized(dataByStore) {
        dataByStore.getOrPut(store) { seeded(store) }
    }

    /**
     * prop-1's categories (Package pickup and Key handover, resident facing; Maintenance note, for
     * staff only) and two open assignments by Sam: a package for Alice (unit 101), a key for Bob
     * (unit 102).
     */
    private fun seeded(store: StandInStore): AssignmentData {
        val data = AssignmentData()
        val sam = store.findByEmail("sam.staff@rise.test") ?: return data
        val alice = store.findByEmail("alice.resident@rise.test")
        val bob = store.findByEmail("bob.resident@rise.test")
        val propertyId = sam.propertyId
        val now = Instant.ofEpochSecond(store.clock())
        fun add(category: Category) { data.categories[category.id] = category }
        add(Category("cat-package", propertyId, "Package pickup", true, listOf(CustomFieldDef("Locker number", true))))
        add(Category("cat-key", propertyId, "Key handover", true, listOf(CustomFieldDef("Number of keys", false))))
        add(Category("cat-note", propertyId, "Maintenance note", false))
        data.assignments["asg-1"] = Assignment("asg-1", propertyId, "1001", "cat-package", alice?.unitsId, alice?.id, sam.id,
            "Your parcel is at the front desk.", null, now.minusSeconds(2 * 3600), listOf("Locker number" to "12"))
        data.assignments["asg-2"] = Assignment("asg-2", propertyId, "1002", "cat-key", bob?.unitsId, bob?.id, sam.id,
            "A spare key is ready for pickup.", null, now.minusSeconds(3600), listOf("Number of keys" to "1"))
        return data
    }

    /** True for the requests ("METHOD /path") this object answers. */
    operator fun contains(route: String): Boolean = pathUnder(route, ASSIGNMENTS)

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
            return Handler(store, data, query, body, caller, error).answer(method, path)
        }
    }

    private class Handler(
        val store: StandInStore,
        val data: AssignmentData,
        val query: Map<String, List<String>>,
        val body: JsonObject,
        val caller: StandInStore.Account,
        val error: (Int, JsonObject) -> RuntimeException,
    ) {
        val visible = store.visiblePropertyIds(caller)
        val isResident = caller.userTypeId == StandInStore.USER_TYPE_RESIDENT

        fun answer(method: String, path: String): JsonElement {
            if (path == CATEGORIES && method == "GET") return categories()
            if (path == ASSIGNMENTS) {
                return when (method) {
                    "GET" -> list()
                    "POST" -> add()
                    else -> throw error(405, message("Method not allowed."))
                }
            }
            val assignment = find(path.removePrefix("$ASSIGNMENTS/"))
            return when (method) {
                "GET" -> JsonObject().apply {
                    addProperty("status", true)
                    add("data", json(assignment))
                }
                "POST" -> edit(assignment)
                "DELETE" -> delete(assignment)
                else -> throw error(405, message("Method not allowed."))
            }
        }

        private fun param(name: String): String? = query[name]?.firstOrNull()?.takeIf { it.isNotEmpty() && it != "null" }

        /** An assignment the caller may see (404 otherwise). */
        private fun find(id: String): Assignment {
            val assignment = data.assignments[id]
            if (assignment == null || assignment.propertyId !in visible || !canSee(assignment)) {
                throw error(404, message("Assignment not found."))
            }
            return assignment
        }

        private fun canSee(assignment: Assignment): Boolean =
            !isResident || assignment.notifyId == caller.id || assignment.authorId == caller.id

        private fun categories(): JsonElement {
            val propertyId = param("property_id")
            val list = JsonArray()
            data.categories.values
                .filter { it.propertyId in visible && (propertyId == null || it.propertyId == propertyId) }
                .filter { !isResident || it.isResidentFacing }
                .forEach { list.add(categoryJson(it)) }
            return JsonObject().apply {
                add("data", JsonObject().apply {
                    add("assignment_category_label", JsonObject().apply {
                        addProperty("name", "Assignments")
                        add("assignment_categories", list)
                    })
                })
            }
        }

        private fun list(): JsonElement {
            val propertyId = param("property_id")
            val status = param("assignment_status")?.toBooleanStrictOrNull()
            // The date range comes as server times: created then or after, then or before.
            val from = param("startdate")?.let { runCatching { Instant.parse(it) }.getOrNull() }
            val to = param("enddate")?.let { runCatching { Instant.parse(it) }.getOrNull() }
            val matching = data.assignments.values.filter { a ->
                a.propertyId in visible && canSee(a) &&
                    (propertyId == null || a.propertyId == propertyId) &&
                    (param("assignment_category_id") == null || a.categoryId == param("assignment_category_id")) &&
                    (param("units_id") == null || a.unitsId == param("units_id")) &&
                    (param("notify_id") == null || a.notifyId == param("notify_id")) &&
                    (param("assignment_id") == null || a.id == param("assignment_id")) &&
                    (param("service_number") == null || a.serviceNumber == param("service_number")) &&
                    (status == null || a.status == status) &&
                    (from == null || !a.created.isBefore(from)) &&
                    (to == null || !a.created.isAfter(to))
            }.sortedByDescending { it.created }
            val results = JsonArray()
            pageOf(matching, param("page"), param("limit"), 10).forEach { results.add(json(it)) }
            return JsonObject().apply {
                add("results", results)
                addProperty("count", matching.size)
            }
        }

        private fun add(): JsonElement {
            val category = category(body.str("assignment_category_id"))
            val unitsId = if (isResident) caller.unitsId else body.str("units_id")
            val notifyId = if (isResident) body.str("notify_id") ?: caller.id else body.str("notify_id")
            checkAddressee(category, unitsId, notifyId)
            val fields = customFields(category)
            val assignment = Assignment(data.newId(), category.propertyId, data.newServiceNumber(), category.id, unitsId,
                notifyId, caller.id, body.str("message").orEmpty(), body.str("expiration_date"),
                Instant.ofEpochSecond(store.clock()), fields)
            data.assignments[assignment.id] = assignment
            return saved(assignment, "The assignment was created.")
        }

        private fun edit(assignment: Assignment): JsonElement {
            if (isResident) throw error(403, message("Only staff members can edit assignments."))
            val category = category(body.str("assignment_category_id") ?: assignment.categoryId)
            val unitsId = body.str("units_id") ?: assignment.unitsId
            val notifyId = body.str("notify_id") ?: assignment.notifyId
            checkAddressee(category, unitsId, notifyId)
            assignment.customFields = customFields(category)
            assignment.categoryId = category.id
            assignment.unitsId = unitsId
            assignment.notifyId = notifyId
            body.str("message")?.let { assignment.message = it }
            assignment.expirationDate = body.str("expiration_date") ?: assignment.expirationDate
            return saved(assignment, "The assignment was updated.")
        }

        private fun delete(assignment: Assignment): JsonElement {
            if (isResident) throw error(403, message("Only staff members can delete assignments."))
            data.assignments.remove(assignment.id)
            return JsonObject().apply {
                addProperty("status", true)
                addProperty("msg", "The assignment was deleted.")
            }
        }

        private fun saved(assignment: Assignment, text: String): JsonElement = JsonObject().apply {
            addProperty("status", true)
            addProperty("msg", text)
            add("data", json(assignment))
        }

        private fun category(id: String?): Category {
            val category = id?.let { data.categories[it] }
            if (category == null || category.propertyId !in visible || (isResident && !category.isResidentFacing)) {
                throw error(422, message("Please choose a category."))
            }
            return category
        }

        /** The unit must be of the category's property; the resident, of that unit. */
        private fun checkAddressee(category: Category, unitsId: String?, notifyId: String?) {
            val unit = unitsId?.let { id -> store.unitsSnapshot().firstOrNull { it.id == id } }
            if (unitsId != null && (unit == null || unit.propertyId != category.propertyId)) {
                throw error(422, message("Unknown unit."))
            }
            if (notifyId == null) {
                if (category.isResidentFacing) throw error(422, message("Please choose a resident."))
                return
            }
            val resident = store.accountsSnapshot().firstOrNull { it.id == notifyId }
            if (resident == null || resident.userTypeId != StandInStore.USER_TYPE_RESIDENT || resident.unitsId != unitsId) {
                throw error(422, message("The resident does not live in this unit."))
            }
        }

        /** The values of the category's fields from the body; a required one may not be empty. */
        private fun customFields(category: Category): List<Pair<String, String>> {
            val sent = body.get("assignment_custom_fields")?.takeIf { it.isJsonArray }?.asJsonArray
                ?.mapNotNull { it.takeIf { e -> e.isJsonObject }?.asJsonObject }
                ?.associate { it.str("name") to it.str("value").orEmpty() }.orEmpty()
            return category.customFields.map { field ->
                val value = sent[field.name].orEmpty().trim()
                if (field.isRequired && value.isEmpty()) throw error(422, message("${field.name} is required."))
                field.name to value
            }
        }

        private fun categoryJson(category: Category): JsonObject = JsonObject().apply {
            addProperty("_id", category.id)
            addProperty("name", category.name)
            addProperty("is_resident_facing", category.isResidentFacing)
            add("custom_fields", JsonArray().apply {
                category.customFields.forEach { field ->
                    add(JsonObject().apply {
                        addProperty("name", field.name)
                        addProperty("is_required", field.isRequired)
                    })
                }
            })
        }

        private fun userJson(id: String?): JsonElement? {
            val account = id?.let { store.accountsSnapshot().firstOrNull { it.id == id } } ?: return null
            return JsonObject().apply {
                addProperty("_id", account.id)
                addProperty("firstname", account.firstname)
                addProperty("lastname", account.lastname)
            }
        }

        fun json(assignment: Assignment): JsonObject = JsonObject().apply {
            addProperty("_id", assignment.id)
            addProperty("service_number", assignment.serviceNumber)
            addProperty("message", assignment.message)
            addProperty("expiration_date", assignment.expirationDate)
            addProperty("created", SERVER_TIME.format(assignment.created))
            addProperty("status", assignment.status)
            userJson(assignment.authorId)?.let { add("author", it) }
            userJson(assignment.notifyId)?.let { add("notify", it) }
            data.categories[assignment.categoryId]?.let { category ->
                add("assignment_category", JsonObject().apply {
                    addProperty("_id", category.id)
                    addProperty("name", category.name)
                })
            }
            assignment.unitsId?.let { id -> store.unitsSnapshot().firstOrNull { it.id == id } }?.let { unit ->
                add("units", JsonObject().apply {
                    addProperty("_id", unit.id)
                    addProperty("unit_number", unit.unitNumber)
                })
            }
            add("images", JsonArray())
            add("assignment_custom_fields", JsonArray().apply {
                assignment.customFields.forEach { (name, value) ->
                    add(JsonObject().apply {
                        addProperty("name", name)
                        addProperty("value", value)
                    })
                }
            })
        }
    }

    private fun JsonObject.str(name: String): String? =
        get(name)?.takeIf { it.isJsonPrimitive }?.asString
}
