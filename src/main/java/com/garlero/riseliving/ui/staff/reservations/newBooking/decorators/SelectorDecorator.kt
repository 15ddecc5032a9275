package com.garlero.riseliving.ui.staff.reservations.newBooking.decorators

import android.content.Context
import android.graphics.drawable.ColorDrawable
import androidx.core.content.ContextCompat
import com.garlero.riseliving.R
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade

/**
 * The look of a selected day in the date-range calendars (CalendarMultiDayController): every day
 * gets the accent colour as its selection background; calendarType names the calendar's use
 * ("PACKAGE", "OTHER"), which all draw alike.
 */
class SelectorDecorator(private val context: Context, private val calendarType: String) : DayViewDecorator {

    override fun shouldDecorate(day: CalendarDay): Boolean = true

    override fun decorate(view: DayViewFacade) {
        view.setSelectionDrawable(ColorDrawable(ContextCompat.getColor(context, R.color.colorAccent)))
    }
}
