package com.garlero.riseliving.models.staff

import com.google.gson.annotations.SerializedName

/**
 * The task form's content as sent to add a task (POST api/tasks) or edit one (POST api/tasks/{id}).
 * finishBefore is the deadline in server format; priority 1 high, 2 low, 3 preventive maintenance.
 */
class AddEditTaskRequest {
    @SerializedName("title")
    var title: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("private_note")
    var privateNote: String? = null

    @SerializedName("assigned_to")
    var assignedTo: String? = null

    @SerializedName("assigned_to_group")
    var assignedToGroup: String? = null

    @SerializedName("assigned_by")
    var assignedBy: String? = null

    @SerializedName("assigned_by_name")
    var assignedByName: String? = null

    @SerializedName("finish_before")
    var finishBefore: String? = null

    @SerializedName("priority")
    var priority: Int? = null

    @SerializedName("task_type")
    var taskType: Int? = null

    @SerializedName("service_request_id")
    var serviceRequestID: String? = null

    @SerializedName("property_id")
    var propertyId: String? = null
}
