/*
 * Drives the event form's start, end and repeat-end pickers. Each start or end flow shows a date
 * dialog first and, unless the all-day switch is on, then a time dialog, writing the choice to the
 * bound text views and to paired display and server strings. Display strings use "EEE MMM d,
 * yyyy", with "hh:mm a" appended for timed events; server strings are UTC
 * "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" text, and all-day ones are the property-timezone start or end of
 * the day. After each start or end pick, checkTimeLowerMaximum recomputes isTimeValid and then the
 * optional listener is told.
 */
package com.garlero.riseliving.ui.resident.events.addEvent

import android.content.Context
import android.content.res.Configuration
import androidx.core.content.ContextCompat
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityNewEventBinding
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.TimeUtilsPropertyTimeZone
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * activity supplies the fragment manager and dataManager, context supplies resources and shared
 * preferences, and binding holds the views the pickers write to.
 */
class TimeDatePickerController(baseActivity: BaseActivity, var context: Context, var binding: ActivityNewEventBinding) {

    var activity: BaseActivity = baseActivity

    /**
     * All-day server values, read by checkTimeLowerMaximum when the all-day switch is on.
     */
    var startDateServerAllDay : String = ""
    var endtDateServerAllDay : String = ""

    /**
     * Timed server values: display text read in the property timezone and formatted in UTC.
     */
    var startDateServer : String = ""
    var endtDateServer : String = ""

    var startDateViewAllDay : String = ""
    var endtDateViewAllDay : String = ""

    /**
     * Timed display text (date, two spaces, time); parsed back to seed the dialogs the next time
     * they open.
     */
    var startDateView : String = ""
    var endtDateView : String = ""

    /**
     * End of the picked repeat-end day in the property timezone, set only by showRepeatDatePicker.
     */
    var repeatEndDateServer : String = ""

    private var onDateSelectListener : OnDateSelectedListener? = null

    var isTimeValid = true

    /**
     * Compares the server start and end for the mode the all-day switch selects. A timed event
     * needs the end strictly after the start, while an all-day one allows equal instants: a start
     * and end both at 10:00 give diff 0, which is invalid when timed and valid when all-day. If
     * either string is empty or does not parse, parse throws, the exception is printed and
     * isTimeValid keeps its previous value.
     */
    fun checkTimeLowerMaximum() {
        try {
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", LocaleHelper.getAppLocale())
            var dateStart: Date?
            var dateEnd: Date?
            val startDateServer = if (binding.switchAllDayEvent.isChecked) startDateServerAllDay else startDateServer
            val endDateServer = if (binding.switchAllDayEvent.isChecked) endtDateServerAllDay else endtDateServer

            dateStart = sdf.parse(startDateServer)
            dateEnd = sdf.parse(endDateServer)

            val startTime = dateStart?.time ?: 0
            val endTime = dateEnd?.time ?: 0

            val diff: Long = (endTime - startTime)
            isTimeValid = if (binding.switchAllDayEvent.isChecked) diff >= 0 else diff > 0

        } catch (e: ParseException) {
            e.printStackTrace()
        }
    }

    /**
     * Fired after each start or end pick, once isTimeValid is up to date.
     */
    interface OnDateSelectedListener {
        fun onDateSelected()
    }

    fun setOnDateSelectedListener(listener : OnDateSelectedListener) {
        this.onDateSelectListener = listener
    }

