/*
 * Binds each row from the shared list and the two position fields. Header rows show their text and
 * take no taps. Other rows are grey when reserved, green when inside the picked range, and in the
 * normal colour otherwise. The fragment sets both positions back to 500 when it changes day.
 * updateTimeSlot only forwards to the fragment's callback and neither stores positions nor
 * refreshes rows.
 */
package com.garlero.riseliving.ui.common.reservation.newHourlyAmenity.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ListItemSlotAmenityBinding
import com.garlero.riseliving.models.common.reservations.SlotDetail
import com.garlero.riseliving.ui.resident.home.view.recentFeed.HourlySlotClickListener
import com.garlero.riseliving.utils.TimeUtil

/**
 * The hour slots of the chosen day (and a date header before those of the next day). A tap picks
 * the first hour, a second the last (HourlySlotClickListener); startTimePosition and
 * endTimePosition hold them, 500 when unset. onTimeSlotChanged hears each new choice.
 */
class HourlySlotAdapter(
    val data: ArrayList<SlotDetail>,
    private val onTimeSlotChanged: (Int, Int) -> Unit,
) : RecyclerView.Adapter<HourlySlotAdapter.ViewHolder>() {

    /**
     * Public so the fragment can reset them when it changes day.
     */
    var startTimePosition = 500
    var endTimePosition = 500

    /**
     * Passes the positions on unchanged; any row redraw has to come from elsewhere.
     */
    fun updateTimeSlot(startPosition: Int, endPosition: Int) {
        onTimeSlotChanged(startPosition, endPosition)
    }

    /** A position inside the chosen range (or the one chosen slot). */
    private fun isSelected(position: Int): Boolean =
        position == startTimePosition ||
            (startTimePosition != 500 && endTimePosition != 500 && position in startTimePosition..endTimePosition)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ListItemSlotAmenityBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val slot = data[position]
        val context = holder.binding.root.context
        // A header row keeps its text in timeTo. Its listener is set to null because a recycled
        // row could still hold a slot's listener.
        if (slot.isDateHeader) {
            holder.binding.tvSlotTime.text = slot.timeTo
            holder.binding.tvSlotTime.setTextColor(ContextCompat.getColor(context, R.color.activeTabTextColor))
            holder.binding.root.isSelected = false
            holder.binding.root.setOnClickListener(null)
            return
        }
        // Parses the UTC server timestamp and shows only the start as "hh:mm a".
        holder.binding.tvSlotTime.text =
            TimeUtil.convertFormatToFormatWithTimezone("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "hh:mm a", slot.timeFrom)
        holder.binding.tvSlotTime.setTextColor(
            ContextCompat.getColor(
                context,
                when {
                    // Being reserved is checked first, so a reserved slot inside a picked range
                    // stays grey while its root is still marked selected.
                    slot.isReserved == true -> R.color.inactiveTabTextColor
                    isSelected(position) -> R.color.statusGreen
                    else -> R.color.activeTabTextColor
                }
            )
        )
        holder.binding.root.isSelected = isSelected(position)
        // A new listener is made on each bind, so it always carries the row's current position and
        // holder.
        holder.binding.root.setOnClickListener(HourlySlotClickListener(position, this, holder))
    }

    class ViewHolder(val binding: ListItemSlotAmenityBinding) : RecyclerView.ViewHolder(binding.root)
}
