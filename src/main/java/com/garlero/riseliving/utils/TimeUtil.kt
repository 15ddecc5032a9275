package com.garlero.riseliving.utils

import android.app.DatePickerDialog
import android.content.Context
import android.text.format.DateFormat
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Date and time conversions. The server sends and takes times in UTC as [SERVER_FORMAT]; the app
 * shows them in the property's time zone (DataManager.propertyTimezone), falling back to the
 * device's zone when the property has none.
 */
class TimeUtil {

    companion object {

        const val SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

        private val UTC: TimeZone = TimeZone.getTimeZone("UTC")

        /** The property's time zone, or the device's when none is stored. */
        @JvmStatic
        fun getPropertyTimeZone(): TimeZone {
            val id = try {
                App.dataManager.getPropertyTimezone()
            } catch (e: UninitializedPropertyAccessException) {
                null
            }
            return if (id.isNullOrEmpty()) TimeZone.getDefault() else TimeZone.getTimeZone(id)
        }

        private fun formatter(pattern: String, zone: TimeZone = getPropertyTimeZone()): SimpleDateFormat =
            SimpleDateFormat(pattern, LocaleHelper.getAppLocale()).apply { timeZone = zone }

        private fun parse(pattern: String, value: String?, zone: TimeZone): Date? {
            if (value.isNullOrEmpty()) return null
            return try {
                SimpleDateFormat(pattern, Locale.US).apply { timeZone = zone }.parse(value)
            } catch (e: ParseException) {
                null
            }
        }

        /** A server time (UTC) as a Date, or null when it cannot be read. */
        @JvmStatic
        fun getDateFromServerType(serverTime: String?): Date? = parse(SERVER_FORMAT, serverTime, UTC)

        @JvmStatic
        fun getDateFromString(serverTime: String?): Date? = getDateFromServerType(serverTime)

        /** Same as [getDateFromServerType]; used to order items by their server time stamp. */
        @JvmStatic
        fun getDateWithServerTimeStamp(serverTime: String?): Date? = getDateFromServerType(serverTime)

        /**
         * A server time as a Date holding the property's wall-clock time in the device's zone, so
         * that formatting it with a plain SimpleDateFormat shows the property's date and time.
         */
        @JvmStatic
        fun getDateFromServerTypeWithTimezone(serverTime: String?, context: Context?): Date? {
            val date = getDateFromServerType(serverTime) ?: return null
            val wallClock = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply { timeZone = getPropertyTimeZone() }.format(date)
            return parse("yyyy-MM-dd HH:mm:ss", wallClock, TimeZone.getDefault())
        }

        /** [value] read with [fromFormat] and written with [toFormat], both in the device's zone; "" when unreadable. */
        @JvmStatic
        fun convertFormatToFormat(fromFormat: String, toFormat: String, value: String?): String {
            val date = parse(fromFormat, value, TimeZone.getDefault()) ?: return ""
            return formatter(toFormat, TimeZone.getDefault()).format(date)
        }

        /** [value] read as UTC with [fromFormat] and written in the property's zone with [toFormat]; "" when unreadable. */
        @JvmStatic
        fun convertFormatToFormatWithTimezone(fromFormat: String, toFormat: String, value: String?): String {
            val date = parse(fromFormat, value, UTC) ?: return ""
            return formatter(toFormat).format(date)
        }

        /** [value] converted between the formats without any zone shift (both read as UTC); "" when unreadable. */
        @JvmStatic
        fun convertFormatToFormatWithoutAnyTimezones(fromFormat: String, toFormat: String, value: String?): String {
            val date = parse(fromFormat, value, UTC) ?: return ""
            return formatter(toFormat, UTC).format(date)
        }

        /** A server time shown with [format] in the property's zone; "" when unreadable. */
        @JvmStatic
        fun getDateByFormat(format: String, serverTime: String?, context: Context?): String =
            convertFormatToFormatWithTimezone(SERVER_FORMAT, format, serverTime)

        /** The date and time of a list item, e.g. "Mar 5, 2024 at 3:07 PM". */
        @JvmStatic
        fun getDateFromLists(serverTime: String?): String =
            convertFormatToFormatWithTimezone(SERVER_FORMAT, "MMM d, yyyy 'at' h:mm a", serverTime)

        /** A task's date as shown in its details, e.g. "Mar 5, 2024, 3:07 PM". */
        @JvmStatic
        fun getDateFromTaskDetails(serverTime: String?, context: Context?): String =
            convertFormatToFormatWithTimezone(SERVER_FORMAT, "MMM d, yyyy, h:mm a", serverTime)

        /**
         * A short age of a server time: "Just now" under a minute, then minutes, hours and days
         * ("5m", "3h", "2d"), and the date ("Mar 5, 2024") from a week on.
         */
        @JvmStatic
        fun getSleekDateFromLists(context: Context?, serverTime: String?): String {
            val date = getDateFromServerType(serverTime) ?: return ""
            val diff = System.currentTimeMillis() - date.time
            return when {
                diff < TimeUnit.MINUTES.toMillis(1) -> context?.getString(R.string.core_just_now) ?: ""
                diff < TimeUnit.HOURS.toMillis(1) -> "${TimeUnit.MILLISECONDS.toMinutes(diff)}m"
                diff < TimeUnit.DAYS.toMillis(1) -> "${TimeUnit.MILLISECONDS.toHours(diff)}h"
                diff < TimeUnit.DAYS.toMillis(7) -> "${TimeUnit.MILLISECONDS.toDays(diff)}d"
                else -> formatter("MMM d, yyyy").format(date)
            }
        }

        /** The pattern of a time of day in the device's clock style: "hh:mm a" or "HH:mm". */
        @JvmStatic
        fun getTimePostfix(context: Context?): String =
            if (context != null && DateFormat.is24HourFormat(context)) "HH:mm" else "hh:mm a"

        /** The time of day of a server time in the property's zone, in the device's clock style. */
        @JvmStatic
        fun getTimeFromServerTime(serverTime: String?, context: Context?): String =
            convertFormatToFormatWithTimezone(SERVER_FORMAT, getTimePostfix(context), serverTime)

        @JvmStatic
        fun getTimeMsFromServerTime(serverTime: String?): Long = getDateFromServerType(serverTime)?.time ?: 0L

        @JvmStatic
        fun getMilliSecondFromDate(serverTime: String?): Long = getTimeMsFromServerTime(serverTime)

        /**
         * The server time [minutes] later, in server format. Reservation end times are stored one
         * minute early (10:59 for an 11:00 end), so one minute is added before showing them.
         */
        @JvmStatic
        fun addMinutesToTime12h(minutes: Int, serverTime: String?): String {
            val date = getDateFromServerType(serverTime) ?: return serverTime ?: ""
            return msToServerFormat(date.time + TimeUnit.MINUTES.toMillis(minutes.toLong()))
        }

        /** The date (yyyy-MM-dd) [days] later. */
        @JvmStatic
        fun addDaysToDate(date: String?, days: Int): String? {
            val parsed = parse("yyyy-MM-dd", date, UTC) ?: return date
            val cal = Calendar.getInstance(UTC).apply { time = parsed; add(Calendar.DAY_OF_MONTH, days) }
            return formatter("yyyy-MM-dd", UTC).format(cal.time)
        }

        /** Whole days from the server time [serverTime] until now. */
        @JvmStatic
        fun getDaysAfterDate(serverTime: String?): Int {
            val date = getDateFromServerType(serverTime) ?: return 0
            return TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - date.time).toInt()
        }

