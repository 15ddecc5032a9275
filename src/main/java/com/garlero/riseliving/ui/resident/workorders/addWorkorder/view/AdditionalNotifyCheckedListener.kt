/*
 * Toggles the additional-notify section of the work order form from its checkbox. The add icon,
 * the "to" label and the recipients list are shown or hidden together, and the checked state is
 * stored on the request being built.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.view

import android.widget.CompoundButton
import com.garlero.riseliving.databinding.FragmentAddEditNormalWorkOrderBinding
import com.garlero.riseliving.setVisible

class AdditionalNotifyCheckedListener(
    private val binding: FragmentAddEditNormalWorkOrderBinding,
    private val fragment: AddEditNormalWorkOrderFragment
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        binding.ivAddField.setVisible(isChecked)
        binding.tvTo.setVisible(isChecked)
        binding.rvAdditionalNotify.setVisible(isChecked)
        fragment.addEditWOViewModel.addEditNormalWorkOrderRequest.additionNotify = isChecked
    }
}
