package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.repository

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.tasks.TasksResponse
import com.garlero.riseliving.models.staff.tasks.DeleteTaskStaffResponse
import com.garlero.riseliving.ui.staff.taskManager.tasksOffline.TasksOfflineOperationModel
import io.realm.Realm

/** The task detail screen's data: the task from the server, its status and assignee changes, deletion, and the offline queue. */
interface ITaskDetailsRepository {

    fun isWorkOrderManager(): Boolean

    suspend fun getTaskDetails(taskID: String?): Result<TasksResponse>

    suspend fun closeTaskStaff(taskID: String, taskStatus: Int): Result<TasksResponse>

    suspend fun updateTaskAssignee(taskID: String): Result<TasksResponse>

    suspend fun deleteTask(taskID: String): Result<DeleteTaskStaffResponse>

    fun closeTaskFromDB(realm: Realm, tasksOfflineHelperModel: TasksOfflineOperationModel)

    fun deleteTaskFromDB(realm: Realm, tasksOfflineHelperModel: TasksOfflineOperationModel)
}
