/*
 * Builds a pager of three TaskListFragment tabs keyed by the priority numbers 1, 2 and 3, and
 * keeps the search dialog and the two staff pickers as fields, exposed through the getters. The
 * tabs are found again through childFragmentManager by their "priority" argument. This lets the
 * search button reach the visible tab and lets a search fan out to every attached tab. Sending the
 * offline queue is started before the pager is set up.
 */
package com.garlero.riseliving.ui.staff.taskManager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.FragmentStatePagerAdapter
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentTasksBinding
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.staff.searchFilter.AssignedToFragment
import com.garlero.riseliving.ui.staff.searchFilter.CreatedByFragment
import com.garlero.riseliving.ui.staff.taskManager.addTask.view.AddEditTaskFragment
import com.garlero.riseliving.ui.staff.taskManager.completeTask.repository.CompleteTaskRepositoryImpl
import com.garlero.riseliving.ui.staff.taskManager.sharedTasks.sharedViewModel.SharedTaskViewModel
import com.garlero.riseliving.ui.staff.taskManager.tasksDetails.repository.TaskDetailRepositoryImpl
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.utils.BaseUtil
import io.realm.Realm
import com.garlero.riseliving.ui.staff.taskManager.taskList.view.fragment.TaskListFragment

/**
 * The task manager: a tab for each priority (high, low, preventive maintenance), each a
 * [TaskListFragment] of the user's tasks ("isMyTasks") or all tasks. The tabs share one set of
 * search criteria and pickers, held here; a search reloads every tab. The add button opens the
 * task form for the user's property. Opened online, it first sends the task operations queued
 * offline; the lists load once they are sent.
 */
class TasksFragment : BaseFragment() {

    companion object {
        /** The bundle is read for "isMyTasks" (default true), "title" and the toolbar keys. */
        fun newInstance(bundle: Bundle): TasksFragment = TasksFragment().apply { arguments = bundle }

        /**
         * Tab order follows this array: position 0 is priority 1 (high), 1 is 2 (low) and 2 is 3
         * (preventive maintenance). getItem, getPageTitle and currentList all index it by pager
         * position.
         */
        private val PRIORITIES = intArrayOf(1, 2, 3)
    }

    private var binding: FragmentTasksBinding? = null
    /**
     * Read on each access; a missing bundle or key counts as the user's own tasks.
     */
    private val isMyTasks: Boolean
        get() = arguments?.getBoolean("isMyTasks", true) ?: true
    private var searchFragment: SearchCriteriaTasksFragment? = null
    private var assignedToFragment: AssignedToFragment? = null
    private var createdByFragment: CreatedByFragment? = null
    private val sharedTaskViewModel: SharedTaskViewModel by activityViewModels()

    fun getSearchFragment(): SearchCriteriaTasksFragment? = searchFragment

    fun getAssignedToFragment(): AssignedToFragment? = assignedToFragment

    fun getCreatedByFragment(): CreatedByFragment? = createdByFragment

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_tasks, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The argument is the negation of isMyTasks: on "my tasks" (true) the dialog gets
        // isAssignedToVisible false and hides its assigned-to line.
        searchFragment = SearchCriteriaTasksFragment.newInstance(!isMyTasks)
        // New instances on every onViewCreated replace whatever these fields held before.
        assignedToFragment = AssignedToFragment.newInstance(AssignedToFragment.TYPE_SINGLE, 2, true)
        createdByFragment = CreatedByFragment()
        // The queue is sent only with a connection and at least one queued operation. Both
        // repositories share one DBHelper over the default Realm.
        if (BaseUtil.checkConnection(context) && sharedTaskViewModel.getOperationsCount() > 0) {
            val app = requireContext().applicationContext
            val dbHelper = DBHelper(Realm.getDefaultInstance())
            sharedTaskViewModel.sendOfflineOperations(
                CompleteTaskRepositoryImpl(app, App.appComponent.serverAPI, dbHelper, App.dataManager),
                TaskDetailRepositoryImpl(app, App.appComponent.serverAPI, dbHelper, App.dataManager)
            )
        }
        binding?.let { binding ->
            binding.vpTasks.offscreenPageLimit = PRIORITIES.size
            binding.vpTasks.adapter = object : FragmentStatePagerAdapter(
                childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
            ) {
                override fun getCount(): Int = PRIORITIES.size

                override fun getItem(position: Int): Fragment =
                    TaskListFragment.newInstance(PRIORITIES[position], isMyTasks, 2)

                // Any priority other than 1 or 2 gets the preventive maintenance title.
                override fun getPageTitle(position: Int): CharSequence? = when (PRIORITIES[position]) {
                    1 -> getString(R.string.common_high)
                    2 -> getString(R.string.common_low)
                    else -> getString(R.string.common_pm)
                }
            }
            binding.tabLayout.setupWithViewPager(binding.vpTasks)
            // Does nothing while the visible tab's fragment cannot be found.
            binding.ivSearchTasks.setOnClickListener { currentList()?.showSearchCriteriaDialog() }
            binding.ivAddTask.setOnClickListener { openAddTask() }
        }
    }

    /** A search from the shared dialog reloads every tab. */
    fun onSearchClicked() {
        // Reaches each TaskListFragment currently attached as a child, visible or not.
        taskLists().forEach { it.onSearchClicked() }
    }

    private fun taskLists(): List<TaskListFragment> =
        childFragmentManager.fragments.filterIsInstance<TaskListFragment>()

    private fun currentList(): TaskListFragment? {
        // Without a view there is no current tab.
        val position = binding?.vpTasks?.currentItem ?: return null
        // Matches on the tab's "priority" argument rather than its index in the fragments list,
        // since that list need not follow tab order.
        return taskLists().firstOrNull { it.arguments?.getInt("priority") == PRIORITIES[position] }
    }

    private fun openAddTask() {
        val bundle = Bundle()
        // The new task is tied to the property the data manager holds as current.
        bundle.putString("property_id", dataManager.getPropertyId())
        bundle.putBoolean("isEdit", false)
        bundle.putString("toolbarType", "toolbarWithBackIcon")
        bundle.putString("title", getString(R.string.workorder_add_task))
        bundle.putBoolean("isDefaultToolbarVisible", true)
        bundle.putBoolean("isVisibleBottomTabs", false)
        // Pushed onto the active menu's back stack, so going back returns to this screen.
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, AddEditTaskFragment.newInstance(bundle))
    }
}