        @JvmStatic
        fun isDatePassed(date: Date?): Boolean = date != null && date.time < System.currentTimeMillis()

        /** True when both server times fall on the same day in the property's zone. */
        @JvmStatic
        fun isSameDate(context: Context?, fromTime: String, toTime: String): Boolean {
            val from = convertFormatToFormatWithTimezone(SERVER_FORMAT, "yyyyMMdd", fromTime)
            val to = convertFormatToFormatWithTimezone(SERVER_FORMAT, "yyyyMMdd", toTime)
            return from.isNotEmpty() && from == to
        }

        /** Now in [format], in the zone [timeZone] (an id) or else the property's. */
        @JvmStatic
        @JvmOverloads
        fun getCurrentDateWithFormat(format: String, timeZone: String? = null): String {
            val zone = if (timeZone.isNullOrEmpty()) getPropertyTimeZone() else TimeZone.getTimeZone(timeZone)
            return formatter(format, zone).format(Date())
        }

        /** Today in [format], in the device's zone. */
        @JvmStatic
        fun getTodayByFormat(format: String): String = formatter(format, TimeZone.getDefault()).format(Date())

        /** Now in server format (the time zone [timeZone] given only decides nothing: server times are UTC). */
        @JvmStatic
        fun getCurrentTimeStringInPropertyTimeZone(timeZone: String?): String = msToServerFormat(System.currentTimeMillis())

        @JvmStatic
        fun msToServerFormat(ms: Long): String = SimpleDateFormat(SERVER_FORMAT, Locale.US).apply { timeZone = UTC }.format(Date(ms))

        /** The completion time of a task, as the server takes it. */
        @JvmStatic
        fun msToServerFormatCompleteTask(ms: Long): String = msToServerFormat(ms)

        /** [ms] shown with [format] in the property's zone. */
        @JvmStatic
        fun msToFormat(ms: Long, format: String): String = formatter(format).format(Date(ms))

        /** The earliest date the search date pickers offer: ten years back. */
        @JvmStatic
        fun getMinDateForDialogDueDate(context: Context?): Long =
            Calendar.getInstance().apply { add(Calendar.YEAR, -10) }.timeInMillis

        /** The latest date the search date pickers offer: today. */
        @JvmStatic
        fun getMaxDateForDialogDate(context: Context?): Long = System.currentTimeMillis()

        /**
         * Shows a date picker opened on [currentDate] ("dd/MM/yyyy", today when empty) between
         * [minDate] and [maxDate], titled [title]. The picked date goes to [listener] as
         * "MMM d, yyyy" text with its day, month (1-12) and year.
         */
        @JvmStatic
        fun dateDialog(
            context: Context?,
            isCancelable: Boolean,
            minDate: Long,
            maxDate: Long,
            currentDate: String?,
            title: String?,
            listener: (date: String, day: Int, month: Int, year: Int) -> Unit
        ) {
            context ?: return
            val cal = Calendar.getInstance()
            parse("dd/MM/yyyy", currentDate, TimeZone.getDefault())?.let { cal.time = it }
            val dialog = DatePickerDialog(context, { _, year, month, dayOfMonth ->
                val picked = Calendar.getInstance().apply { set(year, month, dayOfMonth, 0, 0, 0) }
                val text = formatter("MMM d, yyyy", TimeZone.getDefault()).format(picked.time)
                listener(text, dayOfMonth, month + 1, year)
            }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))
            dialog.datePicker.minDate = minDate
            dialog.datePicker.maxDate = maxDate
            title?.let { dialog.setTitle(it) }
            dialog.setCancelable(isCancelable)
            dialog.show()
        }
    }
}
