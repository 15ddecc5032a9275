/*
 * Handles the equipment-category request states. On loading it shows progress only when the
 * fragment's dialog reports that it is not showing. It hides progress on failure or success. A
 * non-empty list goes to the fragment; otherwise equipment is marked unavailable on the binding.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.view

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.workorders.addNormalWorkOrder.EquipmentCategoryResponse

class EquipmentCategoryResultHandler(
    private val fragment: AddEditNormalWorkOrderFragment
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (value) {
            is Result.Loading -> {
                // A null dialog makes this check false, so no progress is shown in that case.
                if (fragment.loadingProgressDialog?.isShowing == false) {
                    fragment.showProgress()
                }
            }
            is Result.Failure -> {
                fragment.hideProgress()
                fragment.displayError(value.exception.message)
            }
            is Result.Success -> {
                fragment.hideProgress()
                val response = (value.data as EquipmentCategoryResponse).equipmentCategoryData?.equipmentCategoryList
                if (!response.isNullOrEmpty()) {
                    fragment.setEquipmentCategoryList(response)
                } else {
                    fragment.binding?.isEquipmentAvailable = false
                }
            }
            else -> {}
        }
    }
}
