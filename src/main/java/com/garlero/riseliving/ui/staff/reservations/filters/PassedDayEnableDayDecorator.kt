/*
 * Greys out calendar days from yesterday backwards: shouldDecorate compares each day with the
 * current moment minus one day, and decorate tints every matching day with inactiveTabTextColor.
 */
package com.garlero.riseliving.ui.staff.reservations.filters

import android.content.Context
import android.text.style.ForegroundColorSpan

import androidx.core.content.ContextCompat

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.garlero.riseliving.R

import java.util.Calendar

class PassedDayEnableDayDecorator : DayViewDecorator {
    val context: Context

    constructor(context: Context) {
        this.context = context
    }

    override fun shouldDecorate(day: CalendarDay): Boolean {
        var date = Calendar.getInstance()
        date.add(Calendar.DAY_OF_YEAR, -1);
        // At 14:00 today the cut-off is 14:00 yesterday, which is after yesterday's calendar value
        // but before today's, so today stays untinted.
        return date.after(day.calendar)
    }

    override fun decorate(view: DayViewFacade) {
        view.addSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    context,
                    R.color.inactiveTabTextColor
                )
            )
        )
    }
}
