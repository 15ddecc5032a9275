/*
 * Stand-in for the work-order part of the app's back end: the work orders of each property (normal
 * and emergency ones, with their category, problem, description and permission to enter), the
 * list the app pages through (GET api/workorders with its filters) and one work order's detail
 * (GET api/workorders/{id}), the categories with their problems and the property's custom questions
 * (GET api/workorders/categories; a new work order answers them, a required one must be),
 * adding a normal work order (POST api/workorders: a resident's own, or staff's for a resident at a
 * unit, assigned or not to a staff member or group of the property, with a due date or not), staff adding an emergency one (POST api/workorders/emergency), the suites of a unit (GET
 * api/workorders/suites), staff approving, declining (canceling), starting (is_start), putting on hold or
 * resuming (is_on_hold) and completing one (PUT api/workorders/{id}/approve, /decline, /start, /hold, /complete), closing a completed one
 * with its payment report (PUT api/workorders/{id}/close) and a resident rating a
 * completed or closed one of theirs (POST api/workorders/rating), adding photos to one (POST
 * api/workorders/{id}/attachments: file parts images[i], kept as data URLs; removed by their ids at
 * api/workorders/{id}/attachments/delete), the labor rates of a property
 * (GET api/workorders/labor-rates) and staff adding labor to a work order (POST
 * api/workorders/{id}/labors: a rate of its property and the hours worked; stored on the work order
 * with its total, hours x rate plus the rate's markup and tax where asked for) and materials (POST
 * api/workorders/{id}/materials: a name, the quantity and the unit cost; stored on the work order with
 * its total, quantity x unit cost; PUT and DELETE api/workorders/{id}/materials/{materialId} change or
 * remove one), staff sending the resident an estimate of an open one (POST
 * api/workorders/{id}/estimate: its labor and materials as they are, with notes) and the resident approving or
 * declining it (PUT api/workorders/{id}/estimate/approve: "data" {"is_approved"}). Part of the stand-in server: StandInServer routes every
 * "METHOD /api/workorders..." request here. Real logic over in-memory data kept per StandInStore;
 * tests reach it through WorkOrderRoutes.dataOf(store).
 *
 * Who sees what: a resident their own work orders, staff those of their properties. Statuses:
 * 0 new, 1 accepted, 2 in progress, 3 closed, 4 completed, 5 canceled, 6 on hold (where the property
 * enables it: is_on_hold_work_order_status_enabled). Approval (approval_status) of an open one: 0 none
 * needed, 1 pending, 2 approved.
 * Answers: 200 {"code": 200, "message", "data"}; errors {"msg"}: 401 without a session, 404 for a
 * work order the caller may not see or that does not exist, 422 for a work order without a
 * category, problem or description of the property, or (staff) without a resident at the unit,
 * with an assignee not of the property or a due date that is not a date, 403
 * 422 for photos without an image part, 403
 * for a resident adding an emergency one, for a resident changing a state or for staff rating; 422 for a change the work
 * order's state does not allow (approving one not pending approval, completing one pending approval
 * or no longer open, starting one pending approval or not new or accepted, holding one not in progress
 * or where the property does not enable it, resuming one not on hold, rating one not completed or closed, a rating outside 1..5); 403 for a resident
 * adding labor, 422 for labor without a rate of the property or without hours (more than 0, at most 24);
 * 403 for a resident adding a material, 422 for one without a name, a quantity (more than 0) or a unit
 * cost (0 or more); 422 for an estimate of a work order without labor or materials, no longer open or whose
 * estimate was approved, 403 for a resident sending one or staff answering one, 422 for answering none waiting.
 */
package com.garlero.riseliving.standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.WeakHashMap

object WorkOrderRoutes {

    private const val WORK_ORDERS = "/api/workorders"

    /** The services category of normal and of emergency work orders (as the app knows them). */
    const val NORMAL_CATEGORY_ID = "5629c4a03949c780667d5c5d"
    const val EMERGENCY_CATEGORY_ID = "5629c4763949c780667d5c5c"

    const val STATUS_NEW = 0
    const val STATUS_ACCEPTED = 1
    const val STATUS_IN_PROGRESS = 2
    const val STATUS_CLOSED = 3
    const val STATUS_COMPLETED = 4
    const val STATUS_CANCELED = 5
    const val STATUS_ON_HOLD = 6
    const val APPROVAL_NONE = 0
    const val APPROVAL_PENDING = 1
    const val APPROVAL_APPROVED = 2
    /** An estimate's statuses. */
    const val ESTIMATE_WAITING = 1
    const val ESTIMATE_APPROVED = 2
    const val ESTIMATE_DECLINED = 3

    private val STATUS_NAMES = mapOf(
        STATUS_NEW to "New", STATUS_ACCEPTED to "Accepted", STATUS_IN_PROGRESS to "In progress",
        STATUS_CLOSED to "Closed", STATUS_COMPLETED to "Completed", STATUS_CANCELED to "Canceled",
        STATUS_ON_HOLD to "On hold",
    )

