package com.garlero.riseliving.models.staff.notification

import com.google.gson.annotations.SerializedName

/** Unread/open counts of the staff home: the user's open tasks, or the server's error. */
class NotificationCountResponse {
    @SerializedName("my_task_count")
    var myTaskCount: Int = 0

    @SerializedName("error_message")
    var errorMessage: String? = null
}
