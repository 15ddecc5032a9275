package com.garlero.riseliving.ui.common.events.list.model

import android.content.Context
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.newsfeed.Document
import com.garlero.riseliving.utils.TimeUtil
import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey

/**
 * An event of the property as the server sends it (list rows and details), kept in the local
 * cache by id. The fields after the server's are worked out on the device from the server's
 * (display dates and times, the user's RSVP, the repeat text) or mark where the row came from.
 * Times are UTC "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'".
 */
open class EventItem : RealmObject() {
    @PrimaryKey
    @SerializedName("_id")
    var id: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("location")
    var location: String? = null

    @SerializedName("timefrom")
    var timefrom: String? = null

    @SerializedName("timeto")
    var timeto: String? = null

    @SerializedName("all_day_event")
    var allDayEvent: Boolean = false

    @SerializedName("is_recurring")
    var isRecurringEvent: Boolean = false

    @SerializedName("user_id")
    var eventOwnerId: String? = null

    @SerializedName("is_comment_allowed")
    var isCommentAllowed: Boolean = false

    @SerializedName("is_cta_button")
    var isCtaButton: Boolean = false

    @SerializedName("cta_button_label")
    var ctaButtonLabel: String? = null

    @SerializedName("cta_button_link")
    var ctaButtonLink: String? = null

    @SerializedName("rsvp")
    var eventRsvp: Boolean = false

    @SerializedName("hide_rsvp_attendee")
    var isHideRsvpAttendee: Boolean = false

    @SerializedName("attending_count")
    var attendingCount: Int = 0

    @SerializedName("rsvp_users")
    var rsvpUsers: RealmList<EventRsvpUser>? = null

    @SerializedName("images")
    var images: RealmList<EventImage>? = null

    @SerializedName("documents")
    var documents: RealmList<Document>? = null

    @SerializedName("repeat")
    var eventRepeatData: EventRepeatData? = null

    @SerializedName("is_featured")
    var isFeatured: Boolean = false

    @SerializedName("is_deleted")
    var isDeleted: Boolean? = false

    /** Start of the occurrence a row of a filtered list stands for (recurring events). */
    @SerializedName("recurring_event_start_time")
    var recurringEventStartTime: String? = null

    /** Position in the page it came with: the cache gives rows back in this order. */
    var counter: Int = 0

    /** The list it was loaded for: 0 all, 1 my events, 3 those I attend. */
    var eventType: Int = 0

    /** The event's day(s) and times as shown ("Mar 3", "6:00 PM"). */
    var eventDisplayDate: String? = null
    var eventTimeFrom: String? = null
    var eventTimeTo: String? = null

    /** The attendee line ("3 attending") and the user's own answer: 1 going, 2 not going, 3 none. */
    var eventRsvpAttendingText: String? = null
    var userRsvpStatus: Int = 3

    var eventProfileImage: String? = null
    var eventRepeatMode: String? = null
    var eventRepeatInformation: String? = null

    @Ignore
    var eventOccurrenceList: ArrayList<EventOccurrence>? = null

    @Ignore
    var showLoading: Boolean = false

    @Ignore
    var errorMessage: String? = null

    @Ignore
    var isServerDataLoaded: Boolean = false

    @Ignore
    var isEventRsvpRequestInProgress: Boolean = false

    @JvmName("updateCounter")
    fun setCounter(counter: Int) {
        this.counter = counter
    }

    @JvmName("updateEventType")
    fun setEventType(eventType: Int) {
        this.eventType = eventType
    }

    /** Fills the display date ("Mar 3" or "Mar 3 - Mar 5") and the start and end times. */
    fun setEventDateFormat(context: Context?) {
        val startDate = getEventStartDate(context, "MMM d")
        val endDate = getEventEndDate(context, "MMM d")
        eventDisplayDate = if (isSameDayEvent(context) || endDate.isEmpty()) startDate else "$startDate - $endDate"
        if (allDayEvent) {
            eventTimeFrom = null
            eventTimeTo = null
        } else {
            eventTimeFrom = TimeUtil.getTimeFromServerTime(timefrom, context).takeIf { it.isNotEmpty() }
            eventTimeTo = TimeUtil.getTimeFromServerTime(timeto, context).takeIf { it.isNotEmpty() }
        }
    }

    fun getEventStartDate(context: Context?, format: String): String =
        TimeUtil.getDateByFormat(format, timefrom, context)

    fun getEventEndDate(context: Context?, format: String): String =
        TimeUtil.getDateByFormat(format, timeto, context)

    /** The start day in format, which names the weekday ("Fri, Mar 6"). */
    fun getEventStartDateWithDay(context: Context?, format: String): String = getEventStartDate(context, format)

    /** The picture of the event's card (setEventProfileImage picks it). */
    val profileImage: String? get() = eventProfileImage

    fun isSameDayEvent(context: Context?): Boolean =
        getEventStartDate(context, "yyyyMMdd") == getEventEndDate(context, "yyyyMMdd")

    /** The user's own answer among rsvpUsers, and the attendee line from the attending count. */
    fun checkRsvpUsersEvent(context: Context?, userId: String?) {
        userRsvpStatus = rsvpUsers?.find { it?.rsvpUserId == userId }?.isAttending ?: 3
        eventRsvpAttendingText = if (attendingCount > 0 && context != null) {
            context.resources.getQuantityString(R.plurals.event_attending_count, attendingCount, attendingCount)
        } else {
            null
        }
    }

    /** The image marked as the profile image, else the first one. */
    fun setEventProfileImage() {
        eventProfileImage = (images?.find { it.isProfile } ?: images?.firstOrNull())?.url
    }

    /** The repeat rule (RRULE form, for the calendar) and its text for the screen. */
    fun checkEventRepeatInformation(context: Context?) {
        val repeat = eventRepeatData
        if (!isRecurringEvent || repeat == null || context == null) {
            eventRepeatMode = null
            eventRepeatInformation = null
            return
        }
        eventRepeatMode = repeat.toRule()
        eventRepeatInformation = repeat.describe(context)
    }
}