    private val SERVER_TIME: DateTimeFormatter =
        DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)

    class Problem(val id: String, val name: String)

    /** A suite of a unit (office properties). */
    class Suite(val id: String, val name: String)

    class Category(val id: String, val propertyId: String, val name: String, val problems: List<Problem>)

    /** A custom question a property asks with a new work order: its type id, text and whether it must be answered. */
    class Question(val id: String, val type: String, val text: String, val required: Boolean)

    class WorkOrder(
        val id: String,
        val propertyId: String,
        val serviceNumber: String,
        val servicesCategoryId: String,
        /** None for an emergency work order. */
        val categoryId: String?,
        val problemId: String?,
        val description: String,
        val permissionToEnter: Boolean,
        val usersId: String,
        val unitsId: String?,
        val created: Instant,
        var status: Int = STATUS_NEW,
        var assignedTo: String? = null,
        var assignedToGroup: String? = null,
        var approvalStatus: Int = APPROVAL_NONE,
        /** The reason given when staff declined (canceled) it. */
        var declineMessage: String? = null,
        /** The resident's rating (1..5) of the completed work. */
        var rating: Int? = null,
        /** The payment report given when staff closed it: amount paid, amount due, notes. */
        var amountPaid: Double? = null,
        var amountDue: Double? = null,
        var closingNotes: String? = null,
        /** The answers to the property's custom questions, by question id. */
        var answers: Map<String, String> = emptyMap(),
        /** When it is due (staff give it when adding it). */
        var dueDate: Instant? = null,
        /** Its photos, as data URLs. */
        val images: MutableList<String> = mutableListOf(),
    )

    /** A labor rate of a property: price per hour, markup and tax in percent (applied when asked for). */
    class LaborRate(
        val id: String,
        val propertyId: String,
        val name: String,
        val rate: Double,
        val markupRate: Double = 0.0,
        val taxRate: Double = 0.0,
    )

    /** Labor staff added to a work order. */
    class Labor(
        val id: String,
        val laborRate: LaborRate,
        val hours: Double,
        val notes: String?,
        val isBillable: Boolean,
        val isMarkupRate: Boolean,
        val isTaxable: Boolean,
        val addedBy: String,
    ) {
        /** hours x rate, plus the markup (percent of the cost) and the tax (percent of cost and markup) where asked for. */
        val total: Double
            get() {
                val cost = hours * laborRate.rate
                val markup = if (isMarkupRate) cost * laborRate.markupRate / 100 else 0.0
                val tax = if (isTaxable) (cost + markup) * laborRate.taxRate / 100 else 0.0
                return cost + markup + tax
            }
    }

    /** A material staff added to a work order: quantity x unit cost is its total. */
    class Material(
        val id: String,
        val name: String,
        val quantity: Double,
        val unitCost: Double,
        val notes: String?,
        val isBillable: Boolean,
        val addedBy: String,
    ) {
        val total: Double get() = quantity * unitCost
    }

    /** The estimate staff sent the resident: the work order's labor and materials then, with notes. */
    class Estimate(val labors: List<Labor>, val materials: List<Material>, val notes: String?, var status: Int = ESTIMATE_WAITING) {
        val total: Double get() = labors.sumOf { it.total } + materials.sumOf { it.total }
    }

    class WorkOrderData {
        /** The estimate of each work order, by work-order id. */
        val estimates = LinkedHashMap<String, Estimate>()
        /** The materials of each work order, by work-order id. */
        val materials = LinkedHashMap<String, MutableList<Material>>()
        private var nextMaterialId = 1
        fun newMaterialId(): String = "womaterial-" + (nextMaterialId++)
        val laborRates = LinkedHashMap<String, LaborRate>()
        /** The labor of each work order, by work-order id. */
        val labors = LinkedHashMap<String, MutableList<Labor>>()
        private var nextLaborId = 1
        fun newLaborId(): String = "wolabor-" + (nextLaborId++)
        /** The suites of each unit (office properties), by unit id; none seeded. */
        val suites = LinkedHashMap<String, MutableList<Suite>>()
        val categories = LinkedHashMap<String, Category>()
        /** The custom questions of each property, by property id; none seeded. */
        val questions = LinkedHashMap<String, MutableList<Question>>()
        val workOrders = LinkedHashMap<String, WorkOrder>()
        private var nextNumber = 1001
        private var nextId = 1
        fun newId(): String = "wo-" + (nextId++)
        fun newServiceNumber(): String = (nextNumber++).toString()
    }

    private val dataByStore = WeakHashMap<StandInStore, WorkOrderData>()

    /** The work-order data of the server that serves store (seeded on first use). */
    fun dataOf(store: StandInStore): WorkOrderData = synchronized(dataByStore) {
        dataByStore.getOrPut(store) { seeded(store) }
    }

    /**
     * Two labor rates of prop-1 (General Labor at 40.00 an hour, Electrician at 65.00), two categories of prop-1 (Plumbing, Electrical), one accepted normal work order of Alice
     * (unit 101): a leaking kitchen faucet, with permission to enter; and one normal work order of
     * Bob (unit 102) pending approval and assigned to Sam (staff): an outlet without power.
     */
    private fun seeded(store: StandInStore): WorkOrderData {
        val data = WorkOrderData()
        val propertyId = StandInStore.SEED_PROPERTY_ID
        if (synchronized(store) { store.properties[propertyId] } == null) return data
        data.categories["wocat-plumbing"] = Category(
            "wocat-plumbing", propertyId, "Plumbing",
            listOf(Problem("woprob-faucet", "Leaking faucet"), Problem("woprob-drain", "Clogged drain")),
        )
        data.categories["wocat-electrical"] = Category(
            "wocat-electrical", propertyId, "Electrical",
            listOf(Problem("woprob-outlet", "Outlet not working"), Problem("woprob-light", "Light fixture out")),
        )
        data.laborRates["worate-general"] = LaborRate("worate-general", propertyId, "General Labor", 40.0, markupRate = 10.0, taxRate = 8.0)
        data.laborRates["worate-electrician"] = LaborRate("worate-electrician", propertyId, "Electrician", 65.0, markupRate = 15.0, taxRate = 8.0)
        val alice = store.findByEmail("alice.resident@rise.test") ?: return data
        val id = data.newId()
        data.workOrders[id] = WorkOrder(
            id, propertyId, data.newServiceNumber(), NORMAL_CATEGORY_ID, "wocat-plumbing", "woprob-faucet",
            "The kitchen faucet drips all night.", true, alice.id, alice.unitsId,
            Instant.now().minusSeconds(2 * 86400), status = STATUS_ACCEPTED,
        )
        val bob = store.findByEmail("bob.resident@rise.test") ?: return data
        val sam = store.findByEmail("sam.staff@rise.test") ?: return data
        val bobsId = data.newId()
        data.workOrders[bobsId] = WorkOrder(
            bobsId, propertyId, data.newServiceNumber(), NORMAL_CATEGORY_ID, "wocat-electrical", "woprob-outlet",
            "The bedroom outlet next to the window has no power.", true, bob.id, bob.unitsId,
            Instant.now().minusSeconds(86400), status = STATUS_ACCEPTED, assignedTo = sam.id,
        ).apply { approvalStatus = APPROVAL_PENDING }
        return data
    }

    /** True for the requests ("METHOD /path") this object answers. */
    operator fun contains(route: String): Boolean = pathUnder(route, WORK_ORDERS)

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
        val parts = path.removePrefix("$WORK_ORDERS").trim('/').split('/').filter { it.isNotEmpty() }
        synchronized(data) {
            return when {
                method == "GET" && parts.isEmpty() -> list(store, data, caller, query)
                method == "GET" && parts == listOf("categories") -> categories(store, data, caller, query)
                method == "GET" && parts == listOf("labor-rates") -> laborRates(store, data, caller, query)
                method == "POST" && parts.size == 2 && parts[1] == "labors" ->
                    addToWorkOrder(store, data, caller, parts[0], "labor", error) { addLabor(data, caller, it, body, error) }
                method == "POST" && parts.size == 2 && parts[1] == "materials" ->
                    addToWorkOrder(store, data, caller, parts[0], "materials", error) { addMaterial(data, caller, it, body, error) }
                method == "PUT" && parts.size == 3 && parts[1] == "materials" ->
                    changeMaterial(store, data, caller, parts[0], parts[2], error) { workOrder, materials, index ->
                        materials[index] = material(data, caller, body, error, materials[index].id)
                        "The material has been updated on work order #${workOrder.serviceNumber}."
                    }
                method == "DELETE" && parts.size == 3 && parts[1] == "materials" ->
                    changeMaterial(store, data, caller, parts[0], parts[2], error) { workOrder, materials, index ->
                        materials.removeAt(index)
                        "The material has been removed from work order #${workOrder.serviceNumber}."
                    }
                method == "POST" && parts.size == 2 && parts[1] == "estimate" -> sendEstimate(store, data, caller, parts[0], body, error)
                method == "PUT" && parts.size == 3 && parts[1] == "estimate" && parts[2] == "approve" ->
                    answerEstimate(store, data, caller, parts[0], body, error)
                method == "POST" && parts.isEmpty() -> add(store, data, caller, body, error)
                method == "POST" && parts == listOf("emergency") -> addEmergency(store, data, caller, body, error)
                method == "GET" && parts == listOf("suites") -> suites(data, query)
                method == "POST" && parts == listOf("rating") -> rate(store, data, caller, body, error)
                method == "POST" && parts.size == 2 && parts[1] == "attachments" -> changePhotos(store, data, caller, parts[0], body, false, error)
                method == "PUT" && parts.size == 3 && parts[1] == "attachments" && parts[2] == "delete" ->
                    changePhotos(store, data, caller, parts[0], body, true, error)
                method == "PUT" && parts.size == 2 && parts[1] in STATE_CHANGES ->
                    changeState(store, data, caller, parts[0], parts[1], body, error)
                method == "GET" && parts.size == 1 -> detail(store, data, caller, parts[0], error)
                else -> throw error(404, message("Not found"))
            }
        }
    }

    /** The work orders the caller may see. */
    private fun visible(store: StandInStore, data: WorkOrderData, caller: StandInStore.Account): List<WorkOrder> {
        val properties = store.visiblePropertyIds(caller)
        return data.workOrders.values.filter { workOrder ->
            workOrder.propertyId in properties &&
                (caller.userTypeId != StandInStore.USER_TYPE_RESIDENT || workOrder.usersId == caller.id)
        }
    }

    /**
     * A page (page, per_page) of the work orders the caller may see, newest first, narrowed by the
     * filters the app sends: filters[services_category_id], filters[property_id][],
     * filters[work_order_status][], filters[approval_status][], filters[assigned_to] (a user id or
     * "unassigned_wo"), filters[users_id][], filters[units_id], filters[service_number],
     * filters[category_id], filters[problem_id], filters[startdate] and filters[enddate] (server times: created then
     * or after, then or before), filters[due_startdate] and filters[due_enddate] (server times: due then or after,
     * then or before; a work order without a due date is left out by either).
     */
    private fun list(store: StandInStore, data: WorkOrderData, caller: StandInStore.Account, query: Map<String, List<String>>): JsonElement {
        fun param(name: String) = query[name]?.firstOrNull()?.takeIf { it.isNotEmpty() }
        fun params(name: String) = query[name].orEmpty().filter { it.isNotEmpty() }
        val servicesCategory = param("filters[services_category_id]")
        val propertyIds = params("filters[property_id][]").toSet()
        val statuses = params("filters[work_order_status][]").mapNotNull { it.toIntOrNull() }.toSet()
        val approvals = params("filters[approval_status][]").mapNotNull { it.toIntOrNull() }.toSet()
        val assignedTo = param("filters[assigned_to]")
        val creators = params("filters[users_id][]").toSet()
        val unitId = param("filters[units_id]")
        val serviceNumber = param("filters[service_number]")
        val categoryId = param("filters[category_id]")
        val problemId = param("filters[problem_id]")
        val createdFrom = param("filters[startdate]")?.let { runCatching { Instant.parse(it) }.getOrNull() }
        val createdTo = param("filters[enddate]")?.let { runCatching { Instant.parse(it) }.getOrNull() }
        val dueFrom = param("filters[due_startdate]")?.let { runCatching { Instant.parse(it) }.getOrNull() }
        val dueTo = param("filters[due_enddate]")?.let { runCatching { Instant.parse(it) }.getOrNull() }
        val matching = visible(store, data, caller).filter { workOrder ->
            (servicesCategory == null || workOrder.servicesCategoryId == servicesCategory) &&
                (propertyIds.isEmpty() || workOrder.propertyId in propertyIds) &&
                (statuses.isEmpty() || workOrder.status in statuses) &&
                (approvals.isEmpty() || workOrder.approvalStatus in approvals) &&
                (assignedTo == null || (if (assignedTo == "unassigned_wo") workOrder.assignedTo == null else workOrder.assignedTo == assignedTo)) &&
                (creators.isEmpty() || workOrder.usersId in creators) &&
                (unitId == null || workOrder.unitsId == unitId) &&
                (serviceNumber == null || workOrder.serviceNumber == serviceNumber) &&
                (categoryId == null || workOrder.categoryId == categoryId) &&
                (problemId == null || workOrder.problemId == problemId) &&
                (createdFrom == null || !workOrder.created.isBefore(createdFrom)) &&
                (createdTo == null || !workOrder.created.isAfter(createdTo)) &&
                (dueFrom == null || workOrder.dueDate?.isBefore(dueFrom) == false) &&
                (dueTo == null || workOrder.dueDate?.isAfter(dueTo) == false)
        }.sortedByDescending { it.created }
        val results = JsonArray()
        pageOf(matching, param("page"), param("per_page"), 10).forEach { results.add(workOrderJson(store, data, it)) }
        return JsonObject().apply {
            addProperty("code", 200)
            addProperty("message", if (matching.isEmpty()) "No work orders found." else "")
            add("data", JsonObject().apply {
                add("results", results)
                addProperty("total", matching.size)
            })
        }
    }

    /** The categories (with their problems) of the property asked for, among those the caller may see. */
    private fun categories(store: StandInStore, data: WorkOrderData, caller: StandInStore.Account, query: Map<String, List<String>>): JsonElement {
        val propertyId = query["property_id"]?.firstOrNull()?.takeIf { it.isNotEmpty() } ?: caller.propertyId
        val results = JsonArray()
        if (propertyId in store.visiblePropertyIds(caller)) {
            data.categories.values.filter { it.propertyId == propertyId }.forEach { category ->
                results.add(JsonObject().apply {
                    addProperty("id", category.id)
                    addProperty("name", category.name)
                    add("problems", JsonArray().apply {
                        category.problems.forEach { problem ->
                            add(JsonObject().apply {
                                addProperty("id", problem.id)
                                addProperty("name", problem.name)
                            })
                        }
                    })
                })
            }
        }
        return JsonObject().apply {
            addProperty("code", 200)
            addProperty("message", "")
            add("data", JsonObject().apply {
                add("results", results)
                add("custom_questions", JsonArray().apply {
                    data.questions[propertyId].orEmpty().forEach { question ->
                        add(JsonObject().apply {
                            addProperty("_id", question.id)
                            addProperty("type", question.type)
                            addProperty("question", question.text)
                            addProperty("is_required", question.required)
                            add("options", JsonArray().apply { add(JsonObject().apply { addProperty("key", question.text) }) })
                        })
                    }
                })
            })
        }
    }

    /**
     * A new normal work order: a resident's for their own unit at their property, staff's for a
     * resident (resident_id) at that resident's unit (units_id) of the staff user's property; status
     * new, the next work-order number. The category and problem must be the property's, the
     * description not blank.
     */
    private fun add(
        store: StandInStore,
        data: WorkOrderData,
        caller: StandInStore.Account,
        body: JsonObject,
        error: (Int, JsonObject) -> RuntimeException,
    ): JsonElement {
        val resident = residentFor(store, caller, body, error)
        val category = data.categories[body.str("category_id")]?.takeIf { it.propertyId == caller.propertyId }
            ?: throw error(422, message("Choose a category."))
        val problem = category.problems.firstOrNull { it.id == body.str("problem_id") }
            ?: throw error(422, message("Choose a problem."))
        val description = body.str("description")?.trim().orEmpty()
        if (description.isEmpty()) throw error(422, message("Describe the problem."))
        val answers = answersOf(data, caller.propertyId, body, error)
        val servicesCategory = body.str("services_category_id")?.takeIf { it == EMERGENCY_CATEGORY_ID } ?: NORMAL_CATEGORY_ID
        val id = data.newId()
        val workOrder = WorkOrder(
            id, caller.propertyId, data.newServiceNumber(), servicesCategory, category.id, problem.id, description,
            body.get("permission_to_enter")?.takeIf { it.isJsonPrimitive }?.asBoolean == true,
            resident.id, resident.unitsId, Instant.now(),
        )
        workOrder.answers = answers
        if (caller.userTypeId != StandInStore.USER_TYPE_RESIDENT) {
            assign(store, workOrder, body, error)
            workOrder.dueDate = body.str("due_date")?.let {
                runCatching { Instant.parse(it) }.getOrElse { throw error(422, message("The due date is not a date.")) }
            }
        }
        data.workOrders[id] = workOrder
        return answer(store, data, workOrder, "Your work order #${workOrder.serviceNumber} has been submitted.")
    }

    /** The answers (custom_questions, each answer its first option's value) to the property's questions; a required one must be answered. */
    private fun answersOf(data: WorkOrderData, propertyId: String, body: JsonObject, error: (Int, JsonObject) -> RuntimeException): Map<String, String> {
        val sent = body.get("custom_questions")?.takeIf { it.isJsonArray }?.asJsonArray?.toList().orEmpty()
            .filterIsInstance<JsonObject>().associate { question ->
                question.str("_id") to (question.get("options")?.takeIf { it.isJsonArray }?.asJsonArray?.firstOrNull() as? JsonObject)
                    ?.str("value")?.trim().orEmpty()
            }
        val asked = data.questions[propertyId].orEmpty()
        asked.firstOrNull { it.required && sent[it.id].isNullOrEmpty() }?.let { throw error(422, message("Answer \"${it.text}\".")) }
        return asked.mapNotNull { question -> sent[question.id]?.takeIf { it.isNotEmpty() }?.let { question.id to it } }.toMap()
    }

    /**
     * Staff's assignee of a new work order: a staff member (assigned_to) or an assignment group
     * (assigned_to_group) of its property; an assigned one is accepted.
     */
    private fun assign(store: StandInStore, workOrder: WorkOrder, body: JsonObject, error: (Int, JsonObject) -> RuntimeException) {
        val staffId = body.str("assigned_to")?.takeIf { it.isNotEmpty() }
        val groupId = body.str("assigned_to_group")?.takeIf { it.isNotEmpty() }
        if (staffId == null && groupId == null) return
        val known = if (staffId != null) store.accountsSnapshot().any {
            it.id == staffId && it.userTypeId != StandInStore.USER_TYPE_RESIDENT &&
                (it.propertyId == workOrder.propertyId || workOrder.propertyId in it.associatedPropertyIds)
        } else synchronized(store) { store.assignmentGroups[groupId] }?.propertyId == workOrder.propertyId
        if (!known) throw error(422, message("Assign it to a staff member or group of its property."))
        workOrder.assignedTo = staffId
        workOrder.assignedToGroup = groupId
        workOrder.status = STATUS_ACCEPTED
    }

    /** The resident a work order is for: the resident caller, or the resident at the unit that staff name. */
    private fun residentFor(
        store: StandInStore,
        caller: StandInStore.Account,
        body: JsonObject,
        error: (Int, JsonObject) -> RuntimeException,
    ): StandInStore.Account {
        if (caller.userTypeId == StandInStore.USER_TYPE_RESIDENT) return caller
        return store.accountsSnapshot().firstOrNull {
            it.id == body.str("resident_id") && it.userTypeId == StandInStore.USER_TYPE_RESIDENT &&
                it.propertyId == caller.propertyId && it.unitsId != null && it.unitsId == body.str("units_id")
        } ?: throw error(422, message("Choose a resident of the unit."))
    }

    /** Staff's new emergency work order for a resident at a unit: a description, no category or problem. */
    private fun addEmergency(
        store: StandInStore,
        data: WorkOrderData,
        caller: StandInStore.Account,
        body: JsonObject,
        error: (Int, JsonObject) -> RuntimeException,
    ): JsonElement {
        if (caller.userTypeId == StandInStore.USER_TYPE_RESIDENT) throw error(403, message("Staff add emergency work orders."))
        val resident = residentFor(store, caller, body, error)
        val description = body.str("description")?.trim().orEmpty()
        if (description.isEmpty()) throw error(422, message("Describe the emergency."))
        val id = data.newId()
        val workOrder = WorkOrder(
            id, caller.propertyId, data.newServiceNumber(), EMERGENCY_CATEGORY_ID, null, null, description, false,
            resident.id, resident.unitsId, Instant.now(),
        )
        data.workOrders[id] = workOrder
        return answer(store, data, workOrder, "Emergency work order #${workOrder.serviceNumber} has been submitted.")
    }

    /** The suites of a unit whose names hold search. */
    private fun suites(data: WorkOrderData, query: Map<String, List<String>>): JsonElement {
        val search = query["search"]?.firstOrNull().orEmpty()
        val found = query["units_id"]?.firstOrNull()?.let { data.suites[it] }.orEmpty().filter { it.name.contains(search, ignoreCase = true) }
        return JsonObject().apply {
            addProperty("code", 200)
            add("data", JsonObject().apply {
                add("results", JsonArray().apply {
                    found.forEach { suite -> add(JsonObject().apply { addProperty("id", suite.id); addProperty("name", suite.name) }) }
                })
            })
        }
    }

    private fun detail(
        store: StandInStore,
        data: WorkOrderData,
        caller: StandInStore.Account,
        id: String,
        error: (Int, JsonObject) -> RuntimeException,
    ): JsonElement {
        val workOrder = visible(store, data, caller).firstOrNull { it.id == id }
            ?: throw error(404, message("This work order could not be found."))
        return answer(store, data, workOrder, "")
    }

    /**
     * The caller adds photos (the file parts images[i]) to a work order they may see, or removes
     * photos (image_ids: the ids the detail gives them) from one that is neither closed nor completed.
     */
    private fun changePhotos(
        store: StandInStore,
        data: WorkOrderData,
        caller: StandInStore.Account,
        id: String,
        body: JsonObject,
        remove: Boolean,
        error: (Int, JsonObject) -> RuntimeException,
    ): JsonElement {
        val workOrder = visible(store, data, caller).firstOrNull { it.id == id }
            ?: throw error(404, message("This work order could not be found."))
        if (remove) {
            if (workOrder.status == STATUS_CLOSED || workOrder.status == STATUS_COMPLETED) {
                throw error(422, message("The photos of a completed work order can't be removed."))
            }
            val ids = body.getAsJsonArray("image_ids")?.map { it.asString }.orEmpty()
            val indices = workOrder.images.indices.filter { "${workOrder.id}-image-$it" in ids }
            if (indices.isEmpty()) throw error(422, message("This photo could not be found."))
            indices.reversed().forEach { workOrder.images.removeAt(it) }
            return answer(store, data, workOrder, "The photo has been removed from work order #${workOrder.serviceNumber}.")
        }
        val files = body.getAsJsonObject("_files") ?: JsonObject()
        val photos = files.keySet().filter { it.startsWith("images") }.mapNotNull { files.str(it) }
        if (photos.isEmpty()) throw error(422, message("Add a photo."))
        workOrder.images.addAll(photos)
        return answer(store, data, workOrder, "The photos have been added to work order #${workOrder.serviceNumber}.")
    }

    /**
     * Staff of the work order's property send the resident an estimate of one open or pending approval:
     * its labor and materials as they are now, with notes; it replaces one sent before, unless that was approved.
     */
    private fun sendEstimate(
        store: StandInStore,
        data: WorkOrderData,
        caller: StandInStore.Account,
        id: String,
        body: JsonObject,
        error: (Int, JsonObject) -> RuntimeException,
    ): JsonElement {
        staffOnly(caller, error, "Only staff send an estimate.")
        val workOrder = visible(store, data, caller).firstOrNull { it.id == id }
            ?: throw error(404, message("This work order could not be found."))
        if (workOrder.status !in setOf(STATUS_NEW, STATUS_ACCEPTED, STATUS_IN_PROGRESS)) {
            throw error(422, message("This work order is no longer open."))
        }
        if (data.estimates[id]?.status == ESTIMATE_APPROVED) throw error(422, message("The estimate of this work order has been approved."))
        val labors = data.labors[id].orEmpty().toList()
        val materials = data.materials[id].orEmpty().toList()
        if (labors.isEmpty() && materials.isEmpty()) throw error(422, message("Add labor or materials to estimate."))
        data.estimates[id] = Estimate(labors, materials, body.str("notes")?.trim()?.takeIf { it.isNotEmpty() })
        return answer(store, data, workOrder, "The estimate of work order #${workOrder.serviceNumber} has been sent.")
    }

    /** The resident approves or declines (is_approved) the estimate waiting on a work order of theirs. */
    private fun answerEstimate(
        store: StandInStore,
        data: WorkOrderData,
        caller: StandInStore.Account,
        id: String,
        body: JsonObject,
        error: (Int, JsonObject) -> RuntimeException,
    ): JsonElement {
        if (caller.userTypeId != StandInStore.USER_TYPE_RESIDENT) throw error(403, message("Only the resident answers an estimate."))
        val workOrder = visible(store, data, caller).firstOrNull { it.id == id }
            ?: throw error(404, message("This work order could not be found."))
        val estimate = data.estimates[id]?.takeIf { it.status == ESTIMATE_WAITING }
            ?: throw error(422, message("No estimate of this work order is waiting for your answer."))
        val approved = body.get("is_approved")?.takeIf { it.isJsonPrimitive }?.asBoolean
            ?: throw error(422, message("Approve or decline the estimate."))
        estimate.status = if (approved) ESTIMATE_APPROVED else ESTIMATE_DECLINED
        return answer(store, data, workOrder, if (approved) "You have approved the estimate." else "You have declined the estimate.")
    }

    private val STATE_CHANGES = setOf("approve", "decline", "start", "hold", "complete", "close")

    /**
     * Staff of the work order's property change its state: approve one pending approval, decline
     * (cancel) one open or on hold, with the reason given, start one new or accepted (is_start; false
     * stops one in progress), put one in progress on hold or resume one on hold (is_on_hold), complete an open one (new, accepted, in progress) that needs no approval, close a
     * completed one with its payment report (amount_paid, amount_due: numbers, notes).
     */
    private fun changeState(
        store: StandInStore,
        data: WorkOrderData,
        caller: StandInStore.Account,
        id: String,
        change: String,
        body: JsonObject,
        error: (Int, JsonObject) -> RuntimeException,
    ): JsonElement {
        staffOnly(caller, error, "Only staff change the state of a work order.")
        val workOrder = visible(store, data, caller).firstOrNull { it.id == id }
            ?: throw error(404, message("This work order could not be found."))
        val open = setOf(STATUS_NEW, STATUS_ACCEPTED, STATUS_IN_PROGRESS)
        val text = when (change) {
            "approve" -> {
                if (workOrder.status !in open || workOrder.approvalStatus != APPROVAL_PENDING) {
                    throw error(422, message("This work order is not pending approval."))
                }
                workOrder.approvalStatus = APPROVAL_APPROVED
                "Work order #${workOrder.serviceNumber} has been approved."
            }
            "decline" -> {
                if (workOrder.status != STATUS_ON_HOLD && workOrder.status !in open) {
                    throw error(422, message("This work order can no longer be canceled."))
                }
                workOrder.declineMessage = body.str("message")?.trim()?.takeIf { it.isNotEmpty() }
                workOrder.status = STATUS_CANCELED
                "Work order #${workOrder.serviceNumber} has been canceled."
            }
            "close" -> {
                if (workOrder.status != STATUS_COMPLETED) throw error(422, message("Only a completed work order can be closed."))
                fun amount(name: String) = body.str(name)?.let { it.toDoubleOrNull() ?: throw error(422, message("The $name is not a number.")) }
                workOrder.amountPaid = amount("amount_paid")
                workOrder.amountDue = amount("amount_due")
                workOrder.closingNotes = body.str("notes")
                workOrder.status = STATUS_CLOSED
                "Work order #${workOrder.serviceNumber} has been closed."
            }
            "start" -> {
                val start = body.get("is_start")?.takeIf { it.isJsonPrimitive }?.asBoolean
                    ?: throw error(422, message("Start or stop the work order."))
                if (workOrder.approvalStatus == APPROVAL_PENDING) throw error(422, message("Approve this work order before starting it."))
                if (start && workOrder.status !in setOf(STATUS_NEW, STATUS_ACCEPTED)) throw error(422, message("This work order cannot be started."))
                if (!start && workOrder.status != STATUS_IN_PROGRESS) throw error(422, message("This work order is not in progress."))
                workOrder.status = if (start) STATUS_IN_PROGRESS else STATUS_ACCEPTED
                "Work order #${workOrder.serviceNumber} has been ${if (start) "started" else "stopped"}."
            }
            "hold" -> {
                val hold = body.get("is_on_hold")?.takeIf { it.isJsonPrimitive }?.asBoolean
                    ?: throw error(422, message("Put the work order on hold or resume it."))
                if (synchronized(store) { store.properties[workOrder.propertyId] }?.isOnHoldWorkOrderStatusEnabled != true) {
                    throw error(422, message("Work orders of this property are not put on hold."))
                }
                if (workOrder.status != if (hold) STATUS_IN_PROGRESS else STATUS_ON_HOLD) {
                    throw error(422, message(if (hold) "Only a work order in progress can be put on hold." else "This work order is not on hold."))
                }
                workOrder.status = if (hold) STATUS_ON_HOLD else STATUS_IN_PROGRESS
                "Work order #${workOrder.serviceNumber} has been ${if (hold) "put on hold" else "resumed"}."
            }
            else -> {
                if (workOrder.approvalStatus == APPROVAL_PENDING) throw error(422, message("Approve this work order before completing it."))
                if (workOrder.status !in open) throw error(422, message("This work order is not open."))
                workOrder.status = STATUS_COMPLETED
                "Work order #${workOrder.serviceNumber} has been completed."
            }
        }
        return answer(store, data, workOrder, text)
    }

    /** A resident rates (1..5) the work done on a completed or closed work order of theirs. */
    private fun rate(
        store: StandInStore,
        data: WorkOrderData,
        caller: StandInStore.Account,
        body: JsonObject,
        error: (Int, JsonObject) -> RuntimeException,
    ): JsonElement {
        if (caller.userTypeId != StandInStore.USER_TYPE_RESIDENT) throw error(403, message("Only the resident rates a work order."))
        val workOrder = visible(store, data, caller).firstOrNull { it.id == body.str("services_id") }
            ?: throw error(404, message("This work order could not be found."))
        if (workOrder.status != STATUS_COMPLETED && workOrder.status != STATUS_CLOSED) {
            throw error(422, message("Only a completed work order can be rated."))
        }
        val rating = body.get("rating")?.takeIf { it.isJsonPrimitive }?.asNumber?.toInt()
        if (rating == null || rating !in 1..5) throw error(422, message("Rate the work from 1 to 5."))
        workOrder.rating = rating
        return JsonObject().apply {
            addProperty("code", 200)
            addProperty("message", "Thank you for your rating.")
            add("data", JsonObject().apply {
                addProperty("services_id", workOrder.id)
                addProperty("rating", rating)
            })
        }
    }

    /** The labor rates of the property asked for (the caller's own by default), among those the caller may see. */
    private fun laborRates(store: StandInStore, data: WorkOrderData, caller: StandInStore.Account, query: Map<String, List<String>>): JsonElement {
        val propertyId = query["property_id"]?.firstOrNull()?.takeIf { it.isNotEmpty() } ?: caller.propertyId
        val results = JsonArray()
        if (propertyId in store.visiblePropertyIds(caller)) {
            data.laborRates.values.filter { it.propertyId == propertyId }.forEach { results.add(laborRateJson(it)) }
        }
        return JsonObject().apply {
            addProperty("code", 200)
            addProperty("message", "")
            add("data", JsonObject().apply { add("results", results) })
        }
    }

    /**
     * Staff of the work order's property add something (what: "labor", "materials") to it with adding,
     * which stores it and tells what was added; the answer carries the work order as it now is.
     */
    private fun addToWorkOrder(
        store: StandInStore,
        data: WorkOrderData,
        caller: StandInStore.Account,
        id: String,
        what: String,
        error: (Int, JsonObject) -> RuntimeException,
        adding: (WorkOrder) -> String,
    ): JsonElement {
        staffOnly(caller, error, "Only staff add $what to a work order.")
        val workOrder = visible(store, data, caller).firstOrNull { it.id == id }
            ?: throw error(404, message("This work order could not be found."))
        val added = adding(workOrder)
        return answer(store, data, workOrder, "$added has been added to work order #${workOrder.serviceNumber}.")
    }

    /** Labor: a rate of the work order's property and the hours worked (0 < hours <= 24). */
    private fun addLabor(
        data: WorkOrderData,
        caller: StandInStore.Account,
        workOrder: WorkOrder,
        body: JsonObject,
        error: (Int, JsonObject) -> RuntimeException,
    ): String {
        val rate = data.laborRates[body.str("labor_rate_id")]?.takeIf { it.propertyId == workOrder.propertyId }
            ?: throw error(422, message("Choose a labor rate."))
        val hours = body.str("hours")?.toDoubleOrNull()
        if (hours == null || hours <= 0.0 || hours > 24.0) throw error(422, message("Enter the hours worked."))
        fun flag(name: String) = body.get(name)?.takeIf { it.isJsonPrimitive }?.asBoolean == true
        data.labors.getOrPut(workOrder.id) { ArrayList() }.add(
            Labor(
                data.newLaborId(), rate, hours, body.str("notes")?.trim()?.takeIf { it.isNotEmpty() },
                flag("is_billable"), flag("is_markup_rate"), flag("is_taxable"), caller.id,
            )
        )
        return "Labor"
    }

    /** A material: its name, the quantity (more than 0) and the unit cost (0 or more). */
    private fun addMaterial(
        data: WorkOrderData,
        caller: StandInStore.Account,
        workOrder: WorkOrder,
        body: JsonObject,
        error: (Int, JsonObject) -> RuntimeException,
    ): String {
        data.materials.getOrPut(workOrder.id) { ArrayList() }.add(material(data, caller, body, error))
        return "The material"
    }

    /**
     * Staff of the work order's property change (edit, delete) one of its materials with change, which
     * tells what was done; the answer carries the work order as it now is.
     */
    private fun changeMaterial(
        store: StandInStore,
        data: WorkOrderData,
        caller: StandInStore.Account,
        id: String,
        materialId: String,
        error: (Int, JsonObject) -> RuntimeException,
        change: (WorkOrder, MutableList<Material>, Int) -> String,
    ): JsonElement {
        staffOnly(caller, error, "Only staff change the materials of a work order.")
        val workOrder = visible(store, data, caller).firstOrNull { it.id == id }
            ?: throw error(404, message("This work order could not be found."))
        val materials = data.materials[workOrder.id] ?: ArrayList()
        val index = materials.indexOfFirst { it.id == materialId }.takeIf { it >= 0 }
            ?: throw error(404, message("This material could not be found."))
        val text = change(workOrder, materials, index)
        return answer(store, data, workOrder, text)
    }

    /** The material body describes (a new one, or the one with id): name, quantity (more than 0), unit cost (0 or more). */
    private fun material(
        data: WorkOrderData,
        caller: StandInStore.Account,
        body: JsonObject,
        error: (Int, JsonObject) -> RuntimeException,
        id: String? = null,
    ): Material {
        val name = body.str("name")?.trim()?.takeIf { it.isNotEmpty() } ?: throw error(422, message("Enter the material."))
        val quantity = body.str("quantity")?.toDoubleOrNull()?.takeIf { it > 0.0 } ?: throw error(422, message("Enter the quantity."))
        val unitCost = body.str("unit_cost")?.toDoubleOrNull()?.takeIf { it >= 0.0 } ?: throw error(422, message("Enter the unit cost."))
        return Material(
            id ?: data.newMaterialId(), name, quantity, unitCost, body.str("notes")?.trim()?.takeIf { it.isNotEmpty() },
            body.get("is_billable")?.takeIf { it.isJsonPrimitive }?.asBoolean == true, caller.id,
        )
    }

    private fun laborRateJson(rate: LaborRate): JsonObject = JsonObject().apply {
        addProperty("id", rate.id)
        addProperty("labor", rate.name)
        addProperty("rate", rate.rate)
        addProperty("is_markup_rate", rate.markupRate > 0)
        addProperty("markup_rate", rate.markupRate)
        addProperty("is_taxable", rate.taxRate > 0)
        addProperty("tax_rate", rate.taxRate)
    }

    /** A changed or new work order with the message to show. */
    private fun answer(store: StandInStore, data: WorkOrderData, workOrder: WorkOrder, message: String) = JsonObject().apply {
        addProperty("code", 200)
        addProperty("message", message)
        add("data", workOrderJson(store, data, workOrder))
    }

    private fun workOrderJson(store: StandInStore, data: WorkOrderData, workOrder: WorkOrder): JsonObject {
        val category = workOrder.categoryId?.let { data.categories[it] }
        val problem = category?.problems?.firstOrNull { it.id == workOrder.problemId }
        val author = store.accountsSnapshot().firstOrNull { it.id == workOrder.usersId }
        val unit = synchronized(store) { workOrder.unitsId?.let { store.units[it] } }
        return JsonObject().apply {
            addProperty("id", workOrder.id)
            addProperty("property_id", workOrder.propertyId)
            addProperty("service_number", workOrder.serviceNumber)
            addProperty("services_category_id", workOrder.servicesCategoryId)
            addProperty("category_id", workOrder.categoryId)
            addProperty("category_name", category?.name)
            addProperty("problem_id", workOrder.problemId)
            addProperty("problem_name", problem?.name)
            addProperty("description", workOrder.description)
            addProperty("permission_to_enter", workOrder.permissionToEnter)
            addProperty("work_order_status", workOrder.status)
            addProperty(
                "work_order_status_name",
                if (workOrder.status in setOf(STATUS_NEW, STATUS_ACCEPTED) && workOrder.approvalStatus == APPROVAL_PENDING) "Approval pending"
                else STATUS_NAMES[workOrder.status],
            )
            addProperty("approval_status", workOrder.approvalStatus)
            addProperty("assigned_to", workOrder.assignedTo)
            add("property_data", JsonObject().apply {
                addProperty("is_on_hold_work_order_status_enabled", synchronized(store) { store.properties[workOrder.propertyId] }?.isOnHoldWorkOrderStatusEnabled == true)
            })
            addProperty("rating", workOrder.rating)
            addProperty("users_id", workOrder.usersId)
            addProperty("user_display_name", author?.displayName)
            addProperty("units_id", workOrder.unitsId)
            addProperty("unit_number", unit?.unitNumber)
            addProperty("created_at", SERVER_TIME.format(workOrder.created))
            addProperty("due_date", workOrder.dueDate?.let(SERVER_TIME::format))
            add("images", JsonArray().apply {
                workOrder.images.forEachIndexed { index, url ->
                    add(JsonObject().apply {
                        addProperty("_id", "${workOrder.id}-image-$index")
                        addProperty("url", url)
                    })
                }
            })
            add("notify_id_detail", JsonArray().apply { add(workOrder.usersId) })
            add("labors", JsonArray().apply { data.labors[workOrder.id].orEmpty().forEach { add(laborJson(it)) } })
            add("materials", JsonArray().apply { data.materials[workOrder.id].orEmpty().forEach { add(materialJson(it)) } })
            data.estimates[workOrder.id]?.let { estimate ->
                add("estimate", JsonObject().apply {
                    add("labors", JsonArray().apply { estimate.labors.forEach { add(laborJson(it)) } })
                    add("materials", JsonArray().apply { estimate.materials.forEach { add(materialJson(it)) } })
                    addProperty("notes", estimate.notes)
                    addProperty("total", estimate.total)
                    addProperty("status", estimate.status)
                })
            }
        }
    }

    private fun laborJson(labor: Labor) = JsonObject().apply {
        addProperty("id", labor.id)
        addProperty("labor_rate_id", labor.laborRate.id)
        add("labor_rate", laborRateJson(labor.laborRate).apply {
            addProperty("is_markup_rate", labor.isMarkupRate)
            addProperty("is_taxable", labor.isTaxable)
        })
        addProperty("hours", String.format(java.util.Locale.US, "%.2f", labor.hours))
        addProperty("notes", labor.notes)
        addProperty("is_billable", labor.isBillable)
        addProperty("total", labor.total)
    }

    private fun materialJson(material: Material) = JsonObject().apply {
        addProperty("id", material.id)
        addProperty("name", material.name)
        addProperty("quantity", material.quantity)
        addProperty("unit_cost", material.unitCost)
        addProperty("notes", material.notes)
        addProperty("is_billable", material.isBillable)
        addProperty("total", material.total)
    }

    private fun JsonObject.str(name: String): String? =
        get(name)?.takeIf { it.isJsonPrimitive }?.asString
}
