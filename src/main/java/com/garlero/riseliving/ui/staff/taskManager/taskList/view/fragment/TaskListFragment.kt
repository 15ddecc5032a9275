/*
 * Shows a paged list of staff tasks for one priority, either all tasks or only the user's own,
 * narrowed by a search dialog. After the assignment groups load or fail, initUi sets up the
 * search, assigned-to and created-by dialogs. They are borrowed from a parent TasksFragment or
 * created here, and loading starts once no offline operations are pending. getListData turns the
 * dialog selections into a request, and the view model's result events drive the loaders and
 * errors. Successful pages are written to the local database, and its LiveData then fills
 * taskList, which is the list handed to the adapter. Every change to that list is followed by a
 * notify call, and a placeholder row at the end marks a page fetch in progress.
 */
package com.garlero.riseliving.ui.staff.taskManager.taskList.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentTaskListBinding
import com.garlero.riseliving.models.common.tasks.ResultTasks
import com.garlero.riseliving.models.common.user.AssociatedProperty
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.staff.searchFilter.AssignedToFragment
import com.garlero.riseliving.ui.staff.searchFilter.CreatedByFragment
import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaFragment
import com.garlero.riseliving.ui.staff.taskManager.SearchCriteriaTasksFragment
import com.garlero.riseliving.ui.staff.taskManager.TasksFragment
import com.garlero.riseliving.ui.staff.taskManager.sharedTasks.sharedViewModel.SharedTaskViewModel
import com.garlero.riseliving.ui.staff.taskManager.taskList.view.adapter.TaskListAdapter
import com.garlero.riseliving.ui.staff.taskManager.taskList.viewModel.TaskListViewModel
import com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments.TaskDetailFragment
import com.garlero.riseliving.ui.staff.workordersManager.workorderList.RequestHelper
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

class TaskListFragment : BaseFragmentWithScrollRecyclerView() {

