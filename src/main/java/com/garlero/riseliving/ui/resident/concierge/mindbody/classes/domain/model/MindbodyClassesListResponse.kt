package com.garlero.riseliving.ui.resident.concierge.mindbody.classes.domain.model

import com.google.gson.annotations.SerializedName

/** The property's fitness classes of a date range, by start (data). */
data class MindbodyClassesListResponse(
    @SerializedName("data")
    val data: List<MindbodyClasses>?,
)
