package com.garlero.riseliving.models.resident.common

import com.google.gson.annotations.SerializedName

/** Details of one concierge service; code 200 marks a usable answer, otherwise message explains. */
class ServiceDetailsResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("message")
    var message: String? = null

    @SerializedName("data")
    var data: ServiceDetailsData? = null

    class ServiceDetailsData {
        @SerializedName("id")
        var id: String? = null

        @SerializedName("name")
        var name: String? = null

        @SerializedName("description")
        var description: String? = null
    }
}
