/*
 * Handles a tapped problem. It looks up the problem's id through the parallel name and id lists,
 * clears the fragment's location and reloads locations for the problem.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.view

import android.view.View
import android.widget.AdapterView
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.viewModel.AddEditNormalWorkOrderViewModel

class ProblemItemClickListener(
    private val model: AddEditNormalWorkOrderViewModel,
    private val fragment: AddEditNormalWorkOrderFragment
) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        val value = parent.getItemAtPosition(position) as String
        // An unknown name gives -1, which fails the range check and keeps the earlier problemId.
        val workOrderStatus: Int = model.problemNameList.indexOf(value)
        if (workOrderStatus in 0 until model.problemIdList.size)
            model.addEditNormalWorkOrderRequest.problemId =
                model.problemIdList[workOrderStatus]

        if (model.isWorkOrderManager) {
            model.workOrderAssignee
        }
        fragment.resetLocation()
        model.loadPreviousLocation = false
        // Locations are fetched only when a problem id is set. If the lookup failed, this can be
        // the earlier id.
        val id = model.addEditNormalWorkOrderRequest.problemId
        if (!id.isNullOrEmpty()) {
            fragment.getEntrataLocations()
        }
    }
}
