package com.garlero.riseliving.ui.common.sharedWorkOrder

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.workorders.WorkOrderEmergencyUpdateCloseRequest
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderLabor
import com.garlero.riseliving.ui.common.workOrderDetails.repository.IWorkOrderDetailRepository
import com.garlero.riseliving.ui.staff.workordersManager.workorderOffline.WorkOrderOfflineOperation
import com.sollarix.core.livedata.Event
import io.realm.Realm
import kotlinx.coroutines.launch
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderMaterial

/**
 * What the work-order screens of one activity share: the request that the open work order's
 * details be fetched again (a task of it changed; the work-order detail screen observes it), the
 * work order the user has open (null in the add flow), and the signal that a work order was added
 * or changed, on which the work-order lists load again.
 */
class SharedWorkOrderViewModel : ViewModel() {

    private var fetchWorkOrderDetailsEvent = MutableLiveData<Event<Boolean>>()

    fun getFetchWorkOrderDetailsEvent(): LiveData<Event<Boolean>> = fetchWorkOrderDetailsEvent

    fun fetchWorkOrderDetails() {
        fetchWorkOrderDetailsEvent.value = Event(true)
    }

    var workOrderItemData: WorkOrderItemData? = null

    /** The work order just added or saved (the add screen posts it). */
    var mutableWorkOrderItem = MutableLiveData<WorkOrderItemData?>()
        private set

    /** The work order whose labor was just added or changed. */
    var workOrderLaborUpdated = MutableLiveData<WorkOrderItemData?>()
        private set

    /** The work order whose materials were just added to. */
    var workOrderMaterialUpdated = MutableLiveData<WorkOrderItemData?>()
        private set

    /** The material the material screen edits (set from the materials list). */
    private var materialData: WorkOrderMaterial? = null

    fun setMaterialData(material: WorkOrderMaterial?) {
        materialData = material
    }

    fun getMaterialData(): WorkOrderMaterial? = materialData

    /** The labor entry the labor screen edits (null when it adds one). */
    var laborData: WorkOrderLabor? = null

    /** True once labor of the open work order was saved. */
    var isUpdated = false

    private var mutableWorkOrderListUpdate = MutableLiveData<Event<Boolean>>()
    val workOrderListUpdate: LiveData<Event<Boolean>> get() = mutableWorkOrderListUpdate

    /** Tells the work-order lists to load again. */
    fun setWorkOrderListUpdated() {
        mutableWorkOrderListUpdate.value = Event(true)
    }

    /** The work orders closed offline, waiting on the phone. */
    fun getOperationsCount(): Int =
        Realm.getDefaultInstance().use { it.where(WorkOrderOfflineOperation::class.java).count().toInt() }

    /**
     * Sends the closings (with their payment report) queued offline, oldest first; each one the
     * server takes leaves the queue, one it refuses stays for the next time. Then the lists load.
     */
    fun sendOfflineOperations(repo: IWorkOrderDetailRepository) {
        val realm = Realm.getDefaultInstance()
        val queued = realm.copyFromRealm(realm.where(WorkOrderOfflineOperation::class.java).sort("timeMs").findAll())
        viewModelScope.launch {
            try {
                for (operation in queued) {
                    val request = WorkOrderEmergencyUpdateCloseRequest(operation.amountPaid?.toString(), operation.amountDue?.toString(), operation.notes)
                    if (repo.closeWorkOrder(WorkOrderItemData(id = operation.serviceId), request) is Result.Success) realm.executeTransaction {
                        it.where(WorkOrderOfflineOperation::class.java).equalTo("serviceId", operation.serviceId)
                            .equalTo("timeMs", operation.timeMs).findAll().deleteAllFromRealm()
                    }
                }
                setWorkOrderListUpdated()
            } finally {
                realm.close()
            }
        }
    }

    /*
     * The model outlives the screens that used it before in the same activity: fresh LiveData
     * instances keep the values posted for those screens from reaching the new ones' observers.
     */

    /** The add flow's values: the work order just added and the list-update signal. */
    fun resetPreviousInstances() {
        mutableWorkOrderItem = MutableLiveData()
        mutableWorkOrderListUpdate = MutableLiveData()
    }

    /** The request that the open work order's details be fetched again. */
    fun resetWorkOrderDetailPreviousInstances() {
        fetchWorkOrderDetailsEvent = MutableLiveData()
    }

    /** The estimate is sent and answered on the detail screen, which keeps nothing here, so there is nothing to drop. */
    fun resetWorkOrderEstimateReportInstances() {
    }

    /** The labor just saved. */
    fun resetWorkOrderLaborUpdatePreviousInstances() {
        workOrderLaborUpdated = MutableLiveData()
    }

    /** The material just saved. */
    fun resetWorkOrderMaterialUpdatePreviousInstances() {
        workOrderMaterialUpdated = MutableLiveData()
    }
}
