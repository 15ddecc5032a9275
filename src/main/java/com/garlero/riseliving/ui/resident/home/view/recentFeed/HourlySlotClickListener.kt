/*
 * Handles taps on hourly slot rows by editing the start and end positions held on
 * HourlySlotAdapter, where this code treats 500 as the value for an unset end. Taps on reserved
 * slots or on positions outside adapter.data are ignored. After the range changes, a range that
 * covers a reserved slot is reported to updateTimeSlot as empty and is cleared on screen 100 ms
 * later. Otherwise the new start and end go to updateTimeSlot.
 */
package com.garlero.riseliving.ui.resident.home.view.recentFeed

import android.os.Handler
import android.os.Looper
import android.view.View
import com.garlero.riseliving.ui.common.reservation.newHourlyAmenity.view.HourlySlotAdapter

class HourlySlotClickListener(private val position: Int, private val adapter: HourlySlotAdapter, private val holder: HourlySlotAdapter.ViewHolder) : View.OnClickListener {
    override fun onClick(view: View) {
        // The position is read from the holder when the click happens, and only slots whose
        // isReserved is exactly false can be selected.
        if (holder.absoluteAdapterPosition >= 0 && holder.absoluteAdapterPosition < adapter.data.size && adapter.data[holder.absoluteAdapterPosition].isReserved == false) {
            // A first tap with nothing selected sets only the start.
            if (adapter.startTimePosition == 500 && adapter.endTimePosition == 500) {
                adapter.startTimePosition = holder.absoluteAdapterPosition
            } else if (adapter.endTimePosition != 500 && holder.absoluteAdapterPosition == adapter.startTimePosition) {
                adapter.startTimePosition = holder.absoluteAdapterPosition
                adapter.endTimePosition = 500
            } else if (adapter.startTimePosition != 500 && holder.absoluteAdapterPosition == adapter.endTimePosition) {
                adapter.startTimePosition = holder.absoluteAdapterPosition
                adapter.endTimePosition = 500
            } else if (adapter.endTimePosition == 500 && holder.absoluteAdapterPosition == adapter.startTimePosition) {
                adapter.startTimePosition = 500
            } else if (holder.absoluteAdapterPosition < adapter.startTimePosition) {
                adapter.endTimePosition = adapter.startTimePosition
                adapter.startTimePosition = holder.absoluteAdapterPosition
            } else {
                adapter.endTimePosition = holder.absoluteAdapterPosition
            }

            // A range containing an already reserved slot is not allowed
            var shouldClearSelection = false
            // The check runs only when both ends are set and in order. For example, with start 2,
            // end 5 and slot 4 reserved, the selection is cleared.
            if (adapter.startTimePosition != 500 && adapter.endTimePosition != 500 && adapter.startTimePosition <= adapter.endTimePosition) {
                for (pos in adapter.startTimePosition..adapter.endTimePosition) {
                    if (adapter.data[pos].isReserved == true) {
                        shouldClearSelection = true
                        break
                    }
                }
            }
            // Redrawing first lets the rejected range show briefly before the delayed reset below.
            adapter.notifyDataSetChanged()
            if (shouldClearSelection) {
                Handler(Looper.getMainLooper()).postDelayed({
                    adapter.startTimePosition = 500
                    adapter.endTimePosition = 500
                    adapter.notifyDataSetChanged()
                }, 100)
                // The adapter is told that the selection is empty right away, while the visible
                // reset happens 100 ms later.
                adapter.updateTimeSlot(500, 500)
            } else {
                adapter.updateTimeSlot(adapter.startTimePosition, adapter.endTimePosition)
            }
        }
    }
}
