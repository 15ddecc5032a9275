/*
 * Stand-in for the staff task manager's part of the app's back end: the tasks of each property
 * (what to do, priority 1 high / 2 low / 3 preventive maintenance, status 1 in progress /
 * 2 completed / 3 closed, the staff member or assignment group it is assigned to, the deadline,
 * and the closure entered on completing it). Part of the stand-in server: StandInServer routes
 * every "METHOD /api/tasks..." request here. Real logic over in-memory data kept per StandInStore;
 * HomeRoutes counts the user's open tasks from the same data; tests reach it through
 * TaskRoutes.dataOf(store).
 *
 *   GET    api/tasks?page=&filters[priority][]=&filters[task_status][]=&filters[assigned_to][]=
 *          &filters[assigned_to_group][]=&filters[assigned_by][]=&filters[property_id][]=
 *          &filters[task_id][]=&filters[startdate]=&filters[enddate]=   10 a page, newest first
 *   GET    api/tasks/{id}             POST api/tasks (add)         POST api/tasks/{id} (edit)
 *   POST   api/tasks/{id}/status {"task_status"}                   POST api/tasks/{id}/assignee {"assigned_to"}
 *   POST   api/tasks/{id}/complete and api/tasks/{id}/closure (its edit; multipart "data": the closure, "images": its photos)
 *   DELETE api/tasks/{id}
 *
 * Answers: {"result": task(s), "msg"} (lists: {"result": [...], "total_results"}); errors {"msg"}:
 * 401 without a session, 403 for residents, 404 for a task not of the caller's properties,
 * 422 for a task without a title, an unknown priority, status or assignee.
 */
package com.garlero.riseliving.standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.WeakHashMap

object TaskRoutes {

    private const val TASKS = "/api/tasks"
    private const val PAGE_SIZE = 10

    const val STATUS_IN_PROGRESS = 1
    const val STATUS_COMPLETED = 2
    const val STATUS_CLOSED = 3

