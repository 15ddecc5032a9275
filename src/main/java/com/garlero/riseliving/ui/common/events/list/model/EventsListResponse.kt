package com.garlero.riseliving.ui.common.events.list.model

import com.google.gson.annotations.SerializedName

/** A page of events: {"message", "data": {"events": [...], "total"}}; errorMessage on failure. */
class EventsListResponse {
    @SerializedName("message")
    var message: String? = null

    @SerializedName("data")
    var eventData: EventListData? = null

    var errorMessage: String? = null

    class EventListData {
        @SerializedName("events")
        var eventList: ArrayList<EventItem>? = null

        @SerializedName("total")
        var total: Int = 0
    }
}
