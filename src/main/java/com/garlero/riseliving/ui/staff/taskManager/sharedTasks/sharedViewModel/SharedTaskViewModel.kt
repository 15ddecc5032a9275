package com.garlero.riseliving.ui.staff.taskManager.sharedTasks.sharedViewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.tasks.ResultTasks
import com.garlero.riseliving.models.staff.tasks.CompleteTaskRequest
import com.garlero.riseliving.ui.staff.taskManager.completeTask.repository.ICompleteTaskRepository
import com.garlero.riseliving.ui.staff.taskManager.tasksDetails.repository.ITaskDetailsRepository
import com.garlero.riseliving.ui.staff.taskManager.tasksDetails.viewModel.TaskDetailsViewModel
import com.garlero.riseliving.ui.staff.taskManager.tasksOffline.TasksOfflineOperationModel
import io.realm.Realm
import kotlinx.coroutines.launch

/**
 * What the task screens of one activity share: the task being looked at (handed from the list to
 * the detail, edit and complete screens), the events of a task closed or changed (the lists
 * reload), and the state of the offline operations queue (the lists load once it is empty).
 */
class SharedTaskViewModel : ViewModel() {

    private var taskItem: ResultTasks? = null
    val taskItemCloseEvent = MutableLiveData<Int?>()
    val updateTasksDetailEvent = MutableLiveData<String?>()
    private val offlineOperationFinishedEvent = MutableLiveData<Boolean>()

    fun setTaskItem(task: ResultTasks?) {
        taskItem = task
    }

    fun getTaskItem(): ResultTasks? = taskItem

    fun getTaskItemCloseEvent(): LiveData<Int?> = taskItemCloseEvent

    fun getUpdateTasksDetailEvent(): LiveData<String?> = updateTasksDetailEvent

    /** True once the queued offline operations have been sent. */
    fun getOfflineOperationFinishedEvent(): LiveData<Boolean> = offlineOperationFinishedEvent

    /** The task operations still queued offline. */
    fun getOperationsCount(): Int =
        Realm.getDefaultInstance().use { it.where(TasksOfflineOperationModel::class.java).count().toInt() }

    /**
     * Sends the task operations queued offline, oldest first, through the task screens' own
     * repositories (a completion or its edit, a close, a deletion); each one the server takes
     * leaves the queue, one it refuses stays for the next time. Then the lists load.
     */
    fun sendOfflineOperations(completeTask: ICompleteTaskRepository, taskDetails: ITaskDetailsRepository) {
        val realm = Realm.getDefaultInstance()
        val queued = realm.copyFromRealm(realm.where(TasksOfflineOperationModel::class.java).sort("timeMs").findAll())
        viewModelScope.launch {
            for (operation in queued) {
                val taskId = operation.tasksId ?: continue
                val result = when (operation.operationType) {
                    TaskDetailsViewModel.OPERATION_CLOSE -> taskDetails.closeTaskStaff(taskId, 3)
                    TaskDetailsViewModel.OPERATION_DELETE -> taskDetails.deleteTask(taskId)
                    else -> completeTask.completeTask(
                        CompleteTaskRequest(
                            taskId, operation.details, operation.hoursEffort, operation.partsUsed, operation.cost,
                            operation.priority, operation.serviceId, operation.taskType,
                            images = operation.getPhotoList().toMutableList()
                        ),
                        isEdit = operation.operationType == 1
                    )
                }
                if (result is Result.Success) realm.executeTransaction {
                    it.where(TasksOfflineOperationModel::class.java).equalTo("tasksId", taskId)
                        .equalTo("timeMs", operation.timeMs).findAll().deleteAllFromRealm()
                }
            }
            realm.close()
            offlineOperationFinishedEvent.value = true
        }
    }
}
