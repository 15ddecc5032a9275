/*
 * Handles the unit picker: dismissal drops the home fragment's reference to it, and a selection
 * copies each selected unit's number and id into the search criteria, then resets the unit and
 * resident views.
 */
package com.garlero.riseliving.ui.staff.packagesList

internal class UnitSelectListener(private val homeFragment: PackageHomeFragment) :
    PropertyUnitByFragment.Listener {
    override fun onDismissFragment() {
        homeFragment.propertyUnitByFragment = null
    }

    override fun onUnitSelect() {
        // The old unit is cleared first so the new selection replaces it; a null number or id is
        // skipped.
        homeFragment.searchFragment.clearSelectedUnit()
        homeFragment.propertyUnitByFragment?.unitList?.filter { unitModel -> unitModel.isSelected }
            ?.forEach { unitModel ->
                unitModel.unitNumber?.let { homeFragment.searchFragment.setUnitNumber(it) }

                unitModel.id?.let {
                    homeFragment.searchFragment.setUnitId(it)
                    homeFragment.searchFragment.setTempUnitId(it)
                }
            }
        homeFragment.resetUnitAndResidentView()
    }
}
