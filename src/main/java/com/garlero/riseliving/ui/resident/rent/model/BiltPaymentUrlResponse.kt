package com.garlero.riseliving.ui.resident.rent.model

import com.google.gson.annotations.SerializedName

/** The Bilt rent payment page to open for the resident. */
class BiltPaymentUrlResponse {
    @SerializedName("data")
    var biltUrlData: BiltUrlData? = null

    class BiltUrlData {
        @SerializedName("url")
        var url: String? = null
    }
}
