package com.garlero.riseliving.models.common.workorders.addNormalWorkOrder

import com.garlero.riseliving.models.common.workorders.Questions
import com.google.gson.annotations.SerializedName

/**
 * A normal work order as the add screen sends it (POST api/workorders): where (property, unit,
 * location), what (category, problem, description), whether staff may enter the unit without
 * the resident, the answers to the property's custom questions, and (staff) the staff member or
 * assignment group it is assigned to and its due date.
 */
class AddEditNormalWorkOrderRequest(
    @SerializedName("property_id")
    var propertyId: String? = null,
    @SerializedName("units_id")
    var unitsId: String? = null,
    @SerializedName("services_category_id")
    var servicesCategoryId: String? = null,
    @SerializedName("category_id")
    var categoryId: String? = null,
    @SerializedName("problem_id")
    var problemId: String? = null,
    @SerializedName("location_id")
    var locationId: String? = null,
    @SerializedName("description")
    var description: String? = null,
    @SerializedName("permission_to_enter")
    var permissionToEnter: Boolean = false,
    /** Staff add one for a resident of the unit. */
    @SerializedName("resident_id")
    var residentId: String? = null,
    @SerializedName("assigned_to")
    var assignedTo: String? = null,
    @SerializedName("assigned_to_group")
    var assignedToGroup: String? = null,
    /** Staff: when it is due (the end of a day, in the server's time format). */
    @SerializedName("due_date")
    var dueDate: String? = null,
    /** The property's custom questions with their answers. */
    @SerializedName("custom_questions")
    var customQuestions: ArrayList<Questions>? = null,
)
