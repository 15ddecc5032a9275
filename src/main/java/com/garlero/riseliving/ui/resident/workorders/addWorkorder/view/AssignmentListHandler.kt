/*
 * Passes the received value, cast to a nullable list of Staff, straight to the fragment's
 * assignment list setter.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.view

import com.garlero.riseliving.ui.staff.searchFilter.Staff

class AssignmentListHandler(
    private val fragment: AddEditNormalWorkOrderFragment
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        fragment.setAssignmentList(value as ArrayList<Staff>?)
    }
}
