/*
 * When the assign-to picker's done action fires, it takes the first selected staff or group entry,
 * shows its name in the assign field and stores it in the view model. No selection changes
 * nothing.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.view

import com.garlero.riseliving.ui.staff.searchFilter.AssignedToFragment

class StaffSelectionListener(
    private val fragment: AddEditNormalWorkOrderFragment
) : AssignedToFragment.Listener {
    override fun onClickDone() {
        (fragment.assignedToFragment
            ?.selectedStaffOrGroupList)
            ?.firstOrNull { it.isSelected }
            ?.let { staff ->
                fragment.binding?.etAssignToStaff?.text = staff.name
                fragment.addEditWOViewModel.selectedStaffAndGroup = staff
            }
    }
}
