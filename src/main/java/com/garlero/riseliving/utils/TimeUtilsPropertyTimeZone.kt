/*
 * Converts calendar dates, clock times and the current moment into UTC timestamp strings, treating
 * each as wall time in a property's time zone. Every method except getTimeZone and
 * getEndDateOfMonth resolves the zone through getTimeZone and builds a local date-time. It then
 * places that value in the zone, moves it to the same instant at offset UTC, and formats it with
 * dtFormat. The default pattern ends in a literal Z, which matches that UTC shift. The object
 * keeps no state, so calls need no order, and date strings must be ISO yyyy-MM-dd, with parse
 * errors thrown to the caller, unlike zone errors.
 */
package com.garlero.riseliving.utils

import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.TemporalAdjusters

object TimeUtilsPropertyTimeZone {

    /**
     * A null or unknown zone id makes ZoneId.of throw; the catch turns either case into the
     * device's default zone, so callers never receive a zone error.
     */
    fun getTimeZone(timeZone: String?): ZoneId {
        try {
            return ZoneId.of(timeZone)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ZoneId.systemDefault()
    }

    /**
     * Moving to UTC with withOffsetSameInstant keeps the instant, so the text shows the current
     * moment as UTC wall time.
     */
    fun getCurrentTimeWithDate(timeZone: String?, dtFormat: String = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"): String {
        val formatter = DateTimeFormatter.ofPattern(dtFormat)
        // Reads the clock in the property zone.
        return ZonedDateTime.now(getTimeZone(timeZone))
            .toOffsetDateTime()
            .withOffsetSameInstant(ZoneOffset.UTC)
            .format(formatter)
    }

    /**
     * Follows the same chain as getCurrentTimeWithDate.
     */
    fun getCurrentZoneDateTime(timeZone: String?, dtFormat: String = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"): String {
        val formatter = DateTimeFormatter.ofPattern(dtFormat)
        return ZonedDateTime.now(getTimeZone(timeZone)).toOffsetDateTime().withOffsetSameInstant(
            ZoneOffset.UTC).format(formatter)
    }

    fun getEndDateOfMonth(date : String?): String {
        val localDate = LocalDate.parse(date)
        // lengthOfMonth accounts for leap years, so a February date in a leap year yields day 29;
        // no zone is involved.
        val lastDay = localDate.withDayOfMonth(localDate.lengthOfMonth())
        return lastDay.toString()
    }

    fun getEndTimeOfDate(date : String?, timeZone: String?, dtFormat: String = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"): String {
        val formatter = DateTimeFormatter.ofPattern(dtFormat)
        // LocalTime.MAX is 23:59:59.999999999, which the default SSS field prints as .999; in a
        // zone five hours behind UTC this becomes 04:59:59.999 on the next UTC day.
        val dateTime = LocalDate.parse(date).atTime(LocalTime.MAX)
        return dateTime.atZone(getTimeZone(timeZone)).toOffsetDateTime().withOffsetSameInstant(ZoneOffset.UTC).format(formatter)
    }

    fun getFirstDateOfTheMonth(timeZone: String?, dtFormat: String = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"): String {
        val formatter = DateTimeFormatter.ofPattern(dtFormat)
        // LocalDateTime.now reads the device's default-zone clock, so the month is chosen there;
        // the property zone only decides where midnight of day one falls on the timeline.
        return LocalDateTime.now()
            .with(TemporalAdjusters.firstDayOfMonth())
            .with(LocalTime.MIN)
            .atZone(getTimeZone(timeZone))
            .toOffsetDateTime()
            .withOffsetSameInstant(ZoneOffset.UTC)
            .format(formatter)
    }

    fun getLastDateOfTheMonth(timeZone: String?, dtFormat: String = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"): String {
        val formatter = DateTimeFormatter.ofPattern(dtFormat)
        // The month is chosen as in getFirstDateOfTheMonth; LocalTime.MAX makes the result the
        // month's last millisecond in the property zone, shifted to UTC.
        return LocalDateTime.now()
            .with(TemporalAdjusters.lastDayOfMonth())
            .with( LocalTime.MAX )
            .atZone(getTimeZone(timeZone))
            .toOffsetDateTime()
            .withOffsetSameInstant(ZoneOffset.UTC)
            .format(formatter)
    }

    fun getStartTimeOfDate(date : String?, timeZone: String?, dtFormat: String = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"): String {
        val formatter = DateTimeFormatter.ofPattern(dtFormat)
        // atStartOfDay with a zone picks the first valid time of that day, so when a
        // daylight-saving gap skips midnight the day starts at the end of the gap; five hours
        // behind UTC it reads 05:00:00.000.
        val dateTime = LocalDate.parse(date).atStartOfDay(getTimeZone(timeZone))
        return dateTime
            .toOffsetDateTime()
            .withOffsetSameInstant(ZoneOffset.UTC)
            .format(formatter)
    }

    fun getTimeWithDate(
        date: String?,
        hours: Int,
        minutes: Int,
        timeZone: String?,
        dtFormat: String = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
    ): String {

        val formatter = DateTimeFormatter.ofPattern(dtFormat)
        // LocalTime.of throws for hours outside 0 to 23 or minutes outside 0 to 59; a time inside
        // a daylight-saving gap is pushed forward by atZone by the gap's length.
        val dateTime = LocalDate.parse(date).atTime(LocalTime.of(hours, minutes, 0))
        return dateTime.atZone(getTimeZone(timeZone))
            .toOffsetDateTime()
            .withOffsetSameInstant(ZoneOffset.UTC)
            .format(formatter)
    }

    /**
     * @param year of the month
     * @param month of the year
     * @param dayOfMonth
     * @param timeZone of property
     * @param dtFormat
     */
    fun getEndTimeOfDate(year : Int, month : Int, dayOfMonth : Int,
                         timeZone: String?, dtFormat: String = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"): String {
        // The interpolated text has no zero padding for months or days below 10, while
        // LocalDate.parse needs two-digit fields; the DateUtils round trip sits between them.
        val date: String = DateUtils.getDateToFormat("yyyy-MM-dd", DateUtils.getDateByFormat("yyyy-MM-dd", "$year-$month-$dayOfMonth"))
        // From here only the month of the given day matters: the result is the last instant of
        // that month, not of the day.
        val endDate: String = getEndDateOfMonth(date)
        val formatter = DateTimeFormatter.ofPattern(dtFormat)
        val dateTime = LocalDate.parse(endDate).atTime(LocalTime.MAX)
        return dateTime.atZone(getTimeZone(timeZone))
            .toOffsetDateTime()
            .withOffsetSameInstant(ZoneOffset.UTC)
            .format(formatter)
    }

    /**
     * @param year of the month
     * @param month of the year
     * @param dayOfMonth
     * @param timeZone of property
     * @param dtFormat
     */
    fun getStartTimeOfDate(year : Int, month : Int, dayOfMonth : Int,
                           timeZone: String?, dtFormat: String = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"): String {

        // The date string is built as in the year-month-day getEndTimeOfDate overload, but here
        // the day itself is kept and its start in the zone is returned.
        val date: String = DateUtils.getDateToFormat("yyyy-MM-dd", DateUtils.getDateByFormat("yyyy-MM-dd", "$year-$month-$dayOfMonth"))
        val formatter = DateTimeFormatter.ofPattern(dtFormat)
        val dateTime = LocalDate.parse(date).atStartOfDay(getTimeZone(timeZone))
        return dateTime
            .toOffsetDateTime()
            .withOffsetSameInstant(ZoneOffset.UTC)
            .format(formatter)
    }

    /**
     * @param date
     * @param requestedTime time in minutes
     * @param timeZone
     */
    fun getTimeWithDate(
        date: String?,
        requestedTime: Int,
        timeZone: String?,
        dtFormat: String = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
    ): String {
        // Kotlin parameters are read-only, so these local copies shadow them to allow the
        // roll-over below.
        var requestedTime: Int = requestedTime
        var date: String? = date
        // A full day or more moves to the next date once: 1530 becomes 90 minutes on the following
        // day. Only one day is removed, so 2880 or more still gives an hour of 24 or above, which
        // LocalTime.of rejects.
        if (requestedTime >= 1440) {
            requestedTime -= 1440
            date = TimeUtil.addDaysToDate(date, 1)
        }

        // Splits minutes into clock fields: 90 gives hours 1 and minutes 30, that is 01:30.
        val hours = requestedTime / 60
        val minutes = requestedTime % 60

        val formatter = DateTimeFormatter.ofPattern(dtFormat)
        val dateTime = LocalDate.parse(date).atTime(LocalTime.of(hours, minutes, 0))
        return dateTime.atZone(getTimeZone(timeZone))
            .toOffsetDateTime()
            .withOffsetSameInstant(ZoneOffset.UTC)
            .format(formatter)
    }

}
