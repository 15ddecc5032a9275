/*
 * Drives the fragment's progress dialog and error display from the location request's states. It
 * hands a non-empty location list to the fragment. On loading, progress is shown only when the
 * dialog exists and is not already showing.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.view

import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.workorders.addNormalWorkOrder.LocationListResponse

class LocationListResultHandler(
    private val fragment: AddEditNormalWorkOrderFragment
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (value) {
            is Result.Loading -> {
                // A null dialog makes this false, so no progress appears in that case.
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
                val response = (value.data as LocationListResponse).locationListData?.locationList
                // An empty or missing list changes nothing after progress is hidden.
                if (!response.isNullOrEmpty()) {
                    fragment.setLocationList((value.data as LocationListResponse).locationListData?.locationList)
                }
            }
            else -> {}
        }
    }
}
