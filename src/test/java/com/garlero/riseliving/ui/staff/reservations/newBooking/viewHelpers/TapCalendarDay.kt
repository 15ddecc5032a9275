package com.garlero.riseliving.ui.staff.reservations.newBooking.viewHelpers

import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import com.garlero.riseliving.start.AppDriver
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import java.time.LocalDate

/**
 * Taps a day of a date-range calendar (CalendarMultiDayController's) as a user does: the calendar's
 * month arrows until the day's month shows, then the day's cell.
 */
fun tapCalendarDay(app: AppDriver, calendar: MaterialCalendarView, day: LocalDate) {
    val topBar = calendar.getChildAt(0) as ViewGroup
    val monthsAway = { day.year * 12 + day.monthValue - 1 - (calendar.currentDate.year * 12 + calendar.currentDate.month) }
    for (step in 1..24) {
        if (monthsAway() == 0) break
        topBar.getChildAt(if (monthsAway() > 0) topBar.childCount - 1 else 0).performClick()
        app.runUntil(500)
    }
    val cell = calendar.allViews().firstOrNull { it is CheckedTextView && it.isShown && dateOf(it) == day }
        ?: throw AssertionError("no $day on the calendar showing ${calendar.currentDate}")
    cell.performClick()
    app.runUntil(300)
}

/** The day a cell (the library's DayView) stands for. */
private fun dateOf(cell: View): LocalDate {
    val getDate = cell.javaClass.getMethod("getDate").apply { isAccessible = true }
    val date = getDate.invoke(cell) as CalendarDay
    return LocalDate.of(date.year, date.month + 1, date.day)
}

private fun View.allViews(): List<View> =
    if (this is ViewGroup) listOf(this) + (0 until childCount).flatMap { getChildAt(it).allViews() } else listOf(this)
