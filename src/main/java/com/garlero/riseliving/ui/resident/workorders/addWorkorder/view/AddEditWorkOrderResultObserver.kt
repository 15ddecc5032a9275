/*
 * Handles each result of an add or edit work order request for the owning fragment. Progress is
 * hidden first, shown again only while loading, and a failure shows its exception message. A
 * success shows the response message and gives the returned work order item to the shared view
 * model, both as a field and through its live data. It then navigates back when an activity is
 * attached and posts fragment results.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.view

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.fragment.app.setFragmentResult
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.workorders.addNormalWorkOrder.AddEditWorkOrderResponse

class AddEditWorkOrderResultObserver(
    private val owner: AddEditNormalWorkOrderFragment,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // Hiding the progress up front means only the Loading case leaves it visible.
        owner.hideProgress()
        when (value) {
            is Result.Loading -> {
                owner.showProgress()
            }

            is Result.Failure -> {
                owner.displayError(value.exception.message)
            }

            is Result.Success<*> -> {
                owner.displayError((value.data as AddEditWorkOrderResponse).message)
                owner.sharedWorkOrderViewModel.workOrderItemData =
                    (value.data as AddEditWorkOrderResponse).workOrderItemData
                owner.sharedWorkOrderViewModel.mutableWorkOrderItem.postValue((value.data as AddEditWorkOrderResponse).workOrderItemData)
                val activity: ComponentActivity? = owner.activity
                if (activity != null) {
                    activity.onBackPressed()
                }
                // Both results can be posted: "openWODetail" for residents and "workOrderUpdated"
                // when editing.
                if (owner.dataManager.isResident)
                    owner.setFragmentResult("openWODetail", Bundle())
                if (owner.addEditWOViewModel.isEdit)
                    owner.setFragmentResult("workOrderUpdated", Bundle())
            }

            else -> {}
        }
    }
}
