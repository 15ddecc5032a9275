/*
 * Every action first checks its id and returns quietly when the id is missing. The exception is
 * getWorkOrderDetails, which posts a Failure instead. Each call runs in viewModelScope. Actions
 * that are one serverAPI call go through update, and the rest go through the repository, but both
 * end in publish. publish replaces workOrderDetails only on success, while every outcome, failures
 * included, goes to workOrderUpdated. A failed action therefore leaves the last loaded work order
 * on screen. addRating alone reports to ratingResult.
 */
package com.garlero.riseliving.ui.common.workOrderDetails.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderDetailsResponse
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData
import com.garlero.riseliving.models.staff.workorder.OnHoldResumeWorkOrderRequest
import com.garlero.riseliving.models.resident.common.AddRaitingRequest
import com.garlero.riseliving.models.resident.common.AddRaitingResponse
import com.garlero.riseliving.models.resident.workorder.ApproveEstimateRequest
import com.garlero.riseliving.models.resident.workorder.WorkOrderDeleteAttachmentRequest
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.ui.common.reservation.repository.awaitReservationCall
import com.garlero.riseliving.ui.common.workOrderDetails.repository.IWorkOrderDetailRepository
import com.garlero.riseliving.ui.common.workOrderDetails.repository.WorkOrderDetailRepositoryImpl
import io.realm.RealmList
import com.sollarix.core.livedata.Event
import kotlinx.coroutines.launch
import retrofit2.Call

/**
 * One work order as its detail screen shows it, loaded from the server, and the changes made from
 * there: staff approve, decline (cancel), start, put on hold, resume or complete it (the answer carries the work order as it
 * now is, shown in workOrderDetails; its message in workOrderUpdated) or send the resident its estimate,
 * the resident rates it, answers its estimate, adds photos to it and removes them.
 */
