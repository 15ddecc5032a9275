package com.garlero.riseliving.ui.common.events.list.model

import android.content.Context
import com.garlero.riseliving.R
import com.garlero.riseliving.utils.TimeUtil
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/**
 * The repeat rule of a recurring event: every [interval] [frequency] ("daily", "weekly",
 * "monthly", "yearly"), on [weekDays] (weekly: "MO".."SU"), until [endDate] (UTC server time) or
 * for [count] occurrences, or for ever when neither is set.
 */
open class EventRepeatData : RealmObject() {
    @SerializedName("frequency")
    var frequency: String? = null

    @SerializedName("interval")
    var interval: Int = 1

    @SerializedName("week_days")
    var weekDays: String? = null

    @SerializedName("end_date")
    var endDate: String? = null

    @SerializedName("count")
    var count: Int = 0

    /** The end date in [format] (property time), or null without one. */
    fun findEventRepeatEndDate(format: String = "MMM d, yyyy"): String? =
        endDate?.takeIf { it.isNotEmpty() }?.let { TimeUtil.getDateByFormat(format, it, null) }?.takeIf { it.isNotEmpty() }

    /** The rule in iCalendar RRULE form without its end ("FREQ=WEEKLY;INTERVAL=1;BYDAY=MO,WE"). */
    fun toRule(): String {
        val rule = StringBuilder("FREQ=${(frequency ?: "daily").uppercase()};INTERVAL=${interval.coerceAtLeast(1)}")
        if (!weekDays.isNullOrEmpty()) rule.append(";BYDAY=").append(weekDays)
        if (count > 0) rule.append(";COUNT=").append(count)
        return rule.toString()
    }

    /** "Repeats every 2 weeks", "Repeats daily until Mar 3, 2027", ... */
    fun describe(context: Context): String {
        val unit = when (frequency) {
            "weekly" -> R.plurals.event_repeat_weeks
            "monthly" -> R.plurals.event_repeat_months
            "yearly" -> R.plurals.event_repeat_years
            else -> R.plurals.event_repeat_days
        }
        val every = interval.coerceAtLeast(1)
        var text = context.resources.getQuantityString(unit, every, every)
        findEventRepeatEndDate()?.let { text = context.getString(R.string.event_repeat_until, text, it) }
        if (count > 0) text = context.resources.getQuantityString(R.plurals.event_repeat_times, count, text, count)
        return text
    }
}
