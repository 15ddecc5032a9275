package com.garlero.riseliving.models.resident.reservations

import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.resident.common.AvailableReservationsItem

/** One amenity with everything needed to book it (GET api/amenities/{id}). */
class AmenityDetailResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("data")
    var availableReservationsItem: AvailableReservationsItem? = null
}
