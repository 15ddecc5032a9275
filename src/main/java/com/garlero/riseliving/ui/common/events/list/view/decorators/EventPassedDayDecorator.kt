/*
 * Greys out and disables calendar days that lie before this time yesterday, so they cannot be
 * selected; MaterialCalendarView calls shouldDecorate for each day and decorate for the matches.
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

class EventPassedDayDecorator(private val context: Context) : DayViewDecorator {

    override fun shouldDecorate(day: CalendarDay): Boolean {
        val passedDay = Calendar.getInstance()
        // Stepping back one day moves the cutoff to the same clock time yesterday, e.g. 10:00 on
        // the 15th gives 10:00 on the 14th; a day is decorated when its calendar falls before that
        // point.
        passedDay.add(Calendar.DAY_OF_YEAR, -1)
        return passedDay.after(day.calendar)
    }

    override fun decorate(view: DayViewFacade) {
        view.addSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.textLightGrey)))
        view.setDaysDisabled(true)
    }
}
