package com.garlero.riseliving.ui.common.workOrderDetails.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderDetailsResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.ui.common.reservation.repository.awaitReservationCall
import kotlinx.coroutines.launch

/** One work order as its detail screen shows it, loaded from the server. */
class WorkOrderDetailViewModel @JvmOverloads constructor(
    private val serverAPI: ServerAPI = App.appComponent.serverAPI,
) : ViewModel() {

    private val mutableWorkOrderDetails = MutableLiveData<Result<WorkOrderDetailsResponse>>()
    val workOrderDetails: LiveData<Result<WorkOrderDetailsResponse>> get() = mutableWorkOrderDetails

    fun getWorkOrderDetails(workOrderId: String?) {
        if (workOrderId.isNullOrEmpty()) {
            mutableWorkOrderDetails.value = Result.Failure(Exception(ResourceProvider.getString(R.string.common_something_went_wrong)))
            return
        }
        viewModelScope.launch {
            mutableWorkOrderDetails.value = Result.Loading
            mutableWorkOrderDetails.value =
                awaitReservationCall(serverAPI.getWorkOrderDetails(workOrderId)) { it.workOrderItemData != null }
        }
    }
}
