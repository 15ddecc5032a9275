package com.garlero.riseliving.ui.staff.reservations.newBooking.decorators

import android.content.Context
import android.graphics.Color
import android.text.style.ForegroundColorSpan
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade

/**
 * Marks the first and the last day of the range chosen in a date-range calendar
 * (addFirstAndLast, then invalidateDecorators) with white text on the selection.
 */
class RangeDayDecorator(private val context: Context, private val calendarType: String) : DayViewDecorator {

    private val ends = HashSet<CalendarDay>()

    fun addFirstAndLast(first: CalendarDay, last: CalendarDay) {
        ends.clear()
        ends.add(first)
        ends.add(last)
    }

    override fun shouldDecorate(day: CalendarDay): Boolean = ends.contains(day)

    override fun decorate(view: DayViewFacade) {
        view.addSpan(ForegroundColorSpan(Color.WHITE))
    }
}
