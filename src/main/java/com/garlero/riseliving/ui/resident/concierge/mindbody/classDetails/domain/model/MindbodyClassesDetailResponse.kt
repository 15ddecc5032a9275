package com.garlero.riseliving.ui.resident.concierge.mindbody.classDetails.domain.model

import com.garlero.riseliving.ui.resident.concierge.mindbody.classes.domain.model.MindbodyClasses
import com.google.gson.annotations.SerializedName

/** One class, as the caller sees it (data). */
data class MindbodyClassesDetailResponse(
    @SerializedName("data")
    val data: MindbodyClasses?,
)

/** The visit that a booking made (data). */
data class MindbodyClassBookingResponse(
    @SerializedName("data")
    val visit: MindbodyVisit?,
)

/** The server's word on a cancelled booking (msg). */
data class MindbodyCancelClassResponse(
    @SerializedName("msg")
    val message: String?,
)
