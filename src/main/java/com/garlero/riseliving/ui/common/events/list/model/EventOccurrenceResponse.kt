/*
 * Gson fills this page of occurrences. errorMessage has no serialized name, and the view model
 * treats a non-empty one as a failure and returns null.
 */
package com.garlero.riseliving.ui.common.events.list.model

import com.google.gson.annotations.SerializedName

/** A page of an event's occurrences: {"message", "data": {"occurrences": [...]}}. */
class EventOccurrenceResponse {
    @SerializedName("message")
    var message: String? = null

    @SerializedName("data")
    var eventOccurrenceData: EventOccurrenceData? = null

    var errorMessage: String? = null

    class EventOccurrenceData {
        @SerializedName("occurrences")
        var eventOccurrenceList: ArrayList<EventOccurrence>? = null
    }
}
