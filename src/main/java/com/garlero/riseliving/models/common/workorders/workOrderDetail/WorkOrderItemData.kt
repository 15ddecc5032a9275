package com.garlero.riseliving.models.common.workorders.workOrderDetail

import com.garlero.riseliving.models.common.DynamicTranslation
import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.models.common.property.PropertyData
import com.garlero.riseliving.models.staff.UnitModel
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.model.suites.SuitInfo
import com.google.gson.annotations.SerializedName

/**
 * One work order as the work-order list and detail answers carry it. workOrderStatus: 0 new,
 * 1 accepted, 2 in progress, 3 closed, 4 completed, 5 canceled, 6 on hold (where its property's propertyData
 * enables it). approvalStatus of an open one: 0 none needed, 1 pending, 2 approved. servicesCategoryId
 * tells normal (5629c4a03949c780667d5c5d) from emergency (5629c4763949c780667d5c5c) ones. rating: the
 * resident's rating (1..5) of a completed one. images: the photos added to it. labors, materials: the labor and the materials staff added to it.
 * estimate: the estimate staff sent the resident, if any.
 * message/messageKey are the last update's text and its key (the app shows its own text for a known key,
 * filled with messageDynamicChars). showLoading marks the list's loader row (never sent).
 */
open class WorkOrderItemData(
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("property_id")
    var propertyId: String? = null,
    @SerializedName("service_number")
    var serviceNumber: String? = null,
    @SerializedName("services_category_id")
    var servicesCategoryId: String? = null,
    @SerializedName("category_id")
    var categoryId: String? = null,
    @SerializedName("category_name")
    var categoryName: String? = null,
    @SerializedName("problem_id")
    var problemId: String? = null,
    @SerializedName("problem_name")
    var problemName: String? = null,
    @SerializedName("description")
    var description: String? = null,
    @SerializedName("permission_to_enter")
    var permissionToEnter: Boolean? = null,
    @SerializedName("work_order_status")
    var workOrderStatus: Int? = null,
    @SerializedName("work_order_status_name")
    var workOrderStatusName: String? = null,
    @SerializedName("approval_status")
    var approvalStatus: Int? = null,
    @SerializedName("property_data")
    var propertyData: PropertyData? = null,
    @SerializedName("rating")
    var rating: Int? = null,
    @SerializedName("units_id")
    var unitsId: String? = null,
    @SerializedName("unit_number")
    var unitNumber: String? = null,
    @SerializedName("unit")
    var unit: UnitModel? = null,
    /** The suite (office properties). */
    @SerializedName("suite_id")
    var suiteId: String? = null,
    @SerializedName("suite")
    var suite: SuitInfo? = null,
    @SerializedName("users_id")
    var usersId: String? = null,
    @SerializedName("user_display_name")
    var userDisplayName: String? = null,
    @SerializedName("created_at")
    var createdAt: String? = null,
    @SerializedName("notify_id_detail")
    var notifyIdDetail: MutableList<String>? = null,
    @SerializedName("images")
    var images: MutableList<Image>? = null,
    @SerializedName("labors")
    var labors: MutableList<WorkOrderLabor>? = null,
    @SerializedName("materials")
    var materials: MutableList<WorkOrderMaterial>? = null,
    @SerializedName("estimate")
    var estimate: WorkOrderEstimate? = null,
    @SerializedName("message")
    var message: String? = null,
    @SerializedName("message_key")
    var messageKey: String? = null,
    @SerializedName("message_dynamic_chars")
    var messageDynamicChars: MutableList<String>? = null,
    @SerializedName("message_dynamic_translation")
    var messageDynamicTranslationList: MutableList<DynamicTranslation>? = null,
) {
    @Transient
    var showLoading: Boolean = false
}