    private val SERVER_TIME: DateTimeFormatter =
        DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)

    /** images: its photos' URLs (the file parts "images", as data URLs, after those the edit keeps). */
    class Closure(val notes: String, val hours: String, val parts: String, val cost: String, val images: List<String> = emptyList())

    class Task(
        val id: String,
        val propertyId: String,
        var title: String,
        var description: String,
        var priority: Int,
        var status: Int,
        /** The staff member it is assigned to (null when assigned to a group). */
        var assignedTo: String?,
        var assignedToGroup: String?,
        val assignedBy: String,
        val created: Instant,
        var finishBefore: String? = null,
        var privateNote: String? = null,
        var serviceRequestId: String? = null,
        var taskType: Int = 1,
        var completeDate: Instant? = null,
        var closeDate: Instant? = null,
        var closure: Closure? = null,
    ) {
        val isOpen: Boolean get() = status == STATUS_IN_PROGRESS
    }

    class TaskData {
        val tasks = LinkedHashMap<String, Task>()
        private var nextId = 100
        fun newId(): String = "task-" + (nextId++)
    }

    private val dataByStore = WeakHashMap<StandInStore, TaskData>()

    /** The task data of the server that serves store (seeded on first use). */
    fun dataOf(store: StandInStore): TaskData = synchronized(dataByStore) {
        dataByStore.getOrPut(store) { seeded(store) }
    }

    /**
     * Sam's tasks at prop-1: two in progress (one high, one low priority) and one completed, and a
     * high-priority task of the Maintenance group.
     */
    private fun seeded(store: StandInStore): TaskData {
        val data = TaskData()
        val sam = store.findByEmail("sam.staff@rise.test") ?: return data
        val now = Instant.ofEpochSecond(store.clock())
        val propertyId = sam.propertyId
        fun add(task: Task) { data.tasks[task.id] = task }
        add(Task("task-1", propertyId, "Replace the lobby light bulbs", "Two bulbs above the front desk are out.",
            1, STATUS_IN_PROGRESS, sam.id, null, sam.id, now.minusSeconds(3 * 3600),
            finishBefore = SERVER_TIME.format(now.plusSeconds(86400))))
        add(Task("task-2", propertyId, "Check the garage door", "The door closes slowly; check the opener.",
            2, STATUS_IN_PROGRESS, sam.id, null, sam.id, now.minusSeconds(2 * 3600),
            finishBefore = SERVER_TIME.format(now.plusSeconds(3 * 86400))))
        add(Task("task-3", propertyId, "Water the plants", "The lobby plants, twice a week.",
            1, STATUS_COMPLETED, sam.id, null, sam.id, now.minusSeconds(2 * 86400),
            completeDate = now.minusSeconds(86400), closure = Closure("All watered.", "00:30", "", "")))
        add(Task("task-4", propertyId, "Clean the gym filters", "Monthly filter cleaning.",
            1, STATUS_IN_PROGRESS, null, "group-maint", sam.id, now.minusSeconds(3600)))
        return data
    }

    /** True for the requests ("METHOD /path") this object answers. */
    operator fun contains(route: String): Boolean = pathUnder(route, TASKS)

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
        staffOnly(caller, error, "Only staff members have tasks.")
        val data = dataOf(store)
        synchronized(data) {
            return Handler(store, data, query, body, caller, error).answer(method, path)
        }
    }

    private class Handler(
        val store: StandInStore,
        val data: TaskData,
        val query: Map<String, List<String>>,
        val body: JsonObject,
        val caller: StandInStore.Account,
        val error: (Int, JsonObject) -> RuntimeException,
    ) {
        val visible = store.visiblePropertyIds(caller)

        fun answer(method: String, path: String): JsonElement {
            val parts = path.removePrefix("/api/").split('/')
            return when {
                method == "GET" && parts.size == 1 -> list()
                method == "POST" && parts.size == 1 -> add()
                method == "GET" && parts.size == 2 -> ok(task(parts[1]), null)
                method == "POST" && parts.size == 2 -> edit(task(parts[1]))
                method == "DELETE" && parts.size == 2 -> delete(task(parts[1]))
                method == "POST" && parts.size == 3 && parts[2] == "status" -> status(task(parts[1]))
                method == "POST" && parts.size == 3 && parts[2] == "assignee" -> assignee(task(parts[1]))
                method == "POST" && parts.size == 3 && parts[2] in setOf("complete", "closure") -> complete(task(parts[1]))
                else -> throw error(404, message("Not found."))
            }
        }

        private fun params(name: String): List<String> = query[name].orEmpty().filter { it.isNotEmpty() }

        private fun task(id: String): Task =
            data.tasks[id]?.takeIf { it.propertyId in visible } ?: throw error(404, message("The task was not found."))

        private fun list(): JsonElement {
            val priorities = params("filters[priority][]").mapNotNull { it.toIntOrNull() }.toSet()
            val statuses = params("filters[task_status][]").mapNotNull { it.toIntOrNull() }.toSet()
            val assignedTo = params("filters[assigned_to][]").toSet()
            val assignedToGroup = params("filters[assigned_to_group][]").toSet()
            val assignedBy = params("filters[assigned_by][]").toSet()
            val properties = params("filters[property_id][]").toSet()
            val taskIds = params("filters[task_id][]").map { it.uppercase() }.toSet()
            val from = params("filters[startdate]").firstOrNull()?.let { parseTime(it) }
            val to = params("filters[enddate]").firstOrNull()?.let { parseTime(it) }
            val matching = data.tasks.values.filter { task ->
                task.propertyId in visible &&
                    (properties.isEmpty() || task.propertyId in properties) &&
                    (priorities.isEmpty() || task.priority in priorities) &&
                    (statuses.isEmpty() || task.status in statuses) &&
                    (assignedTo.isEmpty() && assignedToGroup.isEmpty() ||
                        task.assignedTo in assignedTo || task.assignedToGroup in assignedToGroup) &&
                    (assignedBy.isEmpty() || task.assignedBy in assignedBy) &&
                    (taskIds.isEmpty() || task.id.uppercase() in taskIds) &&
                    (from == null || !task.created.isBefore(from)) &&
                    (to == null || !task.created.isAfter(to))
            }.sortedByDescending { it.created }
            val result = JsonArray()
            pageOf(matching, params("page").firstOrNull(), null, PAGE_SIZE).forEach { result.add(taskJson(it)) }
            return JsonObject().apply {
                add("result", result)
                addProperty("total_results", matching.size)
            }
        }

        private fun add(): JsonElement {
            val propertyId = body.str("property_id")?.takeIf { it.isNotEmpty() } ?: caller.propertyId
            if (propertyId !in visible) throw error(403, message("You do not work for this property."))
            val task = Task(
                data.newId(), propertyId, "", "", 0, STATUS_IN_PROGRESS, null, null, caller.id,
                Instant.ofEpochSecond(store.clock()),
            )
            applyForm(task, requireAll = true)
            data.tasks[task.id] = task
            return ok(task, "The task has been added.")
        }

        private fun edit(task: Task): JsonElement {
            applyForm(task, requireAll = false)
            return ok(task, "The task has been saved.")
        }

        /** Takes the form's fields; a new task must have a title, a priority and an assignee. */
        private fun applyForm(task: Task, requireAll: Boolean) {
            val title = body.str("title")?.trim()
            if (title != null || requireAll) {
                if (title.isNullOrEmpty()) throw error(422, message("The task needs a title."))
                task.title = title
            }
            body.str("description")?.let { task.description = it }
            body.str("private_note")?.let { task.privateNote = it }
            val priority = body.int("priority")
            if (priority != null || requireAll) {
                if (priority !in setOf(1, 2, 3)) throw error(422, message("Unknown priority."))
                task.priority = priority!!
            }
            val staffId = body.str("assigned_to")?.takeIf { it.isNotEmpty() }
            val groupId = body.str("assigned_to_group")?.takeIf { it.isNotEmpty() }
            when {
                staffId != null && staffOf(task.propertyId, staffId) != null -> {
                    task.assignedTo = staffId
                    task.assignedToGroup = null
                }
                groupId != null && groupOf(task.propertyId, groupId) != null -> {
                    task.assignedToGroup = groupId
                    task.assignedTo = null
                }
                staffId != null || groupId != null || requireAll ->
                    throw error(422, message("The task must be assigned to a staff member or group of its property."))
            }
            body.str("finish_before")?.takeIf { it.isNotEmpty() }?.let { task.finishBefore = it }
            body.str("service_request_id")?.takeIf { it.isNotEmpty() }?.let { task.serviceRequestId = it }
            body.int("task_type")?.let { task.taskType = it }
        }

        private fun status(task: Task): JsonElement {
            val status = body.int("task_status")
            if (status !in setOf(STATUS_IN_PROGRESS, STATUS_COMPLETED, STATUS_CLOSED)) {
                throw error(422, message("Unknown task status."))
            }
            task.status = status!!
            val now = Instant.ofEpochSecond(store.clock())
            when (status) {
                STATUS_CLOSED -> task.closeDate = now
                STATUS_COMPLETED -> task.completeDate = now
            }
            return ok(task, if (status == STATUS_CLOSED) "The task has been closed." else "The task has been updated.")
        }

        private fun assignee(task: Task): JsonElement {
            val staffId = body.str("assigned_to")
            if (staffId.isNullOrEmpty() || staffOf(task.propertyId, staffId) == null) {
                throw error(422, message("The task must be assigned to a staff member of its property."))
            }
            task.assignedTo = staffId
            task.assignedToGroup = null
            return ok(task, "The task has been accepted.")
        }

        private fun complete(task: Task): JsonElement {
            val kept = body.get("images")?.takeIf { it.isJsonArray }?.asJsonArray
                ?.mapNotNull { it.takeIf { it.isJsonObject }?.asJsonObject?.str("url") }.orEmpty()
            val files = body.get("_files")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
            task.closure = Closure(
                body.str("notes").orEmpty(), body.str("hours").orEmpty(),
                body.str("parts").orEmpty(), body.str("cost").orEmpty(),
                kept + files.keySet().filter { it.startsWith("images") }.mapNotNull { files.str(it) },
            )
            if (task.status == STATUS_IN_PROGRESS) {
                task.status = STATUS_COMPLETED
                task.completeDate = Instant.ofEpochSecond(store.clock())
            }
            return ok(task, "The task has been completed.")
        }

        private fun delete(task: Task): JsonElement {
            data.tasks.remove(task.id)
            return message("The task has been deleted.")
        }

        private fun staffOf(propertyId: String, id: String): StandInStore.Account? =
            store.accountsSnapshot().firstOrNull {
                it.id == id && it.userTypeId != StandInStore.USER_TYPE_RESIDENT &&
                    (it.propertyId == propertyId || propertyId in it.associatedPropertyIds)
            }

        private fun groupOf(propertyId: String, id: String): StandInStore.AssignmentGroup? =
            synchronized(store) { store.assignmentGroups[id] }?.takeIf { it.propertyId == propertyId }

        private fun ok(task: Task, msg: String?): JsonElement = JsonObject().apply {
            add("result", taskJson(task))
            msg?.let { addProperty("msg", it) }
        }

        private fun userJson(account: StandInStore.Account): JsonObject = JsonObject().apply {
            addProperty("id", account.id)
            addProperty("user_display_name", account.displayName)
            addProperty("symbol_name", (account.firstname.take(1) + account.lastname.take(1)).uppercase())
        }

        private fun taskJson(task: Task): JsonObject = JsonObject().apply {
            addProperty("id", task.id)
            addProperty("property_id", task.propertyId)
            addProperty("service_request_id", task.serviceRequestId)
            addProperty("title", task.title)
            addProperty("description", task.description)
            addProperty("private_note", task.privateNote)
            addProperty("priority", task.priority)
            addProperty("task_status", task.status)
            addProperty("task_type", task.taskType)
            addProperty("assigned_to", task.assignedTo ?: task.assignedToGroup)
            addProperty("assigned_by", task.assignedBy)
            task.assignedTo?.let { id -> staffOf(task.propertyId, id) }?.let { add("assigned_to_user", userJson(it)) }
            staffOf(task.propertyId, task.assignedBy)?.let { add("assigned_by_user", userJson(it)) }
            task.assignedToGroup?.let { id -> groupOf(task.propertyId, id) }?.let { group ->
                add("assigned_to_group", JsonObject().apply {
                    addProperty("id", group.id)
                    addProperty("name", group.name)
                    add("associated_users", JsonArray())
                })
            }
            addProperty("created", SERVER_TIME.format(task.created))
            addProperty("finish_before", task.finishBefore)
            task.completeDate?.let { addProperty("task_complete_date", SERVER_TIME.format(it)) }
            task.closeDate?.let { addProperty("task_close_date", SERVER_TIME.format(it)) }
            add("closure", JsonArray().apply {
                task.closure?.let { closure ->
                    add(JsonObject().apply {
                        addProperty("notes", closure.notes)
                        addProperty("hours", closure.hours)
                        addProperty("parts", closure.parts)
                        addProperty("cost", closure.cost)
                        add("images", JsonArray().apply {
                            closure.images.forEachIndexed { index, url ->
                                add(JsonObject().apply {
                                    addProperty("_id", "${task.id}-image-$index")
                                    addProperty("url", url)
                                })
                            }
                        })
                    })
                }
            })
        }

        private fun parseTime(value: String): Instant? =
            try { Instant.from(SERVER_TIME.parse(value)) } catch (e: Exception) { null }
    }

    private fun JsonObject.str(name: String): String? =
        get(name)?.takeIf { it.isJsonPrimitive }?.asString

    private fun JsonObject.int(name: String): Int? =
        get(name)?.takeIf { it.isJsonPrimitive }?.let { runCatching { it.asInt }.getOrNull() }
}
