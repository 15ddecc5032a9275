package com.garlero.riseliving.ui.staff.taskManager.addTask.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.App
import com.garlero.riseliving.models.staff.AddEditTaskRequest
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.ui.util.processNetworkCall
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Sends the task form: a new task (POST api/tasks) or the edit of the one named by the request's
 * task id. The event carries the saved task's id, or "" when the call failed.
 */
@HiltViewModel
class AddEditTaskViewModel @Inject constructor(
    application: Application,
    private val serverAPI: ServerAPI
) : AndroidViewModel(application) {

    /** For screens without Hilt (the default view model factory passes only the Application). */
    constructor(application: Application) : this(application, App.appComponent.serverAPI)

    private val taskDetailsEvent = MutableLiveData<String>()

    fun getTaskDetailsEvent(): LiveData<String> = taskDetailsEvent

    fun addEditTask(context: Context, isEdit: Boolean, request: AddEditTaskRequest?, taskId: String = "") {
        if (request == null) {
            taskDetailsEvent.value = ""
            return
        }
        viewModelScope.launch {
            taskDetailsEvent.value = try {
                val call = if (isEdit) serverAPI.editTask(taskId, request) else serverAPI.addTask(request)
                processNetworkCall(context, call).taskResult?.id ?: ""
            } catch (e: Exception) {
                Timber.d("AddEditTaskViewModel addEditTask: ${e.message}")
                ""
            }
        }
    }
}
