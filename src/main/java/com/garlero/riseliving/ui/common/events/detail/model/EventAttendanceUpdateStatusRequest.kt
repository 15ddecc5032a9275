package com.garlero.riseliving.ui.common.events.detail.model

import com.google.gson.annotations.SerializedName

/** The user's RSVP to a whole event: attending 1 (going) or 2 (not going). */
open class EventAttendanceUpdateStatusRequest {
    @Transient
    var eventId: String = ""

    @SerializedName("is_attending")
    var attending: Int = 1

    val isAttending: Int get() = attending
}
