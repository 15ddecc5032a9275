package com.garlero.riseliving.models.resident.reservations

import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.resident.common.AvailableReservationsItem

/** A page of the property's amenities (GET api/amenities), optionally searched or of one category. */
class ListAmenityResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("data")
    var amenityListData: AmenityListData? = null

    class AmenityListData {
        @SerializedName("result")
        var amenityList: ArrayList<AvailableReservationsItem>? = null

        @SerializedName("count")
        var count: Int? = null
    }
}
