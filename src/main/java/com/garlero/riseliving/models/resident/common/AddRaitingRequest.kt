package com.garlero.riseliving.models.resident.common

import com.google.gson.annotations.SerializedName

/** A resident's rating (1..5) of the work done on one of their services (a work order: its id). */
class AddRaitingRequest(
    @SerializedName("services_id")
    var servicesId: String? = null,
    @SerializedName("rating")
    var rating: Int? = null,
)
