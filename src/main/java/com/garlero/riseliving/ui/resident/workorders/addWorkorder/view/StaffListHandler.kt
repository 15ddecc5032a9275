/*
 * Sorts the received staff contacts by display name, compared in upper case under the app locale,
 * and hands the sorted copy to the fragment; a null value sets nothing.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.view

import com.garlero.riseliving.models.common.WOStaffUserContact
import com.garlero.riseliving.utils.LocaleHelper

class StaffListHandler(
    private val fragment: AddEditNormalWorkOrderFragment
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        (value as ArrayList<WOStaffUserContact>?)?.sortedBy {
            it.userDisplayName.uppercase(LocaleHelper.appLocale)
        }?.let { fragment.setStaffList(it) }
    }
}
