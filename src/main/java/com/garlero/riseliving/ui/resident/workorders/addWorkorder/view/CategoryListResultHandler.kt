/*
 * Reacts to the loading, failure and success states of the work-order category request by driving
 * the fragment's progress indicator, error display and lists. A non-empty category list starts the
 * staff request and, depending on view model flags, the equipment-category and location requests.
 * The progress indicator is left up while those follow-up requests run, and is hidden here only on
 * failure, on an empty list, or when no follow-up request is started.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.view

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.workorders.addNormalWorkOrder.WorkOrderCategoryResponse

class CategoryListResultHandler(
    private val fragment: AddEditNormalWorkOrderFragment
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (value) {
            is Result.Loading -> fragment.showProgress()
            is Result.Failure -> {
                fragment.hideProgress()
                fragment.displayError(value.exception.message)
            }
            is Result.Success -> {
                val response = (value.data as WorkOrderCategoryResponse).workOrderCategoryData?.workOrderCategoryList
                if (!response.isNullOrEmpty()) {
                    fragment.setCategoryList((value.data as WorkOrderCategoryResponse).workOrderCategoryData?.workOrderCategoryList)
                    // Staff is requested for every non-empty category result, before the equipment
                    // and location branches run.
                    fragment.getStaffList()

                    if (fragment.addEditWOViewModel.showEquipment()) {
                        fragment.getEquipmentCategoryList()
                        // Only an explicit false fetches locations; a null flag skips them. This
                        // branch never hides progress itself.
                        if (fragment.addEditWOViewModel.isEntrataEnabled == false) fragment.getLocationList()
                    } else {
                        fragment.binding?.isEquipmentAvailable = false
                        if (fragment.addEditWOViewModel.isEntrataEnabled == false &&
                            fragment.addEditWOViewModel.isResident) {
                            fragment.getLocationList()
                        } else {
                            fragment.hideProgress()
                        }
                    }
                } else {
                    fragment.hideProgress()
                    fragment.binding?.isEquipmentAvailable = false
                }
                // Runs for empty and non-empty category results alike.
                fragment.setCustomQuestions()
            }
            else -> {}
        }
    }
}
