package com.garlero.riseliving.ui.common.events.list.model

import android.content.Context
import com.garlero.riseliving.R
import com.garlero.riseliving.utils.TimeUtil
import com.google.gson.annotations.SerializedName

/**
 * One occurrence of a recurring event: its times (UTC server time), how many attend it and
 * whether the user does. The flags after the server's fields belong to the detail screen.
 */
class EventOccurrence {
    @SerializedName("_id")
    var id: String? = null

    @SerializedName("start_time")
    var startTime: String? = null

    @SerializedName("end_time")
    var endTime: String? = null

    @SerializedName("attending_count")
    var attendingCount: Int = 0

    @SerializedName("is_rsvp")
    var isRsvp: Boolean = false

    var occurrenceSelected: Boolean = false
    var isPastOccurrence: Boolean = false
    var isCardViewSelected: Boolean = false
    var isRequestInProgress: Boolean = false
    var showLoading: Boolean = false

    /** "Mar 3, 6:00 PM - 8:00 PM" (all-day: "Mar 3"). */
    fun getEventOccurrenceDisplayDate(context: Context?, isAllDayEvent: Boolean): String {
        val day = TimeUtil.getDateByFormat("MMM d", startTime, context)
        if (isAllDayEvent || day.isEmpty()) return day
        val from = TimeUtil.getTimeFromServerTime(startTime, context)
        val to = TimeUtil.getTimeFromServerTime(endTime, context)
        return if (to.isEmpty()) "$day, $from" else "$day, $from - $to"
    }

    /** "3 attending", or null when nobody does. */
    fun getEventAttendingText(context: Context?): String? =
        if (attendingCount > 0 && context != null) {
            context.resources.getQuantityString(R.plurals.event_attending_count, attendingCount, attendingCount)
        } else {
            null
        }

    /**
     * The same occurrence when the ids match (the detail screen finds a page that came again with
     * containsAll and replaces it); one without an id only equals itself.
     */
    override fun equals(other: Any?): Boolean =
        this === other || (other is EventOccurrence && id != null && id == other.id)

    override fun hashCode(): Int = id?.hashCode() ?: System.identityHashCode(this)

    /** Applies the user's new answer (1 attending, 2 not) to the count and the user's flag. */
    fun updateAttendingCount(attendanceStatus: Int?) {
        val attending = attendanceStatus == 1
        if (attending != isRsvp) {
            attendingCount = (attendingCount + if (attending) 1 else -1).coerceAtLeast(0)
            isRsvp = attending
        }
    }
}
