/*
 * Stores the tapped minute string in the view model, then calls updateSelectedPositionLabor and
 * verifySelectedMinutes with the tapped position, so both see the new minute.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.labors.view

import android.view.View
import android.widget.AdapterView

class LaborMinuteItemClickListener(val fragment: AddEditLaborFragment) : AdapterView.OnItemClickListener {

  override fun onItemClick(adapterView: AdapterView<*>, view: View?, i: Int, j: Long) {
    fragment.addEditLaborViewModel.laborSelectedMinute = adapterView.getItemAtPosition(i) as String
    fragment.updateSelectedPositionLabor()
    fragment.verifySelectedMinutes(i)
  }
}
