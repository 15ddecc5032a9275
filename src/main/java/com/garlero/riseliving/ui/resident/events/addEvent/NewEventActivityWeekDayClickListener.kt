/*
 * Flips the selected state of the tapped weekday in the activity's dayListWeek and redraws the
 * weekday adapter.
 */
package com.garlero.riseliving.ui.resident.events.addEvent

import android.view.View
import android.widget.AdapterView

class NewEventActivityWeekDayClickListener(private val activity: NewEventActivity) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Taps whose position falls outside dayListWeek are ignored, so no index exception is
        // thrown.
        if (0 <= position && position < activity.dayListWeek.size) {
            // Tapping the same day twice returns it to its earlier state.
            activity.dayListWeek[position].state = !activity.dayListWeek[position].state
            activity.weekDaysAdapter?.notifyDataSetChanged()
        }
    }
}
