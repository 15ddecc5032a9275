/*
 * Passes equipment category text changes to the fragment's
 * setTextChangeListenerOnEquipmentCategory handler.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.view

class EquipmentCategoryTextListener(
    private val fragment: AddEditNormalWorkOrderFragment,
) : Function1<String, Unit> {
    override fun invoke(text: String) {
        fragment.setTextChangeListenerOnEquipmentCategory(text)
    }
}