class WorkOrderDetailViewModel @JvmOverloads constructor(
    private val serverAPI: ServerAPI = App.appComponent.serverAPI,
    private val repository: IWorkOrderDetailRepository = WorkOrderDetailRepositoryImpl(serverAPI),
) : ViewModel() {

    /**
     * Set by getWorkOrderDetails (Loading, then the answer) and by publish, which writes here only
     * on success.
     */
    private val mutableWorkOrderDetails = MutableLiveData<Result<WorkOrderDetailsResponse>>()
    val workOrderDetails: LiveData<Result<WorkOrderDetailsResponse>> get() = mutableWorkOrderDetails

    /**
     * Gets every action's outcome, failures included, each wrapped in a new Event.
     */
    private val mutableWorkOrderUpdated = MutableLiveData<Event<Result<WorkOrderDetailsResponse>>>()
    val workOrderUpdated: LiveData<Event<Result<WorkOrderDetailsResponse>>> get() = mutableWorkOrderUpdated

    /**
     * Only addRating writes here. Its answer is not a work order, so it does not go through
     * publish.
     */
    private val mutableRatingResult = MutableLiveData<Event<Result<AddRaitingResponse>>>()
    val ratingResult: LiveData<Event<Result<AddRaitingResponse>>> get() = mutableRatingResult

    fun getWorkOrderDetails(workOrderId: String?) {
        // A null or empty id posts a Failure with the generic message at once, with no Loading and
        // no call. For example, getWorkOrderDetails("") only yields that Failure.
        if (workOrderId.isNullOrEmpty()) {
            mutableWorkOrderDetails.value = Result.Failure(Exception(ResourceProvider.getString(R.string.common_something_went_wrong)))
            return
        }
        viewModelScope.launch {
            // Loading is posted inside the coroutine, just before the call starts.
            mutableWorkOrderDetails.value = Result.Loading
            // The lambda passed to awaitReservationCall tests that the answer carries
            // workOrderItemData.
            mutableWorkOrderDetails.value =
                awaitReservationCall(serverAPI.getWorkOrderDetails(workOrderId)) { it.workOrderItemData != null }
        }
    }

    fun approveWorkOrder(workOrderId: String?) = update(workOrderId) { serverAPI.approveWorkOrder(it) }

    /**
     * The message goes as a one-entry map under the key "message".
     */
    fun declineWorkOrder(workOrderId: String?, message: String) =
        update(workOrderId) { serverAPI.declineWorkOrder(it, hashMapOf("message" to message)) }

    fun completeWorkOrder(workOrderId: String?) = update(workOrderId) { serverAPI.completeWorkOrder(it) }

    fun startWorkOrder(workOrder: WorkOrderItemData?) {
        // The whole item is passed on, but only its id is checked. A null workOrder or an empty id
        // starts nothing.
        if (workOrder?.id.isNullOrEmpty()) return
        viewModelScope.launch { publish(repository.startWorkOrder(workOrder, true)) }
    }

    /** Staff put the work order on hold (isHold) or resume it. */
    fun holdResumeWorkOrder(workOrderId: String?, isHold: Boolean) {
        if (workOrderId.isNullOrEmpty()) return
        viewModelScope.launch { publish(repository.holdResumeWorkOrder(workOrderId, OnHoldResumeWorkOrderRequest(isHold))) }
    }

    /**
     * The notes go as a one-entry map under the key "notes".
     */
    fun sendEstimate(workOrderId: String?, notes: String) =
        update(workOrderId) { serverAPI.sendWorkOrderEstimate(it, hashMapOf("notes" to notes)) }

    /** The resident approves (isApproved) or declines the estimate of the work order. */
    fun answerEstimate(workOrderId: String?, isApproved: Boolean) {
        if (workOrderId.isNullOrEmpty()) return
        viewModelScope.launch { publish(repository.approveWorkOrderEstimate(workOrderId, null, ApproveEstimateRequest(isApproved))) }
    }

    fun addRating(workOrderId: String?, rating: Float) {
        if (workOrderId.isNullOrEmpty()) return
        viewModelScope.launch {
            // rating.toInt() drops the fraction, so 4.5 is sent as 4 and 0.9 as 0. Unlike the
            // work-order calls, no check on the answer is passed here.
            mutableRatingResult.value = Event(awaitReservationCall(serverAPI.addRating(AddRaitingRequest(workOrderId, rating.toInt()))))
        }
    }

    /** Adds the photos of these files to the work order. */
    fun addPhotos(workOrderId: String?, filePaths: List<String>) {
        // An empty file list sends nothing.
        if (workOrderId.isNullOrEmpty() || filePaths.isEmpty()) return
        val images = RealmList<Image>()
        // Each path becomes an Image with only filePath set, in the order given. Repeated paths
        // are kept as separate images.
        filePaths.forEach { path -> images.add(Image().apply { filePath = path }) }
        viewModelScope.launch { publish(repository.addWorkOrderAttachment(workOrderId, images)) }
    }

    /** Removes the photo with this id from the work order. */
    fun deletePhoto(workOrderId: String?, imageId: String?) {
        // Only a null imageId stops the call; an empty id is still sent.
        if (workOrderId.isNullOrEmpty() || imageId == null) return
        viewModelScope.launch {
            // The request carries a one-item list holding just this id.
            publish(repository.deleteWorkOrderAttachment(workOrderId, WorkOrderDeleteAttachmentRequest(listOf(imageId))))
        }
    }

    /**
     * The lambda receives the id only after it has passed the check, so it is never null or empty
     * there.
     */
    private fun update(workOrderId: String?, call: (String) -> Call<WorkOrderDetailsResponse>) {
        if (workOrderId.isNullOrEmpty()) return
        viewModelScope.launch {
            // Uses the same workOrderItemData check as getWorkOrderDetails, so every outcome
            // reaches publish the same way.
            publish(awaitReservationCall(call(workOrderId)) { it.workOrderItemData != null })
        }
    }

    /**
     * A Loading or Failure result reaches only workOrderUpdated.
     */
    private fun publish(result: Result<WorkOrderDetailsResponse>) {
        if (result is Result.Success) mutableWorkOrderDetails.value = result
        mutableWorkOrderUpdated.value = Event(result)
    }
}
