/*
 * Handles the created-by picker: dismissal drops the home fragment's reference to it, and Done
 * copies every selected staff member into the search criteria, names for display and CreatedBy ids
 * for the query.
 */
package com.garlero.riseliving.ui.staff.packagesList

import com.garlero.riseliving.models.common.CreatedBy
import com.garlero.riseliving.ui.staff.searchFilter.CreatedByFragment

internal class CreatedByListener(private val homeFragment: PackageHomeFragment) :
    CreatedByFragment.Listener {

    override fun onDismissFragment() {
        homeFragment.createdByFragment = null
    }

    override fun onClickDone() {
        // Both criteria are emptied first, so pressing Done again replaces the earlier selection
        // instead of appending to it.
        homeFragment.searchFragment.staffNameList = ""
        homeFragment.searchFragment.createdBy.clear()
        homeFragment.createdByFragment?.staffList?.filter { staff -> staff.isSelected }
            ?.forEach { staff ->
                homeFragment.searchFragment.staffNameList =
                    if (homeFragment.searchFragment.staffNameList.isNotEmpty()) "${homeFragment.searchFragment.staffNameList} \n ${staff.name}" else staff.name
                homeFragment.searchFragment.createdBy.add(CreatedBy().apply { id = staff.id })
            }
        homeFragment.searchFragment.fragmentSearchCriteriaBinding?.tvCreatedBy?.text =
            homeFragment.searchFragment.staffNameList
    }
}
