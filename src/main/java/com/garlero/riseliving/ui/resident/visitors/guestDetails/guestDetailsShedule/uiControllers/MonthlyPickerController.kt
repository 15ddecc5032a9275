/*
 * Shows days 1 to 31 in a 7-column grid and marks the selected day. A tap on a cell does two
 * things: it writes the day into the VisitInfo given to initCalendar, then calls setDayInMonth,
 * which stores the day and redraws the grid. Before initCalendar stores the grid, setDayInMonth
 * and clearDay only change the stored day.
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

/** The days of a month (1 to 31) in a grid: a tap makes that day the visit's day of the month. */
class MonthlyPickerController(val context: Context) {

    private var grid: GridView? = null
    /**
     * Null means no day is marked. Days are 1-based, so grid position 0 is day 1.
     */
    private var selected: Int? = null

    fun initCalendar(gridView: GridView, visitInfo: VisitInfo) {
        grid = gridView
        gridView.numColumns = 7
        gridView.adapter = object : BaseAdapter() {
            override fun getCount() = 31
            override fun getItem(position: Int) = position + 1
            override fun getItemId(position: Int) = position.toLong()
            // convertView is ignored and a new TextView is built on every call, so each redraw
            // reads the current selected day.
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val day = position + 1
                return TextView(context).apply {
                    text = day.toString()
                    gravity = Gravity.CENTER
                    setPadding(0, 16, 0, 16)
                    isSelected = day == selected
                    setBackgroundColor(if (day == selected) 0xFFB0C4DE.toInt() else 0)
                    setOnClickListener {
                        // The day is stored as text, e.g. a tap on position 14 stores "15".
                        visitInfo.dayOfMonth = day.toString()
                        setDayInMonth(day)
                    }
                }
            }
        }
    }

    fun setDayInMonth(day: Int) {
        selected = day
        (grid?.adapter as? BaseAdapter)?.notifyDataSetChanged()
    }

    fun clearDay() {
        selected = null
        (grid?.adapter as? BaseAdapter)?.notifyDataSetChanged()
    }

    /**
     * Only the adapter is removed. The stored grid and selected day stay as they were.
     */
    fun clearGridView(gridView: GridView) {
        gridView.adapter = null
    }
}