    /**
     * Opens the end date dialog, which then chains to the time dialog for timed events. The local
     * endTimeDisplayText is shared by both callbacks: the date callback writes the formatted date
     * into it and the time callback appends the time, so the time step depends on a date being
     * picked first.
     */
    fun setEndDateTimePicker() {
        // Sets the process default locale to the app locale before the dialogs are built.
        Locale.setDefault(LocaleHelper.getAppLocale())
        val config: Configuration = context.getResources().getConfiguration()
        config.setLocale(LocaleHelper.getAppLocale())
        context.createConfigurationContext(config)

        // Seeds both dialogs: the current time unless a stored end value parses.
        val now: Calendar = Calendar.getInstance()

        var endTimeDisplayText = ""

        if(endtDateView.isNotEmpty()) {
            val formater = SimpleDateFormat("EEE MMM d, yyyy hh:mm a", LocaleHelper.getAppLocale())
            val date = formater.parse(endtDateView)
            if(date != null) now.time = date
        }

        // Runs after the timed check, so an all-day value wins when both are set.
        if(endtDateViewAllDay.isNotEmpty()) {
            val formater = SimpleDateFormat("EEE MMM d, yyyy", LocaleHelper.getAppLocale())
            val date = formater.parse(endtDateViewAllDay)
            if(date != null) now.time = date
        }

        // Built now but shown only from the date callback, so the setMinTime calls there can still
        // adjust it.
        val d: TimePickerDialog = TimePickerDialog.newInstance(
            { _, hour, minute, _ ->
                val dateFormat = SimpleDateFormat("HH:mm", LocaleHelper.getAppLocale())
                val display = SimpleDateFormat("hh:mm a", LocaleHelper.getAppLocale())
                val apiFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", LocaleHelper.getAppLocale())
                val viewFormat = SimpleDateFormat("EEE MMM d, yyyy hh:mm a", LocaleHelper.getAppLocale())
                // Round-trips hour and minute through "HH:mm" to show them in 12-hour form; in an
                // English locale, 14 and 5 become "02:05 PM".
                val date = dateFormat.parse("$hour:$minute")
                if (date != null) {
                    val selectTime = display.format(date)
                    endTimeDisplayText = "$endTimeDisplayText  $selectTime"
                    binding.tvEndDate.text = endTimeDisplayText
                    endtDateView = endTimeDisplayText

                    // The combined text is read as wall-clock time in the property timezone from
                    // the "loginData" preferences, then written in UTC. TimeZone treats an ID it
                    // does not recognise, including the empty default, as GMT.
                    viewFormat.timeZone = TimeZone.getTimeZone(context.getSharedPreferences("loginData", Context.MODE_PRIVATE).getString("property_timezone", ""))
                    val date1 = viewFormat.parse(endTimeDisplayText)
                    apiFormat.timeZone = TimeZone.getTimeZone("UTC")
                    val date2 = date1?.let { apiFormat.format(it) }
                    if (date2 != null) {
                        endtDateServer = date2
                    }
                    // Validity is recomputed before the listener fires, so the listener can read
                    // the new isTimeValid.
                    checkTimeLowerMaximum()
                    onDateSelectListener?.onDateSelected()
                }
            },
            now[Calendar.HOUR_OF_DAY],
            now[Calendar.MINUTE],
            false
        )
        d.setLocale(LocaleHelper.getAppLocale())
        d.setCancelText(context.resources.getString(R.string.common_cancel))
        d.setOkText(context.resources.getString(R.string.common_ok))
        if(endtDateView.isNotEmpty()) {
            d.setInitialSelection(now[Calendar.HOUR_OF_DAY], now[Calendar.MINUTE], now[Calendar.SECOND])
        }
        // One second before now; passing it to setMinTime keeps today's past times out of the time
        // dialog.
        val currentTime = Calendar.getInstance()
        currentTime.timeInMillis = System.currentTimeMillis() - 1000

        d.setMinTime(currentTime[Calendar.HOUR_OF_DAY], currentTime[Calendar.MINUTE], currentTime[Calendar.SECOND])

        //Show picker dialog for select the date
        val dateDailog = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(
            {  _, year, monthOfYear, dayOfMonth ->

                endTimeDisplayText = "$dayOfMonth/${monthOfYear + 1}/$year"
                // monthOfYear is zero-based, hence the + 1 before the date is reformatted for
                // display.
                endTimeDisplayText = TimeUtil.convertFormatToFormat("dd/MM/yyyy", "EEE MMM d, yyyy", endTimeDisplayText)

                if(binding.switchAllDayEvent.isChecked) {
                    binding.tvEndDate.text = endTimeDisplayText
                    endtDateViewAllDay = endTimeDisplayText
                    // All-day events skip the time dialog; the server value becomes the end of the
                    // picked day in the property timezone.
                    val selectedDate = TimeUtil.convertFormatToFormatWithoutAnyTimezones("yyyy-MM-dd", "yyyy-MM-dd", "$year-${monthOfYear + 1}-$dayOfMonth")
                    endtDateServerAllDay = TimeUtilsPropertyTimeZone.getEndTimeOfDate(selectedDate, activity.dataManager.propertyTimezone)

                    checkTimeLowerMaximum()
                    onDateSelectListener?.onDateSelected()
                } else {
                    // Picking today keeps the one-second-ago minimum; any other day lowers it to
                    // midnight, since minDate already bars days before today.
                    val displayStr = TimeUtil.getCurrentDateWithFormat("EEE MMM d, yyyy")
                    if (displayStr != endTimeDisplayText) {
                        d.setMinTime(0, 0, 0)
                    } else {
                        d.setMinTime(
                            currentTime[Calendar.HOUR_OF_DAY],
                            currentTime[Calendar.MINUTE],
                            currentTime[Calendar.SECOND]
                        )
                        if(endtDateView.isNotEmpty()) {
                            d.setInitialSelection(currentTime[Calendar.HOUR_OF_DAY], currentTime[Calendar.MINUTE], currentTime[Calendar.SECOND])
                        }
                    }

                    d.show(activity.supportFragmentManager, "Timepickerdialog")
                }
            },
            now[Calendar.YEAR],
            now[Calendar.MONTH],
            now[Calendar.DAY_OF_MONTH]
        )

        dateDailog.setLocale(LocaleHelper.getAppLocale())
        // Days before today cannot be picked.
        dateDailog.minDate = Calendar.getInstance()
        dateDailog.setCancelText(context.resources.getString(R.string.common_cancel))
        dateDailog.setOkText(context.resources.getString(R.string.common_ok))
        dateDailog.accentColor = ContextCompat.getColor(context, R.color.colorAccent)
        dateDailog.show(activity.supportFragmentManager, "Datepickerdialog")
    }

