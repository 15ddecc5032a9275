/*
 * Selects the tapped occurrence on the event details screen, then refreshes its attendance state
 * and the date shown.
 */
package com.garlero.riseliving.ui.common.events.detail.view

import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener

//this is used to handle click events on the event occurrence list
class EventOccurrenceClickListener(private val fragment : EventDetailsFragment) : OnRecyclerItemClickListener {

    override fun onItemClick(position: Int) {
        // Out-of-range positions leave the selection unchanged. The selection is assigned before
        // the two refresh calls that follow it.
        if (position < 0 || position >= fragment.eventOccurrenceList.size) {
            return
        }
        fragment.currentSelectedOccurrence = fragment.eventOccurrenceList[position]
        fragment.checkRecurringEventAttendanceStatus()
        fragment.setEventOccurrenceDate()
    }
}
