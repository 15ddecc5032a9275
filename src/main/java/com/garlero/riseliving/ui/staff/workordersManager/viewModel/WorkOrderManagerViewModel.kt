/*
 * Exposes one call, deleting a material of a work order, whose states go out through a single
 * LiveData: Loading first, then the awaited result, each wrapped in an Event.
 */
package com.garlero.riseliving.ui.staff.workordersManager.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.App
import com.sollarix.core.livedata.Event
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.workorders.AddEditLaborResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.ui.common.reservation.repository.awaitReservationCall
import kotlinx.coroutines.launch

/** The staff work-order screens' calls: deleting a material of a work order (the answer carries the work order as it now is). */
class WorkOrderManagerViewModel @JvmOverloads constructor(
    private val serverAPI: ServerAPI = App.appComponent.serverAPI,
) : ViewModel() {

    /**
     * Holds both the Loading state and the final result of the latest deletion.
     */
    private val mutableDeleteMaterial = MutableLiveData<Event<Result<AddEditLaborResponse>>>()
    val deleteMaterialResult: LiveData<Event<Result<AddEditLaborResponse>>> get() = mutableDeleteMaterial

    fun deleteMaterial(workOrderId: String?, materialId: String) {
        // A null work order id returns at once and posts nothing, not even Loading.
        val id = workOrderId ?: return
        viewModelScope.launch {
            mutableDeleteMaterial.value = Event(Result.Loading)
            // Set on the main thread after the call completes, replacing the Loading event.
            mutableDeleteMaterial.value = Event(awaitReservationCall(serverAPI.deleteMaterial(id, materialId)))
        }
    }
}
