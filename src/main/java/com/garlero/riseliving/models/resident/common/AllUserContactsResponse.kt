package com.garlero.riseliving.models.resident.common

import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.UserContact

/**
 * One page of /api/users. count is the total over all pages; timestamp is the server time to send
 * back as the delta filter next time.
 */
class AllUserContactsResponse {
    @SerializedName("result")
    var result: ArrayList<UserContact>? = null

    @SerializedName("count")
    var count: Int = 0

    @SerializedName("timestamp")
    var timestamp: String? = null
}
