/*
 * Holds the labor screen's two server exchanges as LiveData: fetching a property's labor rates and
 * adding labor to a work order. Each request runs in viewModelScope. It first posts Result.Loading
 * and then whatever Result awaitReservationCall makes of the ServerAPI call, so an observer sees
 * Loading before each outcome. The hour and minute texts are plain state that the screen writes
 * and reads back.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.labors.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.workorders.AddEditLaborRequest
import com.garlero.riseliving.models.common.workorders.AddEditLaborResponse
import com.garlero.riseliving.models.common.workorders.LaborListResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.ui.common.reservation.repository.awaitReservationCall
import kotlinx.coroutines.launch

/**
 * The labor screen's state: the labor rates of the property (from the server) and the answer to
 * saving labor on a work order; laborSelectedHour/laborSelectedMinute are the texts chosen in the
 * hour and minute dropdowns.
 */
class AddEditLaborViewModel @JvmOverloads constructor(
    private val serverAPI: ServerAPI = App.appComponent.serverAPI,
) : ViewModel() {

    /**
     * These live in the view model, so a chosen hour and minute outlive a recreation of the
     * fragment's views. Each stays null until the screen sets it.
     */
    var laborSelectedHour: String? = null
    var laborSelectedMinute: String? = null

    /**
     * The private mutable holder is paired with a read-only view, so only this class posts
     * results.
     */
    private val mutableLaborList = MutableLiveData<Result<LaborListResponse>>()
    val laborList: LiveData<Result<LaborListResponse>> get() = mutableLaborList

    private val mutableAddEditLabor = MutableLiveData<Result<AddEditLaborResponse>>()
    val addEditLabor: LiveData<Result<AddEditLaborResponse>> get() = mutableAddEditLabor

    /**
     * propertyId is not checked, so a null id goes to getLaborList as it is.
     */
    fun getLaborList(propertyId: String?) {
        viewModelScope.launch {
            mutableLaborList.value = Result.Loading
            mutableLaborList.value = awaitReservationCall(serverAPI.getLaborList(propertyId))
        }
    }

    fun addLabor(workOrderId: String?, request: AddEditLaborRequest) {
        // A null or empty id fails at once, with no request and no Loading step, so the observer
        // gets only the Failure.
        if (workOrderId.isNullOrEmpty()) {
            mutableAddEditLabor.value = Result.Failure(Exception(ResourceProvider.getString(R.string.common_something_went_wrong)))
            return
        }
        viewModelScope.launch {
            mutableAddEditLabor.value = Result.Loading
            mutableAddEditLabor.value = awaitReservationCall(serverAPI.addLabor(workOrderId, request))
        }
    }
}
