/*
 * Handles the resident picker: dismissal drops the home fragment's reference to it, and a
 * selection copies each selected resident's display name, id, unit number and unit id into the
 * search criteria, then resets the unit and resident views.
 */
package com.garlero.riseliving.ui.staff.packagesList

internal class ResidentSelectListener(private val homeFragment: PackageHomeFragment) :
    ResidentByFragment.Listener {
    override fun onDismissFragment() {
        homeFragment.residentByFragment = null
    }

    override fun onResidentSelect() {
        // The previous resident is cleared first, so only the current picks end up in the
        // criteria.
        homeFragment.searchFragment.clearSelectedResident()
        homeFragment.residentByFragment?.residentList?.filter { resident -> resident.isSelected }
            ?.forEach { resident ->
                homeFragment.searchFragment.setResidentName(resident.userDisplayName)
                resident.id?.let {
                    homeFragment.searchFragment.setResidentId(
                        it
                    )
                }
                resident.unit?.unitNumber?.let {
                    homeFragment.searchFragment.setUnitNumber(it.toString())
                }

                // The unit id is stored both as unit id and as temp unit id; each field is skipped
                // when its value is null.
                resident.unit?.id?.let {
                    homeFragment.searchFragment.setUnitId(it)
                    homeFragment.searchFragment.setTempUnitId(it)
                }
            }
        homeFragment.resetUnitAndResidentView()
    }
}
