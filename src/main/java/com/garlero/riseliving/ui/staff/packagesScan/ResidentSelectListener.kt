/*
 * Copies the resident chosen in ResidentByFragment into CreateNewPackageActivity's fields: id,
 * unit id and number, and display name. Then it refreshes the labels and re-applies the pickup
 * room when the fragment's in-unit flag differs from the activity's. Dismissal clears the
 * activity's fragment reference, so the next open starts fresh.
 */
package com.garlero.riseliving.ui.staff.packagesScan

import com.garlero.riseliving.ui.staff.packagesList.ResidentByFragment

class ResidentSelectListener(private val activity: CreateNewPackageActivity) : ResidentByFragment.Listener {

  override fun onResidentSelect() {
    activity.residentByFragment?.let { fragment ->
      fragment.residentList?.filter { it.isSelected }?.forEach {
        it.id?.let { residentId ->
          activity.residentId = residentId
        }
        it.unit?.id?.let { unitId ->
          activity.unitId = unitId
        }
        it.unit?.unitNumber?.let { unitNumber ->
          activity.unitNumber = unitNumber
        }
        activity.residentName = it.userDisplayName
        activity.resetUnitAndResidentView()
        // Rooms are recomputed only when the in-unit flag changes, so an unchanged flag keeps any
        // room the user tapped.
        if (activity.residentByFragment == null ||
          activity.isSetInUnitPackageLocation != activity.residentByFragment?.isSetInUnitPackageLocation
        ) {
          activity.isSetInUnitPackageLocation = activity.residentByFragment?.isSetInUnitPackageLocation == true
          activity.setDefaultPackageRoomLocation()
          activity.locationAdapter?.notifyDataSetChanged()
        }
      }
    }
  }

  override fun onDismissFragment() {
    activity.residentByFragment = null
  }
}
