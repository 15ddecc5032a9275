package com.garlero.riseliving.ui.staff.reservations.newBooking.viewHelpers

import android.view.View
import android.widget.TextView
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import java.util.Locale

/**
 * Picks one day at a time, from today on: previous and next beside the day's text. selectedDate
 * is the day shown and dateView its text; listener hears each day picked.
 */
class CalendarOneDayController(
    ivPrevDay: View,
    private val tvDate: TextView,
    ivNextDay: View,
    private val today: LocalDate,
    private val listener: () -> Unit,
) {

    var selectedDate: LocalDate = today
    var dateView: String = ""

    init {
        ivPrevDay.setOnClickListener { if (selectedDate.isAfter(today)) selectDay(selectedDate.minusDays(1)) }
        ivNextDay.setOnClickListener { selectDay(selectedDate.plusDays(1)) }
    }

    fun selectDay(date: LocalDate) {
        selectedDate = date
        dateView = date.format(DateTimeFormatter.ofPattern("EEE, MMM d", Locale.US))
        tvDate.text = dateView
        listener()
    }
}
