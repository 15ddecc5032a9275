/*
 * Saves the id of the chosen equipment on the view model's work-order request.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.view

import com.garlero.riseliving.databinding.FragmentAddEditNormalWorkOrderBinding

class EquipmentNameSelector(
    private val binding: FragmentAddEditNormalWorkOrderBinding,
    private val fragment: AddEditNormalWorkOrderFragment,
) : Function1<String, Unit> {
    override fun invoke(name: String) {
        // The category is found by exact name from the category field's current text, so that
        // field must be filled before an equipment name is picked.
        val equipmentsCategoryObj = fragment.addEditWOViewModel.equipmentCategoryList.find {
            it.name == binding.edEquipmentsCategory.text.toString()
        }
        // If the category, the equipment or its id is missing, equipmentId keeps its earlier
        // value.
        if (equipmentsCategoryObj != null) {
            equipmentsCategoryObj.equipmentList?.find {
                it.name == name
            }?.let { obj ->
                obj.id?.let {
                    fragment.addEditWOViewModel.addEditNormalWorkOrderRequest.equipmentId = it
                }
            }
        }
    }
}
