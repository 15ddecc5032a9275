/*
 * Stores the tapped suite's name and id by position, then cancels the fragment's pending runnable
 * and reruns suite validation.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.view

import android.view.View
import android.widget.AdapterView

class SuiteItemClickListener(private val fragment: AddEditNormalWorkOrderFragment) :
    AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The name and id lists are bounds-checked separately, so a position that is valid in only
        // one list still updates that value.
        if (position in 0 until fragment.addEditWOViewModel.suiteNameList.size) {
            fragment.addEditWOViewModel.selectedSuiteName =
                fragment.addEditWOViewModel.suiteNameList[position]
        }
        if (position in 0 until fragment.addEditWOViewModel.suiteIdList.size) {
            fragment.addEditWOViewModel.addEditNormalWorkOrderRequest.suiteId =
                fragment.addEditWOViewModel.suiteIdList[position]
        }
        // Removing the callback keeps any queued run of the fragment's runnable from firing after
        // this selection.
        fragment.handler.removeCallbacks(fragment.runnable)
        fragment.setSuiteValidation()
    }
}