    /**
     * Same date-then-time chain as setEndDateTimePicker, but it fills the start fields and
     * tvStartDate.
     */
    fun setStartDateTimePicker() {

        Locale.setDefault(LocaleHelper.getAppLocale())
        val config: Configuration = context.resources.configuration
        config.setLocale(LocaleHelper.getAppLocale())
        context.createConfigurationContext(config)

        val now: Calendar = Calendar.getInstance()

        var startTimeDisplayText = ""

        if(startDateView.isNotEmpty()) {
            val formater = SimpleDateFormat("EEE MMM d, yyyy hh:mm a", LocaleHelper.getAppLocale())
            val date = formater.parse(startDateView)
            if(date != null) now.time = date
        }

        if(startDateViewAllDay.isNotEmpty()) {
            val formater = SimpleDateFormat("EEE MMM d, yyyy", LocaleHelper.getAppLocale())
            val date = formater.parse(startDateViewAllDay)
            if(date != null) now.time = date
        }

        val d: TimePickerDialog = TimePickerDialog.newInstance(
            { _, hourOfDay, minute, _ ->
                val dateFormat = SimpleDateFormat("HH:mm", LocaleHelper.getAppLocale())
                val display = SimpleDateFormat("hh:mm a", LocaleHelper.getAppLocale())
                val apiFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", LocaleHelper.getAppLocale())
                val viewFormat = SimpleDateFormat("EEE MMM d, yyyy hh:mm a", LocaleHelper.getAppLocale())
                val date = dateFormat.parse("$hourOfDay:$minute")
                if (date != null) {
                    val selectTime = display.format(date)
                    startTimeDisplayText = "$startTimeDisplayText  $selectTime"
                    binding.tvStartDate.text = startTimeDisplayText
                    startDateView = startTimeDisplayText


                    // Same conversion as the end picker: property-timezone wall clock to a UTC
                    // server string.
                    viewFormat.timeZone = TimeZone.getTimeZone(context.getSharedPreferences("loginData", Context.MODE_PRIVATE).getString("property_timezone", ""))
                    val date1 = viewFormat.parse(startTimeDisplayText)
                    apiFormat.timeZone = TimeZone.getTimeZone("UTC")
                    val date2 = date1?.let { apiFormat.format(it) }
                    if (date2 != null) {
                        startDateServer = date2
                    }
                    checkTimeLowerMaximum()
                    onDateSelectListener?.onDateSelected()
                }
            },
            now[Calendar.HOUR_OF_DAY],
            now[Calendar.MINUTE],
            false
        )

        d.setLocale(LocaleHelper.getAppLocale())
        d.setCancelText(context.resources.getString(R.string.common_cancel))
        d.setOkText(context.resources.getString(R.string.common_ok))
        val currentTime = Calendar.getInstance()
        currentTime.timeInMillis = System.currentTimeMillis() - 1000

        if(startDateView.isNotEmpty()) {
            d.setInitialSelection(now[Calendar.HOUR_OF_DAY], now[Calendar.MINUTE], now[Calendar.SECOND])
        }
        d.setMinTime(currentTime[Calendar.HOUR_OF_DAY], currentTime[Calendar.MINUTE], currentTime[Calendar.SECOND])

        //Show picker dialog for select the date
        val dateDialog = DatePickerDialog.newInstance(
            {  _, year, monthOfYear, dayOfMonth ->
                startTimeDisplayText = "$dayOfMonth/${monthOfYear + 1}/$year"
                startTimeDisplayText = TimeUtil.convertFormatToFormat("dd/MM/yyyy", "EEE MMM d, yyyy", startTimeDisplayText)

                if(binding.switchAllDayEvent.isChecked) {
                    binding.tvStartDate.text = startTimeDisplayText
                    startDateViewAllDay = startTimeDisplayText
                    val selectedDate = TimeUtil.convertFormatToFormatWithoutAnyTimezones("yyyy-MM-dd", "yyyy-MM-dd", "$year-${monthOfYear + 1}-$dayOfMonth")
                    // The start of the picked day, which checkTimeLowerMaximum compares with the
                    // all-day end, so equal days pass.
                    startDateServerAllDay = TimeUtilsPropertyTimeZone.getStartTimeOfDate(selectedDate, activity.dataManager.propertyTimezone)

                    checkTimeLowerMaximum()
                    onDateSelectListener?.onDateSelected()
                } else {
                    val displayStr = TimeUtil.getCurrentDateWithFormat("EEE MMM d, yyyy")
                    if (displayStr != startTimeDisplayText) {
                        d.setMinTime(0, 0, 0)
                    } else {
                        d.setMinTime(
                            currentTime[Calendar.HOUR_OF_DAY],
                            currentTime[Calendar.MINUTE],
                            currentTime[Calendar.SECOND]
                        )

                        if(startDateView.isNotEmpty()) {
                            d.setInitialSelection(currentTime[Calendar.HOUR_OF_DAY], currentTime[Calendar.MINUTE], currentTime[Calendar.SECOND])
                        }
                    }

                    d.show(activity.supportFragmentManager, "Timepickerdialog")
                }
            },
            now[Calendar.YEAR],
            now[Calendar.MONTH],
            now[Calendar.DAY_OF_MONTH]
        )
        dateDialog.setLocale(LocaleHelper.getAppLocale())
        dateDialog.setCancelText(context.resources.getString(R.string.common_cancel))
        dateDialog.setOkText(context.resources.getString(R.string.common_ok))
        dateDialog.minDate = Calendar.getInstance()
        dateDialog.accentColor = ContextCompat.getColor(context, R.color.colorAccent)
        dateDialog.show(activity.supportFragmentManager, "Datepickerdialog")
    }

