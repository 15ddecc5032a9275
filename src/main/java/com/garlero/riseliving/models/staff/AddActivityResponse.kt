package com.garlero.riseliving.models.staff

import com.garlero.riseliving.models.staff.activity.ActivityItem
import com.google.gson.annotations.SerializedName

/** The answer to a new activity: code 200 and the activity as filed. */
class AddActivityResponse(
    @SerializedName("code")
    var code: Int? = null,
    @SerializedName("msg")
    var msg: String? = null,
    @SerializedName("result")
    var result: ActivityItem? = null,
)
