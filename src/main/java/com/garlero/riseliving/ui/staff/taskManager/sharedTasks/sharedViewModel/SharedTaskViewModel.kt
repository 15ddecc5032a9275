package com.garlero.riseliving.ui.staff.taskManager.sharedTasks.sharedViewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.common.tasks.ResultTasks
import com.garlero.riseliving.ui.staff.taskManager.tasksOffline.TasksOfflineOperationModel
import io.realm.Realm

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
        Realm.getDefaultInstance().where(TasksOfflineOperationModel::class.java).count().toInt()
}
