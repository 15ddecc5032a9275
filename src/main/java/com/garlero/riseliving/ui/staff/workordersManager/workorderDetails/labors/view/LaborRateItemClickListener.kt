/*
 * Maps the tapped name back to its index in laborsNameList as positionLaborRate, then calls
 * getLaborExceptionPrice. Duplicate names resolve to the first match, and a name not in the list
 * gives -1.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.labors.view

import android.view.View
import android.widget.AdapterView

class LaborRateItemClickListener(val fragment: AddEditLaborFragment) : AdapterView.OnItemClickListener {

  override fun onItemClick(adapterView: AdapterView<*>, view: View?, i: Int, j: Long) {
    val item = adapterView.getItemAtPosition(i) as String
    fragment.positionLaborRate = fragment.laborsNameList.indexOf(item)
    fragment.getLaborExceptionPrice()
  }
}
