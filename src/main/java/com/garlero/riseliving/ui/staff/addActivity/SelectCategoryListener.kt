/*
 * Applies the category chosen in PickerCategoryfragment. It shows the category text and stores
 * index + 2 as categoryIndex. It shows staff, corrective action and unsafe fields only for picker
 * index 2, which gives categoryIndex 4.
 */
package com.garlero.riseliving.ui.staff.addActivity

import com.garlero.riseliving.gone
import com.garlero.riseliving.visible

class SelectCategoryListener(private val activity: ActivityAddActivity) : PickerCategoryfragment.FragmentListener {
    override fun onSetValue(value: String, index: Int) {
        activity.binding.tvCategoryAddActivity.text = value
        activity.categoryIndex = index + 2
        activity.binding.etCorrectiveAction.gone()
        activity.binding.etUnsafe.gone()
        if (index == 2) {
            activity.binding.llStaff.visible()
            activity.binding.etCorrectiveAction.visible()
            activity.binding.etUnsafe.visible()
        }
    }
}
