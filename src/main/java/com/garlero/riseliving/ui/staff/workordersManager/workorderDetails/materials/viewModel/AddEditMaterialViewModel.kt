/*
 * Saves a material on a work order, either as a new one or as an edit of an existing one, and
 * publishes the answer through one LiveData that both paths share. Each path rejects a missing id
 * at once with a Failure. Otherwise it posts Loading in viewModelScope and then the Result that
 * awaitReservationCall makes of the ServerAPI call. The answer uses the labor response type, whose
 * message and updated work order the material screen reads.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.materials.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.workorders.AddEditLaborResponse
import com.garlero.riseliving.models.common.workorders.AddEditMaterialRequest
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.ui.common.reservation.repository.awaitReservationCall
import kotlinx.coroutines.launch

/** The material screen's state: the answer to saving a material on a work order (the work order as it now is). */
class AddEditMaterialViewModel @JvmOverloads constructor(
    private val serverAPI: ServerAPI = App.appComponent.serverAPI,
) : ViewModel() {

    /**
     * Add and edit share this holder, so the screen observes a single stream whichever path it
     * takes.
     */
    private val mutableAddEditMaterial = MutableLiveData<Result<AddEditLaborResponse>>()
    val addEditMaterial: LiveData<Result<AddEditLaborResponse>> get() = mutableAddEditMaterial

    fun addMaterial(workOrderId: String?, request: AddEditMaterialRequest) {
        // A null or empty work order id fails without a request or a Loading step.
        if (workOrderId.isNullOrEmpty()) {
            mutableAddEditMaterial.value = Result.Failure(Exception(ResourceProvider.getString(R.string.common_something_went_wrong)))
            return
        }
        viewModelScope.launch {
            mutableAddEditMaterial.value = Result.Loading
            mutableAddEditMaterial.value = awaitReservationCall(serverAPI.addMaterial(workOrderId, request))
        }
    }

    fun editMaterial(workOrderId: String?, materialId: String?, request: AddEditMaterialRequest) {
        // Either id being null or empty fails, for example when editing a material whose id is
        // missing.
        if (workOrderId.isNullOrEmpty() || materialId.isNullOrEmpty()) {
            mutableAddEditMaterial.value = Result.Failure(Exception(ResourceProvider.getString(R.string.common_something_went_wrong)))
            return
        }
        viewModelScope.launch {
            mutableAddEditMaterial.value = Result.Loading
            mutableAddEditMaterial.value = awaitReservationCall(serverAPI.editMaterial(workOrderId, materialId, request))
        }
    }
}
