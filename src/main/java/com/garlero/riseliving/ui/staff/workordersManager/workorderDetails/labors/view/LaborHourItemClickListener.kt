/*
 * Stores the tapped hour string in the view model, then calls updateSelectedPositionLabor and
 * verifySelectedHours with the tapped position, so both see the new hour.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.labors.view

import android.view.View
import android.widget.AdapterView

class LaborHourItemClickListener(val fragment: AddEditLaborFragment) : AdapterView.OnItemClickListener {

  override fun onItemClick(adapterView: AdapterView<*>, view: View?, i: Int, j: Long) {
    fragment.addEditLaborViewModel.laborSelectedHour = adapterView.getItemAtPosition(i) as String
    fragment.updateSelectedPositionLabor()
    fragment.verifySelectedHours(i)
  }
}
