package com.garlero.riseliving.models.common.tasks

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.utils.TimeUtil
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A staff task (of /api/tasks): what to do, for whom, by when, its status (1 in progress,
 * 2 completed, 3 closed) and priority (1 high, 2 low, 3 preventive maintenance), with the
 * closure and estimation entered on completing it. Cached in Realm for the task lists.
 */
open class ResultTasks(
    @PrimaryKey
    @SerializedName("id")
    open var taskId: String? = null,
    @SerializedName("property_id")
    open var propertyId: String? = null,
    @SerializedName("service_request_id")
    open var serviceRequestId: String? = null,
    @SerializedName("title")
    open var title: String? = null,
    @SerializedName("description")
    open var description: String? = null,
    @SerializedName("private_note")
    open var privateNote: String? = null,
    @SerializedName("priority")
    open var priority: Int? = null,
    @SerializedName("task_status")
    open var taskStatus: Int? = null,
    @SerializedName("task_type")
    open var taskType: Int? = null,
    @SerializedName("assigned_to")
    open var assignedTo: String? = null,
    @SerializedName("assigned_by")
    open var assignedBy: String? = null,
    @SerializedName("assigned_to_user")
    open var assignedToUser: TaskUser? = null,
    @SerializedName("assigned_by_user")
    open var assignedByUser: TaskUser? = null,
    @SerializedName("assigned_to_group")
    open var assignedToGroup: TaskAssignedGroup? = null,
    @SerializedName("created")
    open var created: String? = null,
    @SerializedName("finish_before")
    open var finishBefore: String? = null,
    @SerializedName("task_complete_date")
    open var taskCompleteDate: String? = null,
    @SerializedName("task_close_date")
    open var taskCloseDate: String? = null,
    @SerializedName("closure")
    open var closure: RealmList<Closure> = RealmList(),
    @SerializedName("estimation")
    open var estimation: RealmList<Closure>? = null,
    @SerializedName("pm_task_info")
    open var pmTaskInfo: PmTaskInfo? = null,
    @SerializedName("meter_readings")
    open var meterReadings: RealmList<MeterReading>? = null,
    @SerializedName("equipment")
    open var equipment: TaskEquipment? = null,
    /** Set when the task was cached from the "my tasks" list. */
    open var isMyTask: Boolean = false,
) : RealmObject() {

    /** The task's id, which the screens pass on as "service_id". */
    val id: String?
        get() = taskId

    /** True for the list's load-more row, the one entry without an id. */
    val showLoading: Boolean
        get() = taskId == null

    /** A server date (UTC) as day/month/year and time, as the task form shows it. */
    fun getDateInDDDMMYYYSlashFormatWithoutTimeZone(context: Context, date: String?): String? {
        if (date.isNullOrEmpty()) return null
        return TimeUtil.convertFormatToFormatWithoutAnyTimezones(
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd/MM/yyyy hh:mm a", date
        ).ifEmpty { null }
    }
}
