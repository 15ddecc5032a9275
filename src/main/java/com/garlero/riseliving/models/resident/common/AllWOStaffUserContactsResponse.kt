package com.garlero.riseliving.models.resident.common

import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.WOStaffUserContact

/** One page of the work-order staff list of /api/users; see AllUserContactsResponse. */
class AllWOStaffUserContactsResponse {
    @SerializedName("result")
    var result: ArrayList<WOStaffUserContact>? = null

    @SerializedName("count")
    var count: Int = 0

    @SerializedName("timestamp")
    var timestamp: String? = null
}
