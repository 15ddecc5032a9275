/*
 * Carries out a staff user's actions on a single task, either against the server or against local
 * Realm storage. The four suspend methods run on Dispatchers.IO and wrap the parsed reply in
 * Result.Success. Any exception becomes Result.Failure, carrying its message or a localized
 * generic text. The two DB methods first store the offline operation model in the caller's realm,
 * then close or delete the matching ResultTasks records, logging and swallowing any error.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.repository

import android.content.Context
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.tasks.ResultTasks
import com.garlero.riseliving.models.common.tasks.TasksResponse
import com.garlero.riseliving.models.staff.tasks.DeleteTaskStaffResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.ui.staff.taskManager.tasksOffline.TasksOfflineOperationModel
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.ui.util.processNetworkCall
import io.realm.Realm
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

class TaskDetailRepositoryImpl @Inject constructor(
	private val context: Context,
	private val serverAPI: ServerAPI,
	private val dbHelper: DBHelper,
	private val dataManager: DataManager
):
	ITaskDetailsRepository {

	/**
	 * Residents are never work order managers; other users are only if a feature with slug "wom"
	 * is found locally.
	 */
	override fun isWorkOrderManager(): Boolean {
		return if (!dataManager.isResident()) {
			dbHelper.getFeatureBySlugFromDB("wom") != null
		} else {
			false
		}
	}

	override suspend fun getTaskDetails(taskID: String?): Result<TasksResponse> {
		return withContext(Dispatchers.IO) {
			try {
				// Errors thrown while the call is processed land in the catch below, so callers
				// only ever receive a Result.
				val response = processNetworkCall(context, serverAPI.getTaskDetails(taskID))
				Result.Success(response)
			} catch (e: Exception) {
				Result.Failure(
					Exception(
						e.message ?: context.resources.getString(R.string.common_something_went_wrong)
					)
				)
			}
		}
	}

	override suspend fun closeTaskStaff(taskID: String, taskStatus: Int): Result<TasksResponse> {
		return withContext(Dispatchers.IO) {
			try {
				val map = HashMap<String, Int>()
				// The request body is a single-entry map, e.g. {"task_status": 3}.
				map["task_status"] = taskStatus
				val response = processNetworkCall(context, serverAPI.closeTaskStaff(taskID, map))
				Result.Success(response)
			} catch (e: Exception) {
				Result.Failure(
					Exception(
						e.message ?: context.resources.getString(R.string.common_something_went_wrong)
					)
				)
			}
		}
	}

	override suspend fun updateTaskAssignee(taskID: String): Result<TasksResponse> {
		return withContext(Dispatchers.IO) {
			try {
				val map = HashMap<String, String>()
				// Assigns the task to the signed-in user; a missing user id is sent as an empty
				// string.
				map["assigned_to"] = dataManager.getUserId() ?: ""
				val response = processNetworkCall(context, serverAPI.updateTaskAssignee(taskID, map))
				Result.Success(response)
			} catch (e: Exception) {
				Result.Failure(
					Exception(
						e.message ?: context.resources.getString(R.string.common_something_went_wrong)
					)
				)
			}
		}
	}

	override suspend fun deleteTask(taskID: String): Result<DeleteTaskStaffResponse> {
		return withContext(Dispatchers.IO) {
			try {
				val response = processNetworkCall(context, serverAPI.deleteTaskStaff(taskID))
				Result.Success(response)
			} catch (e: Exception) {
				Result.Failure(
					Exception(
						e.message ?: context.resources.getString(R.string.common_something_went_wrong)
					)
				)
			}
		}
	}

	override fun closeTaskFromDB(
		realm: Realm,
		tasksOfflineHelperModel: TasksOfflineOperationModel
	) {
		try {
			// Each executeTransaction commits on its own, so the operation stays recorded even if
			// a later step throws.
			realm.executeTransaction {
				if (tasksOfflineHelperModel.isValid)
					realm.copyToRealm(tasksOfflineHelperModel)
			}

			// Only the first task with this id is closed; if none is found, only the operation
			// record is written.
			val tasks = realm.where(ResultTasks::class.java)
				.equalTo("taskId", tasksOfflineHelperModel.tasksId).findFirst()

			if (tasks != null) {
				// Status 3 marks the task as closed
				realm.executeTransaction { tasks.taskStatus = 3 }
				// Copies the closed task into dbHelper's realm, inserting it or overwriting the
				// stored copy.
				dbHelper.mRealm.executeTransaction {
					if (tasks.isValid)
						dbHelper.mRealm.copyToRealmOrUpdate(tasks)
				}
			}

		} catch (e: Exception) {
			// Failures are logged at debug level and never reach the caller.
			Timber.d("Exception ${e.message}")
		}
	}

	override fun deleteTaskFromDB(
		realm: Realm,
		tasksOfflineHelperModel: TasksOfflineOperationModel
	) {
		try {
			realm.executeTransaction {
				if (tasksOfflineHelperModel.isValid)
					realm.copyToRealm(tasksOfflineHelperModel)
			}

			// Unlike closing, every record with this task id is deleted.
			realm.executeTransaction {
				val messageObjects = realm.where(ResultTasks::class.java)
					.equalTo("taskId", tasksOfflineHelperModel.tasksId)
					.findAll()
				messageObjects.deleteAllFromRealm()
			}

		} catch (e: Exception) {
			Timber.d("Exception ${e.message}")
		}
	}

}
