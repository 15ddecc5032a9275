package com.garlero.riseliving.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Date arithmetic on java.util.Date, in the device's zone unless said otherwise. */
object DateUtils {

    @JvmStatic
    fun getTodayDate(): Date = Date()

    /** [value] read with [format]; today when it cannot be read. */
    @JvmStatic
    fun getDateByFormat(format: String, value: String?): Date {
        if (value.isNullOrEmpty()) return Date()
        return try {
            SimpleDateFormat(format, Locale.US).parse(value) ?: Date()
        } catch (e: ParseException) {
            Date()
        }
    }

    /** [date] written with [format]. */
    @JvmStatic
    fun getDateToFormat(format: String, date: Date): String = SimpleDateFormat(format, Locale.US).format(date)

    @JvmStatic
    fun addYear(date: Date, years: Int): Date = Calendar.getInstance().apply { time = date; add(Calendar.YEAR, years) }.time

    @JvmStatic
    fun addMonth(date: Date, months: Int): Date = Calendar.getInstance().apply { time = date; add(Calendar.MONTH, months) }.time

    /** True when [date] ("yyyy-MM-dd") is today. */
    @JvmStatic
    fun isCurrentDate(date: String?): Boolean =
        !date.isNullOrEmpty() && date.take(10) == SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

    /** True when both server times fall on the same day in the property's zone. */
    @JvmStatic
    fun isEqualsTwoDatesWithoutTimes(first: String?, second: String?): Boolean {
        val a = TimeUtil.convertFormatToFormatWithTimezone(TimeUtil.SERVER_FORMAT, "yyyyMMdd", first)
        val b = TimeUtil.convertFormatToFormatWithTimezone(TimeUtil.SERVER_FORMAT, "yyyyMMdd", second)
        return a.isNotEmpty() && a == b
    }

    /** The time of day of [time] on today's date. */
    @JvmStatic
    fun setTimeToTodayDate(time: Date?): Date {
        val source = Calendar.getInstance().apply { this.time = time ?: Date() }
        return Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, source.get(Calendar.HOUR_OF_DAY))
            set(Calendar.MINUTE, source.get(Calendar.MINUTE))
            set(Calendar.SECOND, source.get(Calendar.SECOND))
            set(Calendar.MILLISECOND, 0)
        }.time
    }

    /**
     * True when [date] lies between [start] and [end]; a range whose end is before its start
     * runs over midnight (22:00 to 07:00 holds 23:30 and 06:00).
     */
    @JvmStatic
    fun checkDateInRange(date: Date, start: Date, end: Date): Boolean =
        if (!end.before(start)) !date.before(start) && !date.after(end)
        else !date.before(start) || !date.after(end)
}
