/*
 * Click handler that builds a WorkOrderStaffDetailFragment from the task's serviceId and the host
 * fragment's propertyId. It pushes that fragment onto the back stack of the currently active menu,
 * with the default toolbar and the bottom tabs hidden.
 */
package com.garlero.riseliving.ui.common.community.marketplaces.adapter

import android.os.Bundle
import android.view.View
import com.garlero.riseliving.models.common.tasks.ResultTasks
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments.TaskDetailFragment
import com.garlero.riseliving.ui.staff.workorder.WorkOrderStaffDetailFragment

class TaskDetailClickListener(
    private val fragment: TaskDetailFragment,
    private val tasks: ResultTasks
) : View.OnClickListener {

    override fun onClick(view: View) {

        // Opens WorkOrderStaffDetailFragment for the task's service

        HandleBackStack.addFragmentAndBackStack(
            HandleBackStack.activeMenu,
            WorkOrderStaffDetailFragment.newInstance(
                Bundle().apply {
                    putString(
                        "service_id",
                        tasks.serviceId
                    )
                    // propertyId is read when the click happens, so it reflects the fragment's
                    // value at that moment rather than when the listener was created.
                    putString("property_id", fragment.propertyId)
                    putBoolean("isDefaultToolbarVisible", false)
                    putBoolean("isVisibleBottomTabs", false)
                }
            )
        )
    }
}
