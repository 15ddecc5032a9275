/*
 * Handles a tapped unit. It resolves the unit's id via the parallel name and id lists and requests
 * assignees. In the office app type it also clears the suite choice.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.view

import android.view.View
import android.widget.AdapterView
import com.garlero.riseliving.R

class UnitItemClickListener(
    private val fragment: AddEditNormalWorkOrderFragment
) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val value = parent?.getItemAtPosition(position) as String
        // For an unknown name, indexOf returns -1, which fails the range check and keeps the
        // earlier unitsId.
        val workOrderStatus: Int = fragment.addEditWOViewModel.unitNameList.indexOf(value)
        if (workOrderStatus in 0 until fragment.addEditWOViewModel.unitIdList.size) {
            fragment.addEditWOViewModel.addEditNormalWorkOrderRequest.unitsId =
                fragment.addEditWOViewModel.unitIdList[workOrderStatus]
        }
        fragment.getWorkOrderAssignee(null)
        // The suite reset and emptied suite field apply only when the rise_app_type string
        // resource equals "office".
        if (fragment.resources.getString(R.string.rise_app_type) == "office") {
            fragment.resetSuites()
            fragment.binding?.edSuit?.setText("")
        }
    }
}
