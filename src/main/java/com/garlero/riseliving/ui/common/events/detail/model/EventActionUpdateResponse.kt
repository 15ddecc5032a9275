package com.garlero.riseliving.ui.common.events.detail.model

import com.google.gson.annotations.SerializedName

/**
 * The answer to an RSVP: the server's message; the repository adds the answer sent (1 attending,
 * 2 not) and, for an occurrence, its id.
 */
class EventActionUpdateResponse {
    @SerializedName("message")
    var message: String? = null

    var errorMessage: String? = null
    var eventAttendanceStatus: Int? = null
    var eventOccurrenceId: String? = null
}
