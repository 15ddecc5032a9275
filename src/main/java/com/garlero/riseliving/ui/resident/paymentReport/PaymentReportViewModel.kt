/*
 * Closes a work order or sends its payment report through the repository, publishing Loading, then
 * the repository's result or a failure, on one LiveData that screens read through
 * workOrderDetailsEvent. Both calls share that LiveData, so an observer sees the latest call's
 * outcome without knowing which call produced it. Hilt injects the repository; the no-argument
 * constructor builds one from the app component's server API.
 */
package com.garlero.riseliving.ui.resident.paymentReport

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.workorders.WorkOrderEmergencyUpdateCloseRequest
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderDetailsResponse
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData
import com.garlero.riseliving.postFailure
import com.garlero.riseliving.ui.common.workOrderDetails.repository.IWorkOrderDetailRepository
import com.garlero.riseliving.ui.common.workOrderDetails.repository.WorkOrderDetailRepositoryImpl
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.launch
import javax.inject.Inject

@HiltViewModel
class PaymentReportViewModel @Inject constructor(
    val repo: IWorkOrderDetailRepository
) : ViewModel() {

    /** For screens without Hilt (the default view model factory takes no arguments). */
    constructor() : this(WorkOrderDetailRepositoryImpl(App.appComponent.serverAPI))

    var mutableWorkOrderDetails: MutableLiveData<Result<WorkOrderDetailsResponse>> =
        MutableLiveData()
    /**
     * The getter reads the field on each access, so it follows any reassignment of
     * mutableWorkOrderDetails.
     */
    val workOrderDetailsEvent: LiveData<Result<WorkOrderDetailsResponse>>
        get() = mutableWorkOrderDetails

    fun closeWorkOrder(
        data: WorkOrderItemData?,
        request: WorkOrderEmergencyUpdateCloseRequest? = null,
    ) {
        // With a null request nothing is set and null goes on to the repository. A missing
        // amountDue also resets amountPaid: amountDue null with amountPaid "50" becomes both "0".
        if (request?.amountDue == null) {
            request?.amountDue = "0"
            request?.amountPaid = "0"
        }
        viewModelScope.launch {
            try {
                // Loading is emitted before the suspending call, so observers can show progress
                // while the repository works.
                mutableWorkOrderDetails.value = Result.Loading
                val response = repo.closeWorkOrder(data, request)
                mutableWorkOrderDetails.value = response
            } catch (error: Exception) {
                // An exception from the repository is turned into a failure on the same LiveData
                // instead of ending the coroutine with an error.
                mutableWorkOrderDetails.postFailure(error)
            }
        }

    }

    fun paymentReportUpdate(
        data: WorkOrderItemData?,
        request: WorkOrderEmergencyUpdateCloseRequest? = null,
    ) {
        // Uses the same defaulting as closeWorkOrder, so a missing amountDue also replaces
        // amountPaid with "0".
        if (request?.amountDue == null) {
            request?.amountDue = "0"
            request?.amountPaid = "0"
        }
        viewModelScope.launch {
            try {
                mutableWorkOrderDetails.value = Result.Loading
                // Sends the request to the payment-report endpoint of the same repository; the
                // result type matches closeWorkOrder's.
                val response = repo.paymentReportUpdate(data, request)
                mutableWorkOrderDetails.value = response
            } catch (error: Exception) {
                mutableWorkOrderDetails.postFailure(error)
            }
        }

    }
}