    companion object {
        /**
         * The arguments are read back by key throughout the class: "priority" feeds the priority
         * filter and the cache query, and "isMyTasks" selects my-tasks mode. "type_wo" is stored
         * but never read in this class.
         */
        fun newInstance(priority: Int, isMyTasks: Boolean, typeWo: Int): TaskListFragment {
            val fragment = TaskListFragment()
            val bundle = Bundle()
            bundle.putInt("priority", priority)
            bundle.putBoolean("isMyTasks", isMyTasks)
            bundle.putInt("type_wo", typeWo)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Set in onCreateView and null before then.
     */
    private var binding: FragmentTaskListBinding? = null
    /**
     * The three filter dialogs. initUi fills these fields, getListData reads their selections, and
     * searchFragmentListener updates them.
     */
    private var searchFragment: SearchCriteriaTasksFragment? = null
    private var assignedToFragment: AssignedToFragment? = null
    private var createdByFragment: CreatedByFragment? = null
    private var listener: Listener? = null
    var isOpenTask = true
    /**
     * Total result count from the last successful response, or Const.DEFAULT_TOTAL_ITEM when the
     * response carries none.
     */
    var totalItemCount = 0
    /**
     * Backing rows for the adapter. The list is only changed in place (clear, addAll, adding and
     * removing the placeholder) and is never reassigned, so the adapter built in initAdapter keeps
     * the same list.
     */
    private var taskList = arrayListOf<ResultTasks>()
    private var isServerDataLoaded = false
    /**
     * Captured in initUi so that onClickSearch can later decide whether to hand the search to a
     * TasksFragment.
     */
    private var parentTaskFragment: Fragment? = null
    /**
     * One placeholder instance is reused as the load-more row. addLoaderInList appends it, and
     * removeLoadMoreLoader drops every row whose showLoading is set.
     */
    private val loadingItem = ResultTasks()

    /**
     * viewModels scopes list fetching to this fragment. activityViewModels shares
     * SharedTaskViewModel across the activity, carrying the selected task and the update, close
     * and offline-sync events.
     */
    private val taskListViewModel: TaskListViewModel by viewModels()
    private val sharedTaskViewModel: SharedTaskViewModel by activityViewModels()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_task_list, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context?.let {
            val baseServerDataHelper = BaseServerDataHelper(it)
            // initUi runs whether the groups load or fail, so the list is still built without
            // them.
            baseServerDataHelper.getAssignmentGroups(null, object :
                BaseServerDataHelper.AssignmentGroupsListener {
                override fun onAssignmentGroupsLoaded() {
                    initUi()
                }

                override fun onAssignmentGroupsFailed() {
                    initUi()
                }
            }, dataManager)
        }


    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    private fun initUi() {
        // initUi runs from an async callback, so the fragment may already be detached or its view
        // destroyed, and nothing here may touch it then.
        if (isAdded && view != null) {
            parentTaskFragment = parentFragment
            // Under a TasksFragment, the dialogs belong to that parent and their selections are
            // shared with it. With no parent, the as? cast yields null and all three fields stay
            // null. Any other parent gets dialog instances of its own.
            if (parentFragment == null || parentFragment is TasksFragment) {
                (parentTaskFragment as? TasksFragment)?.let { tasksFragment ->
                    searchFragment = tasksFragment.getSearchFragment()
                    assignedToFragment = tasksFragment.getAssignedToFragment()
                    createdByFragment = tasksFragment.getCreatedByFragment()
                }
            } else {
                // The last argument is true only when the priority argument is 3.
                assignedToFragment = AssignedToFragment.newInstance(
                    1,
                    2,
                    arguments?.getInt("priority") == 3
                )
                // Passes true when isMyTasks is false; with null arguments the comparison null ==
                // false passes false.
                searchFragment = SearchCriteriaTasksFragment.newInstance(
                    arguments?.getBoolean(
                        "isMyTasks",
                        false
                    ) == false
                )
                createdByFragment = CreatedByFragment()

            }
            setSpaceItemDecoration()
            if (checkConnection(view?.context)) {
                // Observe the LiveData in the Activity

                sharedTaskViewModel.getOfflineOperationFinishedEvent().observe(viewLifecycleOwner,
                    { isOperationFinished ->
                        if (isOperationFinished) {
                            onContentLoadStart()
                        }
                    })
                if (sharedTaskViewModel.getOperationsCount() == 0) {
                    onContentLoadStart()
                }
            }
            val showCreateTaskCam = arguments?.getBoolean("isMyTasks", false)

            // The guard keeps a second observer from being attached while one is active.
            // getContentIfNotHandled makes each event act once.
            if (!taskListViewModel.getTaskListEvent().hasActiveObservers()) {
                taskListViewModel.getTaskListEvent().observe(viewLifecycleOwner) { event ->
                    event.getContentIfNotHandled()
                        ?.let { listApiResponseResult ->
                            if (isAdded) {
                                when (listApiResponseResult.status) {
                                    Const.SUCCESS -> {
                                        removeLoadMoreLoader()
                                        // For example, a response whose data has no totalResults
                                        // leaves totalItemCount at Const.DEFAULT_TOTAL_ITEM.
                                        totalItemCount = listApiResponseResult.data?.totalResults
                                                ?: Const.DEFAULT_TOTAL_ITEM
                                        val tasksResultList: List<ResultTasks>? =
                                            listApiResponseResult.data?.result
                                        // Server rows never go into taskList directly. They are
                                        // written to the database and reach the list through the
                                        // LiveData observed in getTaskListFromLocalCache.
                                        tasksResultList?.let { tasksList ->
                                            taskListViewModel.insertTaskListToDb(
                                                tasksList,
                                                arguments?.getBoolean(
                                                    "isMyTasks",
                                                    false
                                                ) == true
                                            )
                                        }
                                        // The cache is read again only while the view model
                                        // reports a load in progress.
                                        if (taskListViewModel.isLoadingOfProgress()) {
                                            getTaskListFromLocalCache(
                                                arguments?.getBoolean("isMyTasks", false)
                                            )
                                        }
                                    }
                                    Const.LOADING -> {
                                        // Pagination is reset on every LOADING event. An empty
                                        // list shows the full progress dialog, while a non-empty
                                        // one gets the placeholder row at the bottom.
                                        resetPagination()
                                        if (taskList.size <= 0) {
                                            showProgressDialog()
                                        } else {
                                            addLoaderInList()
                                            recyclerViewAdapter?.notifyDataSetChanged()
                                        }
                                    }
                                    Const.ERROR -> {
                                        val errorMessage = listApiResponseResult.message
                                        removeLoadMoreLoader()
                                        // Both the error and the listener call are skipped when
                                        // the fragment is not visible.
                                        if (isVisible) {
                                            displayError(errorMessage)
                                            listener?.onLoadListFinish()

                                        }
                                    }
                                    Const.END_OF_LIST -> {
                                        removeLoadMoreLoader()
                                    }
                                    else -> {
                                        removeLoadMoreLoader()
                                    }
                                }
                            }
                        }
                }
            }
            // Cached rows are shown right away, before any server response arrives.
            getTaskListFromLocalCache(showCreateTaskCam)
            // In my-tasks mode the current user is preselected in the assigned-to list.
            // getListData reads the dialogs only after the search dialog has been shown, so only
            // then does this preselection reach a request.
            if (showCreateTaskCam == true) {
                // check on self assigned to self
                assignedToFragment?.getSelectedStaffOrGroupList()
                    ?.find { it.id == dataManager.userId }
                    ?.isSelected = true
            }
            // Closing a task detail ends the list load for the listener as well.
            sharedTaskViewModel.getTaskItemCloseEvent().observe(viewLifecycleOwner) {
                listener?.onLoadListFinish()
            }
            sharedTaskViewModel.getUpdateTasksDetailEvent().observe(viewLifecycleOwner) {
                // After a task detail changes, the whole list reloads. As in onSearchClicked, the
                // shown rows go first: tasksDetailsLoaded takes the reloaded rows only into an empty list.
                taskList.clear()
                recyclerViewAdapter?.notifyDataSetChanged()
                onRefresh()
            }
        }
    }


    /**
     * The lambda routes row taps to onItemClicked.
     */
    override fun initAdapter() {
        recyclerViewAdapter = TaskListAdapter(requireContext(), dataManager, taskList
        ) { taskItem -> onItemClicked(taskItem) }
    }

    override fun addLoaderInList() {
        // Only the last row is checked, so the placeholder must stay at the end of the list for
        // this guard to stop a second one.
        if (!isLoadMoreInProgress()) {
            taskList.add(loadingItem)
        }
    }

    /**
     * The count includes the placeholder row while one is shown.
     */
    override fun getDataListSize(): Int {
        return taskList.size
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return WrapContentLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
    }

    /**
     * A request is built only with access to at least one of the four service categories. Without
     * a connection nothing is sent and no error is shown. The "page" query value comes from
     * numberOfPages, while the page argument goes to the view model separately.
     */
    override fun getListData(page: Int) {
        val errorMessage: String?
        if (isServiceCategoryAccess("wom", false) || isServiceCategoryAccess("ewo", false)
            || isServiceCategoryAccess("pmwo", false) || isServiceCategoryAccess("nwo", false)
        ) {
            if (checkConnection(view?.context)) {
                val requestHelper = RequestHelper("/api/tasks?")
                requestHelper.setParam("page", numberOfPages.toString())
                // The keys are URL-encoded bracket names, for example filters[priority][] here.
                // Priority defaults to 0 when there are no arguments.
                requestHelper.setParam(
                    "filters%5Bpriority%5D%5B%5D",
                    (arguments?.getInt("priority") ?: 0).toString()
                )
                // Filters are added only after the search dialog has been shown at least once.
                // Before that, the request carries just page and priority.
                if (searchFragment != null && searchFragment?.isWasShowed == true) {
                    searchFragment?.let { searchCriteria ->
                        /** Set checkBox status request param */

                        if (searchCriteria.checkBoxList[0].isChecked) {
                            requestHelper.setParam("filters%5Btask_status%5D%5B%5D", "1")
                        }

                        if (searchCriteria.checkBoxList[1].isChecked) {
                            requestHelper.setParam(
                                "filters%5Btask_status%5D%5B%5D",
                                "2"
                            )
                        }

                        if (searchCriteria.checkBoxList[2].isChecked) {
                            requestHelper.setParam("filters%5Btask_status%5D%5B%5D", "3")
                        }

                        if (searchCriteria.getUnitId().isNotEmpty()) {
                            requestHelper.setParam("filters%5Bunits_id%5D%5B%5D", searchCriteria.getUnitId())
                        }


                        if (searchCriteria.startDate.isNotEmpty()) {
                            requestHelper.setParam("filters%5Bstartdate%5D", searchCriteria.startDate)
                        }


                        if (searchCriteria.endDate.isNotEmpty()) {
                            requestHelper.setParam("filters%5Benddate%5D", searchCriteria.endDate)

                        }

                        /** Set serviceId (ServiceNumber-String search) request param */
                        if (searchCriteria.serviceId.isNotEmpty()) {
                            // The task id text is uppercased with the app locale rather than the
                            // device default.
                            requestHelper.setParam(
                                "filters%5Btask_id%5D%5B%5D",
                                searchCriteria.serviceId.uppercase(LocaleHelper.getAppLocale())
                            )
                        }


                        /** Set propertyIds request param */
                        val selectedPropertyList: List<AssociatedProperty> =
                            searchCriteria.associatedProperties.filter { obj: AssociatedProperty ->
                                obj.isSelected
                            }
                        // Every selected property adds its id under the same key; properties with
                        // a null propertyId are skipped.
                        for (index in selectedPropertyList.indices) {
                            if (selectedPropertyList[index].propertyId != null) {
                                requestHelper.setParam(
                                    "filters%5Bproperty_id%5D%5B%5D",
                                    selectedPropertyList[index].propertyId
                                )
                            }
                        }
                    }

                    /** set createdBy staff id*/
                    createdByFragment?.staffList?.filter { it.isSelected }
                        ?.forEach {
                            requestHelper.setParam(
                                "filters%5Bassigned_by%5D%5B%5D",
                                it.id
                            )
                        }

                    /** set assigned staff id*/
                    assignedToFragment?.getSelectedStaffOrGroupList()?.find { it.isSelected }
                        ?.let { staffOrGroup ->
                            requestHelper.setParam(
                                if (staffOrGroup.isStaff)
                                    "filters%5Bassigned_to%5D%5B%5D" else "filters%5Bassigned_to_group%5D%5B%5D",
                                staffOrGroup.id
                            )
                        }
                }


                /** request the task list */
                taskListViewModel.getTaskList(
                    requestHelper,
                    searchFragment?.isWasShowed == true,
                    arguments?.getInt("priority") ?: 0,
                    arguments?.getBoolean("isMyTasks", false) == true,
                    page,
                    taskList
                )
            }
        } else {
            // With no access, the error text comes from resources; with no context the message is
            // null.
            errorMessage =
                context?.resources?.getString(R.string.common_no_service_access_permission)
            displayError(errorMessage)
        }

    }

    /**
     * Each call attaches another observer to the LiveData returned by getTaskListFromLocal, tied
     * to the view lifecycle. Priority is 0 without arguments.
     */
    fun getTaskListFromLocalCache(showCreateTaskCam: Boolean?) {
        taskListViewModel.getTaskListFromLocal(
            showCreateTaskCam == true,
            arguments?.getInt("priority") ?: 0
        )
            .observe(viewLifecycleOwner) { taskList: List<ResultTasks?>? ->
                tasksDetailsLoaded(taskList)
            }
    }

    /**
     * Rows are taken only when the incoming list is non-empty and taskList is empty; later
     * emissions are ignored until the list is cleared.
     */
    private fun tasksDetailsLoaded(taskLists: List<ResultTasks?>?) {
        if (isAdded) {
            if (!taskLists.isNullOrEmpty() && this.taskList.isEmpty()) {
                this.taskList.addAll(taskLists as ArrayList<ResultTasks>)
                recyclerViewAdapter?.notifyDataSetChanged()
                onContentLoadEnd()
                if (!this.taskList.isNullOrEmpty())
                    listener?.onLoadListFinish()
            }
        }
    }

    /**
     * Starts a fresh filtered fetch. The counter is reset before getListData reads numberOfPages,
     * and the rows are cleared so that the cache results are accepted again.
     */
    fun onSearchClicked() {
        resetPagination()
        taskList.clear()
        recyclerViewAdapter?.notifyDataSetChanged()
        getListData(numberOfPages)
    }


    private fun onItemClicked(tasks: ResultTasks) {
        // The tapped task is stored in the activity-scoped view model, then TaskDetailFragment
        // opens in the active menu's back stack. myTasks is passed as the int 1 or 0.
        sharedTaskViewModel.setTaskItem(tasks)
        val bundle = Bundle()
        bundle.putString("service_id", tasks.id)
        bundle.putString("property_id", tasks.propertyId)
        bundle.putInt("myTasks", if (arguments?.getBoolean("isMyTasks", false) == true) 1 else 0)
        bundle.putString("toolbarType", "toolbarWithBackIcon")
        bundle.putBoolean("isDefaultToolbarVisible", false)
        bundle.putBoolean("isVisibleBottomTabs", false)
        HandleBackStack.addFragmentAndBackStack(
            HandleBackStack.activeMenu,
            TaskDetailFragment.newInstance(bundle)
        )
    }

    /**
     * Attached to the search dialog in showSearchCriteriaDialog.
     */
    private val searchFragmentListener: SearchCriteriaFragment.SearchFragmentListener =
        object : SearchCriteriaFragment.SearchFragmentListener {
            override fun onPropertySelected(selectedPropertyIds: ArrayList<String>) {
                super.onPropertySelected(selectedPropertyIds)
                // Selected property ids are passed on to the assigned-to dialog.
                assignedToFragment?.setAssignedToPropertyId(selectedPropertyIds)
            }

            override fun onClickSearch() {
                // Under a TasksFragment the parent runs the search. With no parent the cast gives
                // null and nothing happens. Any other parent searches here.
                if (parentTaskFragment == null || parentTaskFragment is TasksFragment) (parentTaskFragment as? TasksFragment)?.onSearchClicked() else this@TaskListFragment.onSearchClicked()
            }

            // Reset and onClearAll run the same three calls: both selection lists are cleared and
            // the checkboxes reset.
            override fun oClicknReset() {
                createdByFragment?.clearList()
                assignedToFragment?.clearList()
                searchFragment?.resetCheckBoxList()
            }

            override fun onViewCreated() {
            }

            override fun onClearAll() {
                createdByFragment?.clearList()
                assignedToFragment?.clearList()
                searchFragment?.resetCheckBoxList()
            }

            override fun onClickCreatedBy() {
                createdByFragment?.setListener(object : CreatedByFragment.Listener {
                    override fun onClickDone() {
                        // Rebuilds the created-by label. It starts empty and appends " \n " plus
                        // the name of each selected staff member, so names A and B give " \n A \n
                        // B", including a leading separator.
                        searchFragment?.staffNameList = ""
                        createdByFragment?.staffList?.filter { it.isSelected }?.forEach {
                            searchFragment?.staffNameList =
                                searchFragment?.staffNameList + " \n " + it.name
                        }
                        searchFragment?.fragmentSearchCriteriaBinding?.tvCreatedBy?.text =
                            searchFragment?.staffNameList
                    }

                })
                createdByFragment?.show(childFragmentManager, "search_criteria_search")
            }

            override fun onClickAssignedTo() {
                assignedToFragment?.setListener(object : AssignedToFragment.Listener {
                    override fun onClickDone() {
                        searchFragment?.staffNameAssignedList = ""
                        // Builds the assigned-to label the same way, from every selected staff
                        // member or group.
                        assignedToFragment?.getSelectedStaffOrGroupList()
                            ?.forEach { staffOrGroup ->
                                if (staffOrGroup.isSelected)
                                    searchFragment?.staffNameAssignedList =
                                        searchFragment?.staffNameAssignedList + " \n " + staffOrGroup.name
                            }
                        searchFragment?.fragmentSearchCriteriaBinding?.tvAssignegTo?.text =
                            searchFragment?.staffNameAssignedList
                    }

                })
                assignedToFragment?.let {
                    // The dialog opens only when it is not added and not already showing, so a
                    // repeated tap does not show it twice.
                    if (!it.isAdded && ((it.dialog != null && !(it.dialog?.isShowing!!))
                                || (it.dialog == null))
                    ) {
                        it.show(childFragmentManager, "AssignedToFragment")
                    }
                }

            }

        }

    fun showSearchCriteriaDialog() {
        searchFragment?.let {
            // The listener is attached only when the dialog is not currently showing, but show is
            // called whenever the fragment is not added.
            if (!it.isAdded) {
                if (it.dialog != null) {
                    if (!(it.dialog?.isShowing!!)) {
                        it.listener = searchFragmentListener
                    }
                } else {
                    it.listener = searchFragmentListener
                }
                it.show(childFragmentManager, "search_criteria_search")
            }
        }
    }


    fun removeLoadMoreLoader() {
        // Removes every placeholder row, not just the last one. The adapter is notified only when
        // rows remain, while onContentLoadEnd always runs.
        taskList.removeAll { it.showLoading }
        if (taskList.isNotEmpty()) {
            recyclerViewAdapter?.notifyDataSetChanged()
        }
        onContentLoadEnd()
    }

    override fun isLoadMoreInProgress(): Boolean {
        // Reads only the last row and returns true when it is the placeholder.
        return taskList[taskList.size - 1].showLoading
    }

    /**
     * onLoadListFinish fires after cached rows fill the list, after a load error shown while
     * visible, and when SharedTaskViewModel reports a task item close.
     */
    interface Listener {
        fun onLoadListFinish()
    }

}
