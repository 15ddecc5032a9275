package com.garlero.riseliving.ui.common.events.detail.model

/** The user's RSVP to one occurrence of a recurring event. */
class EventOccurrenceAttendanceUpdateStatusRequest : EventAttendanceUpdateStatusRequest() {
    @Transient
    var occurrenceId: String? = null
}
