/*
 * One click listener serves two screens, chosen by classId. With 0, the target is the add/edit
 * view model and a location is recorded. With any other value, the target is the search criteria
 * fragment and a problem is selected.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.view

import android.view.View
import android.widget.AdapterView
import com.garlero.riseliving.models.common.workorders.WorkOrderProblem
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.viewModel.AddEditNormalWorkOrderViewModel
import com.garlero.riseliving.ui.staff.workordersManager.workorderList.SearchCriteriaWorkOrdersFragment

class WorkOrderItemClickListener(private val target: Any, private val classId: Int) :
    AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (classId) {
            0 -> {
                // The target must match classId; a mismatch throws ClassCastException at this
                // cast.
                val model = target as AddEditNormalWorkOrderViewModel
                // The name and id lists are checked independently, and a position outside a list
                // leaves that value unchanged.
                if (position in 0 until model.locationNameList.size) {
                    model.selectedLocationName = model.locationNameList[position]
                }
                if (position in 0 until model.locationIdList.size) {
                    model.addEditNormalWorkOrderRequest.locationId = model.locationIdList[position]
                }
            }

            else -> {
                val fragment = target as SearchCriteriaWorkOrdersFragment
                // Positions outside problemList are ignored, so the current problem selection is
                // kept.
                if (position in 0 until fragment.problemList.size) {
                    val selectedWOProblem: WorkOrderProblem? = fragment.problemList[position]
                    // A null entry in problemList is passed on as null.
                    if (selectedWOProblem != null) {
                        fragment.setSelectedWOProblemItem(selectedWOProblem)
                    } else {
                        fragment.setSelectedWOProblemItem(null)
                    }
                }
            }
        }
    }
}
