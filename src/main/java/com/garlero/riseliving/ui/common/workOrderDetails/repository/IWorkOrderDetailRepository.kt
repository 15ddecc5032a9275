/*
 * Declares the suspend operations behind a work order detail view: fetching a work order and
 * moving it through start, hold or resume, approval, payment reporting, closing and completion. It
 * also covers estimate approval, attachments, ratings and task lists. Every suspend call wraps its
 * payload in Result. Most of them return WorkOrderDetailsResponse, so an action's reply has the
 * same shape as the detail fetch. Two plain, non-suspend methods return nullable data directly.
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
import io.realm.RealmList

interface IWorkOrderDetailRepository {
    suspend fun getWorkOrderDetails(workOrderId: String?): Result<WorkOrderDetailsResponse>

    /**
     * Takes the whole nullable work order instead of an id, together with a start flag.
     */
    suspend fun startWorkOrder(
        workOrder: WorkOrderItemData?,
        isStart: Boolean
    ): Result<WorkOrderDetailsResponse>

    suspend fun holdResumeWorkOrder(
        workOrderId: String?,
        request: OnHoldResumeWorkOrderRequest
    ): Result<WorkOrderDetailsResponse>

    suspend fun approveSubTenantWorkOrder(workOrderId: String?): Result<WorkOrderDetailsResponse>
    /**
     * Unlike the approval above, a decline carries a non-null message.
     */
    suspend fun declineSubTenantWorkOrder(
        workOrderId: String?,
        message: String
    ): Result<WorkOrderDetailsResponse>

    /**
     * A single request object serves both approving and declining, unlike the separate sub-tenant
     * pair.
     */
    suspend fun approveDeclineResidentApproverWorkOrder(request: ApprovalActionRequest): Result<WorkOrderDetailsResponse>
    /**
     * Both this call and closeWorkOrder accept a nullable work order and a nullable request, so
     * each implementation decides how to handle null.
     */
    suspend fun paymentReportUpdate(
        workOrder: WorkOrderItemData?,
        request: WorkOrderEmergencyUpdateCloseRequest?
    ): Result<WorkOrderDetailsResponse>

    suspend fun closeWorkOrder(
        workOrder: WorkOrderItemData?,
        request: WorkOrderEmergencyUpdateCloseRequest?
    ): Result<WorkOrderDetailsResponse>

    suspend fun completeWorkOrder(workOrderId: String?): Result<WorkOrderDetailsResponse>
    /**
     * Takes a non-null id, unlike the nullable work order ids elsewhere, and returns a
     * TaskListResponse.
     */
    suspend fun getTaskList(id: String): Result<TaskListResponse>

    /**
     * These two calls do not suspend and may return null, so callers must handle a missing result.
     */
    fun getValidateSettingPropertyData(): PropertyData?
    fun getFeatureBySlugFromDB(slug: String): ServiceCategoryData?

    suspend fun approveWorkOrderEstimate(
        workOrderId: String?,
        data: RealmList<Image?>?,
        request: ApproveEstimateRequest
    ): Result<WorkOrderDetailsResponse>

    /**
     * One of only two suspend calls whose payload is not a WorkOrderDetailsResponse.
     */
    suspend fun addRating(request: AddRaitingRequest): Result<AddRaitingResponse>

    /**
     * Takes a non-null list of non-null images, whereas approveWorkOrderEstimate accepts a
     * nullable list of nullable images.
     */
    suspend fun addWorkOrderAttachment(
        workOrderId: String?,
        images: RealmList<Image>
    ): Result<WorkOrderDetailsResponse>

    suspend fun declineWorkOrder(workOrderId: String?, message: String): Result<WorkOrderDetailsResponse>
    suspend fun approveWorkOrder(workOrderId: String?): Result<WorkOrderDetailsResponse>
    /**
     * The request is nullable, so each implementation defines what a null delete request does.
     */
    suspend fun deleteWorkOrderAttachment(
        workOrderId: String?,
        request: WorkOrderDeleteAttachmentRequest?
    ): Result<WorkOrderDetailsResponse>
}
