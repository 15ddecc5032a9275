package com.garlero.riseliving.models.resident.visitors

import com.google.gson.annotations.SerializedName

/**
 * Body of the guest schedule call: a permanent pass, or a visit from startDate to endDate
 * (server time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"), on every day or, with days, on those days of the
 * week (1 Sunday to 7 Saturday) or, with dayOfMonth, on that day of each month. It replaces the
 * guest's visits.
 */
class GuestScheduleRequest {
    @SerializedName("is_permanent")
    var isPermanent: Boolean? = null

    @SerializedName("start_date")
    var startDate: String? = null

    @SerializedName("end_date")
    var endDate: String? = null

    @SerializedName("days")
    var days: List<Int>? = null

    @SerializedName("day_of_month")
    var dayOfMonth: Int? = null
}
