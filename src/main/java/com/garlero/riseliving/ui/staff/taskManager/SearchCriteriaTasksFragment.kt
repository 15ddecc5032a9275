package com.garlero.riseliving.ui.staff.taskManager

import android.os.Bundle
import android.view.View
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaFragment

/**
 * The task lists' search dialog: task status (in progress, completed, closed), task id, created by
 * and, unless the list is the user's own tasks, assigned to.
 */
class SearchCriteriaTasksFragment : SearchCriteriaFragment() {

    companion object {
        fun newInstance(isAssignedToVisible: Boolean): SearchCriteriaTasksFragment =
            SearchCriteriaTasksFragment().apply {
                arguments = Bundle().apply { putBoolean("isAssignedToVisible", isAssignedToVisible) }
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (arguments?.getBoolean("isAssignedToVisible", true) == false) {
            fragmentSearchCriteriaBinding?.tvAssignegTo?.gone()
        }
    }
}
