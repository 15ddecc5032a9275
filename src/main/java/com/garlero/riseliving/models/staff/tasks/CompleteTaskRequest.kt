package com.garlero.riseliving.models.staff.tasks

import com.garlero.riseliving.models.common.Image
import com.google.gson.annotations.SerializedName

/**
 * A task's completion (its closure) as the "data" part of api/tasks/{id}/complete, or of its edit;
 * offline it is queued as a TasksOfflineOperationModel.
 */
class CompleteTaskRequest(
    @SerializedName("task_id")
    var tasksId: String,
    @SerializedName("notes")
    var notes: String? = null,
    @SerializedName("hours")
    var hoursEffort: String? = null,
    @SerializedName("parts")
    var partsUsed: String? = null,
    @SerializedName("cost")
    var cost: String? = null,
    @SerializedName("priority")
    var priority: Int? = null,
    @SerializedName("service_id")
    var serviceId: String? = null,
    @SerializedName("task_type")
    var taskType: Int? = null,
    @SerializedName("firstname")
    var firstname: String? = null,
    @SerializedName("lastname")
    var lastname: String? = null,
    @SerializedName("images")
    var images: MutableList<Image>? = null,
)
