/*
 * Builds an AlertDialog around a MaterialCalendarView that opens with the range given to setDate
 * already selected, and reports the confirmed days to a DateSelectListener. Call setDate and
 * setListener before showing the dialog. The dates and selection mode survive recreation through
 * saved state. The listener does not, so it is looked up again from the parent fragment or the
 * activity. On confirm, the earliest and latest selected days are turned into a day-start and a
 * day-end time through TimeUtilsPropertyTimeZone.
 */
package com.garlero.riseliving.ui.common.community.filter

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.common.events.listener.DateSelectListener
import com.garlero.riseliving.utils.TimeUtil
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import java.text.SimpleDateFormat
import java.util.Locale
import com.garlero.riseliving.utils.TimeUtilsPropertyTimeZone

/**
 * A calendar to choose a day or a range of days (the selection mode given to setDate); confirm
 * hands the listener the first day's start and the last day's end in the property's time zone,
 * as UTC server times.
 */
class DateRangePickerFragment : DialogFragment() {

    companion object {
        const val TAG = "DateRangePickerFragment"
        private const val KEY_START_DATE = "start_date"
        private const val KEY_END_DATE = "end_date"
        private const val KEY_SELECTION_MODE = "selection_mode"
    }

    private var startDate = ""
    private var endDate = ""
    private var selectionMode = MaterialCalendarView.SELECTION_MODE_RANGE
    private var listener: DateSelectListener? = null

    /** The range chosen before (server times, may be empty) and the calendar's selection mode. */
    fun setDate(startDate: String, endDate: String, selectionMode: Int) {
        this.startDate = startDate
        this.endDate = endDate
        this.selectionMode = selectionMode
    }

    fun setListener(listener: DateSelectListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Saved values win over those set through setDate. The current fields are the defaults, so
        // a missing key keeps them.
        savedInstanceState?.let {
            startDate = it.getString(KEY_START_DATE, startDate)
            endDate = it.getString(KEY_END_DATE, endDate)
            selectionMode = it.getInt(KEY_SELECTION_MODE, selectionMode)
        }
        // After recreation a listener passed to setListener is gone. It is looked up on the parent
        // fragment, then on the activity. If neither implements DateSelectListener it stays null,
        // and Confirm does nothing.
        if (listener == null) {
            listener = parentFragment as? DateSelectListener ?: activity as? DateSelectListener
        }
        val calendarView = MaterialCalendarView(requireContext())
        calendarView.selectionMode = selectionMode
        // A server time that fails to parse, such as an empty one, is dropped, so days holds 0, 1
        // or 2 entries.
        val days = listOf(startDate, endDate).mapNotNull { serverTime ->
            TimeUtil.getDateFromServerTypeWithTimezone(serverTime, context)?.let { CalendarDay.from(it) }
        }
        // A range is drawn only when both days parsed and the mode is range. Otherwise only the
        // first parsed day is selected. For example, single mode with both dates set selects only
        // the start day.
        if (days.size == 2 && selectionMode == MaterialCalendarView.SELECTION_MODE_RANGE) {
            calendarView.selectRange(days[0], days[1])
        } else {
            days.firstOrNull()?.let { calendarView.setDateSelected(it, true) }
        }
        // The calendar opens on the month of the first preselected day. With no days it keeps its
        // default month.
        days.firstOrNull()?.let { calendarView.setCurrentDate(it) }

        return AlertDialog.Builder(requireContext())
            .setView(calendarView)
            .setNegativeButton(R.string.common_cancel, null)
            .setPositiveButton(R.string.common_confirm) { _, _ ->
                val selected = calendarView.selectedDates.sortedBy { it.date }
                // Confirming with nothing selected closes the dialog without calling the listener.
                if (selected.isNotEmpty()) {
                    // Locale.US keeps the yyyy-MM-dd digits in ASCII whatever the device locale
                    // is.
                    val dayFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                    val timeZone = App.dataManager.propertyTimezone
                    listener?.onClickConfirm(
                        TimeUtilsPropertyTimeZone.getStartTimeOfDate(dayFormat.format(selected.first().date), timeZone),
                        TimeUtilsPropertyTimeZone.getEndTimeOfDate(dayFormat.format(selected.last().date), timeZone)
                    )
                }
            }
            .create()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_START_DATE, startDate)
        outState.putString(KEY_END_DATE, endDate)
        outState.putInt(KEY_SELECTION_MODE, selectionMode)
    }
}
