/*
 * Handles the result of an add-or-edit labor request for AddEditLaborFragment. Progress is hidden
 * on every emission and shown again only while loading, and a failure shows the exception message.
 * A success that carries item data is published to the shared work order view model and marks the
 * list as updated, then the screen navigates back.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.labors.view

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.workorders.AddEditLaborResponse

class AddEditLaborCallback(val fragment: AddEditLaborFragment) : Function1<Any?, Unit> {

    override fun invoke(obj: Any?) {
        val result = obj as Result<*>
        fragment.hideProgress()
        when (result) {
            is Result.Loading -> fragment.showProgress()
            is Result.Success -> {
                val workOrderItemData = (result.data as AddEditLaborResponse).workOrderItemData
                // A success whose workOrderItemData is null does nothing beyond hiding progress,
                // so the screen stays open.
                if (workOrderItemData != null) {
                    // The response message goes through displayError even on success, before the
                    // shared state is updated.
                    fragment.displayError((result.data as AddEditLaborResponse).msg)
                    fragment.sharedWorkOrderViewModel.workOrderLaborUpdated.value = workOrderItemData
                    fragment.sharedWorkOrderViewModel.setWorkOrderListUpdated()
                    fragment.sharedWorkOrderViewModel.isUpdated = true
                    // Details are fetched again only when the caller passed REDIRECT_WO as true,
                    // and this happens before leaving the screen.
                    if (fragment.arguments?.getBoolean("REDIRECT_WO") == true) {
                        fragment.sharedWorkOrderViewModel.fetchWorkOrderDetails()
                    }
                    fragment.activity?.onBackPressed()
                }
            }
            is Result.Failure -> fragment.displayError(result.exception.message)
        }
    }
}
