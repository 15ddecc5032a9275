package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.tasks.TasksResponse
import com.garlero.riseliving.models.staff.tasks.DeleteTaskStaffResponse
import com.garlero.riseliving.ui.staff.taskManager.tasksDetails.repository.ITaskDetailsRepository
import com.garlero.riseliving.ui.staff.taskManager.tasksDetails.repository.TaskDetailRepositoryImpl
import com.garlero.riseliving.ui.staff.taskManager.tasksOffline.TasksOfflineOperationModel
import com.garlero.riseliving.ui.util.data.DBHelper
import io.realm.Realm
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The task detail screen's calls: load the task, close it (status), accept it (assign it to the
 * user), delete it. Each event gets Loading, then the call's Success or Failure; offline, the close
 * and the deletion are queued in Realm.
 */
@HiltViewModel
class TaskDetailsViewModel @Inject constructor(
    application: Application,
    private val taskDetailsRepository: ITaskDetailsRepository
) : AndroidViewModel(application) {

    /** For screens without Hilt (the default view model factory passes only the Application). */
    constructor(application: Application) : this(
        application,
        TaskDetailRepositoryImpl(application, App.appComponent.serverAPI, DBHelper(Realm.getDefaultInstance()), App.dataManager)
    )

    private val taskDetailsEvent = MutableLiveData<Result<TasksResponse>>()
    private val closeTaskEvent = MutableLiveData<Result<TasksResponse>>()
    private val acceptTaskEvent = MutableLiveData<Result<TasksResponse>>()
    private val taskDeleteEvent = MutableLiveData<Result<DeleteTaskStaffResponse>>()

    fun getTaskDetailsEvent(): LiveData<Result<TasksResponse>> = taskDetailsEvent

    fun getCloseTaskEvent(): LiveData<Result<TasksResponse>> = closeTaskEvent

    fun getAcceptTaskEvent(): LiveData<Result<TasksResponse>> = acceptTaskEvent

    fun getTaskDeleteEvent(): LiveData<Result<DeleteTaskStaffResponse>> = taskDeleteEvent

    fun isWorkOrderManager(): Boolean = taskDetailsRepository.isWorkOrderManager()

    fun getDetails(taskId: String?) {
        taskDetailsEvent.value = Result.Loading
        viewModelScope.launch {
            taskDetailsEvent.value = taskDetailsRepository.getTaskDetails(taskId)
        }
    }

    fun closeTaskStaff(taskId: String, taskStatus: Int) {
        closeTaskEvent.value = Result.Loading
        viewModelScope.launch {
            closeTaskEvent.value = taskDetailsRepository.closeTaskStaff(taskId, taskStatus)
        }
    }

    /** Accepts the task: assigns it to the signed-in user. */
    fun changeTaskAssignee(taskId: String) {
        acceptTaskEvent.value = Result.Loading
        viewModelScope.launch {
            acceptTaskEvent.value = taskDetailsRepository.updateTaskAssignee(taskId)
        }
    }

    fun deleteTask(taskId: String) {
        taskDeleteEvent.value = Result.Loading
        viewModelScope.launch {
            taskDeleteEvent.value = taskDetailsRepository.deleteTask(taskId)
        }
    }

    /** Offline: queues the close of the task and marks the cached task closed. */
    fun closeTaskFromDB(realm: Realm, taskId: String) {
        taskDetailsRepository.closeTaskFromDB(realm, offlineOperation(taskId, OPERATION_CLOSE))
    }

    /** Offline: queues the deletion of the task and removes the cached task. */
    fun deleteTaskFromDB(realm: Realm, taskId: String) {
        taskDetailsRepository.deleteTaskFromDB(realm, offlineOperation(taskId, OPERATION_DELETE))
    }

    private fun offlineOperation(taskId: String, operationType: Int) = TasksOfflineOperationModel(
        tasksId = taskId,
        operationType = operationType,
        timeMs = System.currentTimeMillis()
    )

    companion object {
        // Queued operation types besides the completion's 4 and its edit's 1 (CompleteTaskRepositoryImpl).
        const val OPERATION_CLOSE = 2
        const val OPERATION_DELETE = 3
    }
}
