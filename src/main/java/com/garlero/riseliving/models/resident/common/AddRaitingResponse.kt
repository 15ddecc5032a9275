package com.garlero.riseliving.models.resident.common

import com.google.gson.annotations.SerializedName

/** The answer to a rating: the server's message and the rating stored (under data). */
class AddRaitingResponse(
    @SerializedName("code")
    var code: Int? = null,
    @SerializedName("message")
    var message: String? = null,
    @SerializedName("data")
    var data: AddRaitingRequest? = null,
)
