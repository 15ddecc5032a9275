/*
 * Gson model of one units page: the units, a count, a timestamp.
 */
package com.garlero.riseliving.models.staff

import com.google.gson.annotations.SerializedName

/** One page of /api/units. */
class UnitListResponse {
    @SerializedName("result")
    var result: ArrayList<UnitModel>? = null

    /**
     * Stays 0 when the JSON omits it.
     */
    @SerializedName("count")
    var count: Int = 0

    @SerializedName("timestamp")
    var timestamp: String? = null
}
