/*
 * A MaterialCalendarView decorator: the calendar asks shouldDecorate for each day and applies
 * decorate to the days that pass.
 */
package com.garlero.riseliving.ui.staff.reservations.newBooking.decorators

import android.content.Context
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.garlero.riseliving.R
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import java.util.Calendar

/**
 * Greys out and disables the days after today (nothing has happened on them yet).
 */
class FutureDayDecorator(private val context: Context) : DayViewDecorator {

    override fun shouldDecorate(day: CalendarDay): Boolean {
        // Today is read on every check, so the cut-off moves if the calendar stays open past
        // midnight. Today itself is not decorated, since it is not after itself.
        val today = Calendar.getInstance()
        return day.isAfter(CalendarDay.from(today))
    }

    override fun decorate(view: DayViewFacade) {
        view.addSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.cement_gray)))
        view.setDaysDisabled(true)
    }
}
