package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.tasks.ResultTasks
import com.garlero.riseliving.models.common.tasks.TasksResponse
import com.garlero.riseliving.models.staff.tasks.DeleteTaskStaffResponse
import com.garlero.riseliving.ui.staff.taskManager.tasksDetails.repository.ITaskDetailsRepository
import com.garlero.riseliving.ui.staff.taskManager.tasksDetails.repository.TaskDetailRepositoryImpl
import com.garlero.riseliving.ui.util.data.DBHelper
import io.realm.Realm
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The task detail screen's calls: load the task, close it (status), accept it (assign it to the
 * user), delete it. Each result goes to its event; a failed call posts nothing.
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

    private val taskDetailsEvent = MutableLiveData<ResultTasks?>()
    private val closeTaskEvent = MutableLiveData<TasksResponse>()
    private val acceptTaskEvent = MutableLiveData<TasksResponse>()
    private val taskDeleteEvent = MutableLiveData<DeleteTaskStaffResponse>()

    fun getTaskDetailsEvent(): LiveData<ResultTasks?> = taskDetailsEvent

    fun getCloseTaskEvent(): LiveData<TasksResponse> = closeTaskEvent

    fun getAcceptTaskEvent(): LiveData<TasksResponse> = acceptTaskEvent

    fun getTaskDeleteEvent(): LiveData<DeleteTaskStaffResponse> = taskDeleteEvent

    fun isWorkOrderManager(): Boolean = taskDetailsRepository.isWorkOrderManager()

    fun getDetails(taskId: String?) {
        viewModelScope.launch {
            when (val result = taskDetailsRepository.getTaskDetails(taskId)) {
                is Result.Success -> taskDetailsEvent.value = result.data.taskResult
                is Result.Failure -> Timber.d("TaskDetailsViewModel getDetails: ${result.exception.message}")
                else -> {}
            }
        }
    }

    fun closeTaskStaff(taskId: String, taskStatus: Int) {
        viewModelScope.launch {
            when (val result = taskDetailsRepository.closeTaskStaff(taskId, taskStatus)) {
                is Result.Success -> closeTaskEvent.value = result.data
                is Result.Failure -> Timber.d("TaskDetailsViewModel closeTaskStaff: ${result.exception.message}")
                else -> {}
            }
        }
    }

    fun acceptTask(taskId: String) {
        viewModelScope.launch {
            when (val result = taskDetailsRepository.updateTaskAssignee(taskId)) {
                is Result.Success -> acceptTaskEvent.value = result.data
                is Result.Failure -> Timber.d("TaskDetailsViewModel acceptTask: ${result.exception.message}")
                else -> {}
            }
        }
    }

    fun deleteTask(taskId: String) {
        viewModelScope.launch {
            when (val result = taskDetailsRepository.deleteTask(taskId)) {
                is Result.Success -> taskDeleteEvent.value = result.data
                is Result.Failure -> Timber.d("TaskDetailsViewModel deleteTask: ${result.exception.message}")
                else -> {}
            }
        }
    }
}
