package com.garlero.riseliving.ui.common.events.detail.model

import com.garlero.riseliving.models.common.UsersId
import com.google.gson.annotations.SerializedName

/** A page of the users attending an event: {"message", "data": {"users": [...]}}. */
class EventAttendingUserResponse {
    @SerializedName("message")
    var message: String? = null

    @SerializedName("data")
    var data: AttendingUsers? = null

    var errorMessage: String? = null

    class AttendingUsers {
        @SerializedName("users")
        var users: ArrayList<UsersId>? = null
    }
}
