/*
 * Shows the seven weekdays in one grid row and keeps a set of checked days. A tap toggles the day
 * in that set, copies the set into the VisitInfo given to initWeekly, and redraws the grid.
 * setDayInWeek replaces the set from outside without writing to VisitInfo. It redraws only once
 * initWeekly has stored the grid.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.uiControllers

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.TextView
import com.garlero.riseliving.models.common.VisitInfo
import java.text.DateFormatSymbols
import java.util.Calendar

/** The days of the week of a weekly visit in a grid: a tap checks or unchecks a day in the visit's days. */
class WeeklyPickerController(val context: Context) {

    private var grid: GridView? = null
    /**
     * The sorted set holds Calendar day numbers (SUNDAY is 1, SATURDAY is 7) without duplicates,
     * so the list written to visitInfo.days is always in ascending order.
     */
    private val checked = sortedSetOf<Int>()

    fun initWeekly(gridView: GridView, visitInfo: VisitInfo) {
        grid = gridView
        // These names are indexed by Calendar day constants, not by grid position, which is why
        // names[day] is used below.
        val names = DateFormatSymbols.getInstance().shortWeekdays
        gridView.numColumns = 7
        gridView.adapter = object : BaseAdapter() {
            override fun getCount() = 7
            override fun getItem(position: Int) = Calendar.SUNDAY + position
            override fun getItemId(position: Int) = position.toLong()
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val day = Calendar.SUNDAY + position
                return TextView(context).apply {
                    text = names[day]
                    gravity = Gravity.CENTER
                    setPadding(0, 16, 0, 16)
                    isSelected = day in checked
                    setBackgroundColor(if (day in checked) 0xFFB0C4DE.toInt() else 0)
                    setOnClickListener {
                        // remove returns false when the day was absent, so a single line toggles
                        // it. With {2, 4} checked, tapping day 2 leaves {4}; tapping it again
                        // gives {2, 4}.
                        if (!checked.remove(day)) checked.add(day)
                        // A new list is made so visitInfo does not share the live set.
                        visitInfo.days = ArrayList(checked)
                        notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * Duplicate days in the input collapse into one entry in the set.
     */
    fun setDayInWeek(days: List<Int>) {
        checked.clear()
        checked.addAll(days)
        (grid?.adapter as? BaseAdapter)?.notifyDataSetChanged()
    }

    fun clearDaysInWeek() {
        setDayInWeek(emptyList())
    }

    fun clearGridView(gridView: GridView) {
        gridView.adapter = null
    }
}
