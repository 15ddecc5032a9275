package com.garlero.riseliving.ui.staff.taskManager.taskList.viewModel

import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.tasks.ResultTasks
import com.garlero.riseliving.models.staff.lists.TaskListResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.ui.staff.taskManager.taskList.view.fragment.Const
import com.garlero.riseliving.ui.staff.workordersManager.workorderList.RequestHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.ui.util.processNetworkCall
import com.sollarix.core.livedata.Event
import dagger.hilt.android.lifecycle.HiltViewModel
import io.realm.Realm
import io.realm.Sort
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Loads the pages of a task list from the server and keeps them in the local cache (Realm), which
 * the list reads back. A first page replaces the cached tasks of its list (its priority; for
 * "my tasks" those assigned to the user), so the cache holds what the server last said.
 */
@HiltViewModel
class TaskListViewModel @Inject constructor(
    application: Application,
    private val serverAPI: ServerAPI,
    private val dataManager: DataManager
) : AndroidViewModel(application) {

    /** For screens without Hilt (the default view model factory passes only the Application). */
    constructor(application: Application) : this(application, App.appComponent.serverAPI, App.dataManager)

    private val context: Context
        get() = getApplication()

    private val taskListEvent = MutableLiveData<Event<ListApiResponseResult<TaskListResponse>>>()
    private var isLoading = false
    private var isPageCached = false
    private var loadingPage = 1
    private var loadingPriority = 0

    fun getTaskListEvent(): MutableLiveData<Event<ListApiResponseResult<TaskListResponse>>> = taskListEvent

    /** True from a load's start until the list reads the cache after the page was cached. */
    fun isLoadingOfProgress(): Boolean = isLoading

    /**
     * Requests one page (the request helper holds the page and filters). An empty page after the
     * first one, or a list as long as the total, ends the list.
     */
    fun getTaskList(
        requestHelper: RequestHelper,
        isFiltered: Boolean,
        priority: Int,
        isMyTasks: Boolean,
        page: Int,
        taskList: ArrayList<ResultTasks>
    ) {
        isLoading = true
        loadingPage = page
        loadingPriority = priority
        taskListEvent.value = Event(ListApiResponseResult(Const.LOADING))
        viewModelScope.launch {
            try {
                val response = processNetworkCall(context, serverAPI.getTaskList(requestHelper.url))
                val loaded = taskList.count { !it.showLoading }
                if (page > 1 && response.result.isNullOrEmpty() ||
                    response.totalResults != null && page > 1 && loaded >= (response.totalResults ?: 0)
                ) {
                    isLoading = false
                    taskListEvent.value = Event(ListApiResponseResult(Const.END_OF_LIST, response))
                } else {
                    taskListEvent.value = Event(ListApiResponseResult(Const.SUCCESS, response))
                }
            } catch (e: Exception) {
                isLoading = false
                taskListEvent.value = Event(
                    ListApiResponseResult(
                        Const.ERROR,
                        message = e.message ?: context.getString(R.string.common_something_went_wrong)
                    )
                )
            }
        }
    }

    /** Caches a loaded page; a first page first drops the cached tasks of its list. */
    fun insertTaskListToDb(tasks: List<ResultTasks>, isMyTasks: Boolean) {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {
                if (loadingPage <= 1) {
                    cachedQuery(realm, isMyTasks, loadingPriority).findAll().deleteAllFromRealm()
                }
                realm.copyToRealmOrUpdate(tasks)
            }
        }
        isPageCached = true
    }

    /** The cached tasks of a list (by priority; "my tasks" only those assigned to the user), newest first. */
    fun getTaskListFromLocal(isMyTasks: Boolean, priority: Int): LiveData<List<ResultTasks?>> {
        if (isPageCached) {
            isLoading = false
            isPageCached = false
        }
        val result = MutableLiveData<List<ResultTasks?>>()
        result.value = Realm.getDefaultInstance().use { realm ->
            realm.copyFromRealm(
                cachedQuery(realm, isMyTasks, priority).sort("created", Sort.DESCENDING).findAll()
            )
        }
        return result
    }

    private fun cachedQuery(realm: Realm, isMyTasks: Boolean, priority: Int) =
        realm.where(ResultTasks::class.java).equalTo("priority", priority).let { query ->
            if (isMyTasks) query.equalTo("assignedTo", dataManager.getUserId() ?: "") else query
        }
}