    /**
     * Shows a single date dialog for the repeat end, with no time step, validity check or listener
     * call. The picked day goes to tvRepeatEndDate and, as its property-timezone end of day, to
     * repeatEndDateServer.
     */
    fun showRepeatDatePicker() {

        val now: Calendar = Calendar.getInstance()

        val dateListener = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            val repeatEndDate = TimeUtil.convertFormatToFormat("dd/MM/yyyy", "EEE MMM d, yyyy", "$dayOfMonth/${monthOfYear + 1}/$year")
            binding.tvRepeatEndDate.text = repeatEndDate
            val selectedDate = TimeUtil.convertFormatToFormatWithoutAnyTimezones("yyyy-MM-dd", "yyyy-MM-dd", "$year-${monthOfYear + 1}-$dayOfMonth")
            repeatEndDateServer = TimeUtilsPropertyTimeZone.getEndTimeOfDate(selectedDate, activity.dataManager.propertyTimezone)
        }

        // The text view itself seeds the dialog, so any non-empty text shown there has to parse as
        // "EEE MMM d, yyyy".
        if(binding.tvRepeatEndDate.text.isNotEmpty()) {
            val formater = SimpleDateFormat("EEE MMM d, yyyy", LocaleHelper.getAppLocale())
            val date = formater.parse(binding.tvRepeatEndDate.text.toString())
            if(date != null) now.time = date
        }

        val dateDialog = DatePickerDialog.newInstance(dateListener,
            now[Calendar.YEAR],
            now[Calendar.MONTH],
            now[Calendar.DAY_OF_MONTH])

        dateDialog.setLocale(LocaleHelper.getAppLocale())
        dateDialog.setCancelText(context.resources.getString(R.string.common_cancel))
        dateDialog.setOkText(context.resources.getString(R.string.common_ok))
        dateDialog.minDate = Calendar.getInstance()
        dateDialog.accentColor = ContextCompat.getColor(context, R.color.colorAccent)
        dateDialog.show(activity.supportFragmentManager, "DatePickerDialog")
    }

}
