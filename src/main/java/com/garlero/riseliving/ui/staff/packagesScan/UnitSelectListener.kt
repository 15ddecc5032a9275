/*
 * Copies the unit chosen in PropertyUnitByFragment into CreateNewPackageActivity. It first clears
 * the unit and resident, so a new unit never keeps the old resident. Then it refreshes the labels
 * and re-applies the pickup room when the fragment's in-unit flag differs from the activity's.
 */
package com.garlero.riseliving.ui.staff.packagesScan

import com.garlero.riseliving.ui.staff.packagesList.PropertyUnitByFragment

class UnitSelectListener(private val activity: CreateNewPackageActivity) : PropertyUnitByFragment.Listener {

  override fun onUnitSelect() {
    activity.clearSelectedUnit()
    activity.propertyUnitByFragment?.let { fragment ->
      fragment.unitList?.filter { it.isSelected }?.forEach {
        // A null unitNumber leaves the unit number unset. With several selections, the last one wins.
        it.unitNumber?.let { number ->
          activity.unitNumber = number.toString()
        }
        it.id?.let { unitId ->
          activity.unitId = unitId
        }
      }
    }
    // Runs even when nothing was selected, so the labels then fall back to their placeholders.
    activity.resetUnitAndResidentView()
    // When the fragment is already null, the flag resets to false and the default room is
    // re-applied.
    if (activity.propertyUnitByFragment == null ||
      activity.isSetInUnitPackageLocation != activity.propertyUnitByFragment?.isSetInUnitPackageLocation
    ) {
      activity.isSetInUnitPackageLocation = activity.propertyUnitByFragment?.isSetInUnitPackageLocation == true
      activity.setDefaultPackageRoomLocation()
      activity.locationAdapter?.notifyDataSetChanged()
    }
  }

  override fun onDismissFragment() {
    activity.propertyUnitByFragment = null
  }
}
