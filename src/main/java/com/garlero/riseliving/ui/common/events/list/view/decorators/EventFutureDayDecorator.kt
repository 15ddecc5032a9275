/*
 * Decorates calendar days that lie after the current moment; MaterialCalendarView calls
 * shouldDecorate for each day, and matching days get the secondary text colour and stay
 * selectable.
 */
package com.garlero.riseliving.ui.common.events.list.view.decorators

import android.content.Context
import android.text.style.ForegroundColorSpan

import androidx.core.content.ContextCompat

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.garlero.riseliving.R

import java.util.Calendar

class EventFutureDayDecorator(private val context: Context) : DayViewDecorator {

    override fun shouldDecorate(day: CalendarDay): Boolean {
        val tomorrow = Calendar.getInstance()
        // Adding zero days leaves the instance at the current date and time, so the comparison is
        // against now, not tomorrow.
        tomorrow.add(Calendar.DAY_OF_YEAR, 0)
        return tomorrow.before(day.calendar)
    }

    override fun decorate(view: DayViewFacade) {
        view.addSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.textColorSecondary)))
        view.setDaysDisabled(false)
    }
}
