/*
 * Recalculates when the basic tax switch changes: checkAndCalculateData runs first, basicTax is
 * zeroed when switched off, and updateInfo refreshes. Exceptions are printed and swallowed.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.labors.view

import android.widget.CompoundButton

class BasicTaxSwitchListener(val fragment: AddEditLaborFragment) : CompoundButton.OnCheckedChangeListener {

  override fun onCheckedChanged(compoundButton: CompoundButton, z: Boolean) {
    try {
      fragment.checkAndCalculateData()
      if (!z) {
        fragment.basicTax = 0.0f
      }
      fragment.updateInfo()
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }
}
