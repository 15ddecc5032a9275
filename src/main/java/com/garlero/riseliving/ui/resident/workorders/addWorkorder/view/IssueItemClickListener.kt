/*
 * Maps a tapped issue name back to its id and stores it on the work order request.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.view

import android.view.View
import android.widget.AdapterView
import com.garlero.riseliving.models.common.workorders.addNormalWorkOrder.WorkOrderIssueResponse.WorkOrderIssueList

class IssueItemClickListener(
    private val fragment: AddEditNormalWorkOrderFragment,
    private val issueList: ArrayList<WorkOrderIssueList>
) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        val value = parent.getItemAtPosition(position) as String
        try {
            val workOrderStatus: WorkOrderIssueList? =
                issueList.firstOrNull { it.name == value }
            workOrderStatus?.id?.let {
                fragment.addEditWOViewModel.addEditNormalWorkOrderRequest.issueId = it
            }
        } catch (_: Exception) {
            // Any exception during the lookup clears the issue id.
            fragment.addEditWOViewModel.addEditNormalWorkOrderRequest.issueId = null
        }
    }
}
