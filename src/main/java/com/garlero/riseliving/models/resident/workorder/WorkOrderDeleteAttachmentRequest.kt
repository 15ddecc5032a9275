package com.garlero.riseliving.models.resident.workorder

import com.google.gson.annotations.SerializedName

/** The photos to remove from a work order, by their ids (IWorkOrderDetailRepository). */
class WorkOrderDeleteAttachmentRequest(
    @SerializedName("image_ids")
    val imageIds: List<String>,
)
