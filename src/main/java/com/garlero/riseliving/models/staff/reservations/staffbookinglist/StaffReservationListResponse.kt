package com.garlero.riseliving.models.staff.reservations.staffbookinglist

import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.reservations.BookedReservationData

/** A page of bookings (GET api/reservations): residents see their own and their unit's, staff their properties'. */
class StaffReservationListResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("data")
    var staffReservationData: StaffReservationData? = null

    class StaffReservationData {
        @SerializedName("result")
        var staffReservationList: ArrayList<BookedReservationData>? = null

        /** How many bookings match in all pages. */
        @SerializedName("count")
        var count: Int? = null
    }
}
