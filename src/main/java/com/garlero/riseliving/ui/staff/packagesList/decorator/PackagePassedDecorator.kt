/*
 * Colors past calendar days in the primary text color and keeps them selectable; the calendar view
 * asks shouldDecorate about each day and applies decorate to the days that match.
 */
package com.garlero.riseliving.ui.staff.packagesList.decorator

import android.content.Context
import android.text.style.ForegroundColorSpan

import androidx.core.content.ContextCompat

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.garlero.riseliving.R

import java.util.Calendar

class PackagePassedDecorator(val context: Context) : DayViewDecorator {

    override fun decorate(view: DayViewFacade) {
        view.addSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(context, R.color.textColorPrimary)
            )
        )
        // Passing false leaves the matched days enabled, so they can still be selected.
        view.setDaysDisabled(false)
    }

    override fun shouldDecorate(day: CalendarDay): Boolean {
        val disabled = Calendar.getInstance()
        disabled.add(Calendar.DAY_OF_YEAR, 0)
        // True when the current time is later than the day's calendar instant, so earlier dates
        // match.
        val disabledCalendar = disabled.after(day.calendar)
        return disabledCalendar
    }
}
