package com.garlero.riseliving.ui.common.events.detail.model

import com.garlero.riseliving.ui.common.events.list.model.EventItem
import com.google.gson.annotations.SerializedName

/** One event: {"message", "data": event}; errorMessage on failure, isEventEdit for add/edit. */
class EventDetailResponse {
    @SerializedName("message")
    var message: String? = null

    @SerializedName("data")
    var eventData: EventItem? = null

    var errorMessage: String? = null
    var isEventEdit: Boolean = false
}
