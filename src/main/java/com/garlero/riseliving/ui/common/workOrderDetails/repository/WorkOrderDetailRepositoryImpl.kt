/*
 * Wraps the work-order detail endpoints: most methods hand details an id and a lambda that builds
 * the Retrofit call from it, and details awaits that call through awaitReservationCall with a
 * check that the answer holds workOrderItemData. The task list and rating calls are awaited
 * without that check, and the two property and feature lookups are delegated to a
 * WorkOrderRepositoryImpl built here. Photo uploads go as multipart parts.
 */
package com.garlero.riseliving.ui.common.workOrderDetails.repository

import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.ServiceCategoryData
import com.garlero.riseliving.models.common.property.PropertyData
import com.garlero.riseliving.models.common.workorders.ApprovalActionRequest
import com.garlero.riseliving.models.common.workorders.WorkOrderEmergencyUpdateCloseRequest
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderDetailsResponse
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData
import com.garlero.riseliving.models.resident.common.AddRaitingRequest
import com.garlero.riseliving.models.resident.common.AddRaitingResponse
import com.garlero.riseliving.models.resident.workorder.ApproveEstimateRequest
import com.garlero.riseliving.models.resident.workorder.WorkOrderDeleteAttachmentRequest
import com.garlero.riseliving.models.staff.lists.TaskListResponse
import com.garlero.riseliving.models.staff.workorder.OnHoldResumeWorkOrderRequest
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.ui.common.reservation.repository.awaitReservationCall
import com.garlero.riseliving.ui.common.workOrderList.repository.WorkOrderRepositoryImpl
import com.garlero.riseliving.utils.BaseUtil
import io.realm.RealmList
import java.io.File
import javax.inject.Inject
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Call

/**
 * The work-order detail calls against the server: each answer carrying a work order is a Success,
 * anything else (no work order, an error answer, no network) a Failure with the server's message.
 */
class WorkOrderDetailRepositoryImpl @Inject constructor(
    private val serverAPI: ServerAPI
) : IWorkOrderDetailRepository {

    /**
     * Built here rather than injected, and used only by the two lookups below.
     */
    private val settings = WorkOrderRepositoryImpl()

    /**
     * A null id becomes an empty string so the call can still be built; the lambda decides how the
     * id is used, or ignores it. The check makes an answer without workOrderItemData count as not
     * carrying a work order.
     */
    private suspend fun details(workOrderId: String?, call: (String) -> Call<WorkOrderDetailsResponse>): Result<WorkOrderDetailsResponse> =
        awaitReservationCall(call(workOrderId ?: "")) { it.workOrderItemData != null }

    override suspend fun getWorkOrderDetails(workOrderId: String?) = details(workOrderId) { serverAPI.getWorkOrderDetails(it) }

    /**
     * Starting sends is_start as a one-entry map body; the work order's id, or an empty string for
     * a null work order, selects it.
     */
    override suspend fun startWorkOrder(workOrder: WorkOrderItemData?, isStart: Boolean) =
        details(workOrder?.id) { serverAPI.startWorkOrder(it, hashMapOf("is_start" to isStart)) }

    override suspend fun holdResumeWorkOrder(workOrderId: String?, request: OnHoldResumeWorkOrderRequest) =
        details(workOrderId) { serverAPI.holdResumeWorkOrder(it, request) }

    override suspend fun approveSubTenantWorkOrder(workOrderId: String?) =
        details(workOrderId) { serverAPI.approveSubTenantWorkOrder(it) }

    /**
     * The decline reason goes in a one-entry map under "message", as in declineWorkOrder.
     */
    override suspend fun declineSubTenantWorkOrder(workOrderId: String?, message: String) =
        details(workOrderId) { serverAPI.declineSubTenantWorkOrder(it, hashMapOf("message" to message)) }

    /**
     * The request identifies the work order itself, so no id is passed and the lambda ignores the
     * empty string.
     */
    override suspend fun approveDeclineResidentApproverWorkOrder(request: ApprovalActionRequest) =
        details(null) { serverAPI.approveDeclineResidentApproverWorkOrder(request) }

    override suspend fun paymentReportUpdate(workOrder: WorkOrderItemData?, request: WorkOrderEmergencyUpdateCloseRequest?) =
        details(workOrder?.id) { serverAPI.paymentReportUpdate(it, request) }

    /**
     * Closing shares its request type with paymentReportUpdate; a null request is handed on as is.
     */
    override suspend fun closeWorkOrder(workOrder: WorkOrderItemData?, request: WorkOrderEmergencyUpdateCloseRequest?) =
        details(workOrder?.id) { serverAPI.closeWorkOrder(it, request) }

    override suspend fun completeWorkOrder(workOrderId: String?) = details(workOrderId) { serverAPI.completeWorkOrder(it) }

    /** The tasks of the work order. */
    override suspend fun getTaskList(id: String): Result<TaskListResponse> =
        awaitReservationCall(serverAPI.getTaskList("api/tasks?filters[service_id][]=$id"))

    override fun getValidateSettingPropertyData(): PropertyData? = settings.getValidateSettingPropertyData()

    override fun getFeatureBySlugFromDB(slug: String): ServiceCategoryData? = settings.getFeatureBySlugFromDB(slug)

    /**
     * Estimate approval is one multipart call: a "data" part holding the request as JSON, followed
     * by the photo parts.
     */
    override suspend fun approveWorkOrderEstimate(workOrderId: String?, data: RealmList<Image?>?, request: ApproveEstimateRequest) =
        details(workOrderId) {
            val parts = listOf(MultipartBody.Part.createFormData("data", BaseUtil.toJson(request)))
            // A null list and null entries are dropped first; imageParts then skips images without
            // a filePath before numbering, so three images whose second lacks a path are sent as
            // images[0] and images[1], each labelled image/jpeg.
            serverAPI.approveWorkOrderEstimate(it, parts + imageParts(data.orEmpty().filterNotNull()))
        }

    /**
     * The rating answer is awaited without the work-order check, like getTaskList.
     */
    override suspend fun addRating(request: AddRaitingRequest): Result<AddRaitingResponse> =
        awaitReservationCall(serverAPI.addRating(request))

    /**
     * An empty list still sends the call, just with no image parts.
     */
    override suspend fun addWorkOrderAttachment(workOrderId: String?, images: RealmList<Image>) =
        details(workOrderId) { serverAPI.addWorkOrderAttachment(it, imageParts(images)) }

    override suspend fun declineWorkOrder(workOrderId: String?, message: String) =
        details(workOrderId) { serverAPI.declineWorkOrder(it, hashMapOf("message" to message)) }

    override suspend fun approveWorkOrder(workOrderId: String?) = details(workOrderId) { serverAPI.approveWorkOrder(it) }

    /**
     * The request naming the attachment is passed on even when null; only the id goes through
     * details.
     */
    override suspend fun deleteWorkOrderAttachment(workOrderId: String?, request: WorkOrderDeleteAttachmentRequest?) =
        details(workOrderId) { serverAPI.deleteWorkOrderAttachment(it, request) }

    /** images[i]: the picked photos' files. */
    private fun imageParts(images: List<Image>): List<MultipartBody.Part> =
        images.mapNotNull { it.filePath?.let(::File) }.mapIndexed { i, file ->
            MultipartBody.Part.createFormData("images[$i]", file.name, file.asRequestBody("image/jpeg".toMediaTypeOrNull()))
        }
}
