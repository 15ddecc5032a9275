package com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ListItemSlotAmenityBinding
import com.garlero.riseliving.models.common.reservations.SlotDetail
import com.garlero.riseliving.utils.TimeUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The slots of the chosen day, each from its start to its end (property time). A reserved slot is
 * greyed and takes no tap; a tap on a free one goes to onSlotSelected.
 */
class SlotAmenityAdapter(
    val data: ArrayList<SlotDetail>,
    private val onSlotSelected: (SlotDetail) -> Unit,
) : RecyclerView.Adapter<SlotAmenityAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ListItemSlotAmenityBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val slot = data[position]
        holder.binding.tvSlotTime.text = slotTime(slot)
        holder.binding.tvSlotTime.setTextColor(
            ContextCompat.getColor(
                holder.binding.root.context,
                if (slot.isReserved == true) R.color.inactiveTabTextColor else R.color.activeTabTextColor
            )
        )
        holder.binding.root.setOnClickListener {
            if (slot.isReserved == false) onSlotSelected(slot)
        }
    }

    class ViewHolder(val binding: ListItemSlotAmenityBinding) : RecyclerView.ViewHolder(binding.root)

    companion object {
        /** "hh:mm a - hh:mm a": the slot's start and its end (timeTo is its last minute). */
        fun slotTime(slot: SlotDetail): String {
            val format = SimpleDateFormat("hh:mm a", Locale.US).apply { timeZone = TimeUtil.getPropertyTimeZone() }
            val from = TimeUtil.getDateFromServerType(slot.timeFrom) ?: return ""
            val to = TimeUtil.getDateFromServerType(slot.timeTo) ?: return ""
            return "${format.format(from)} - ${format.format(Date(to.time + 60_000))}"
        }
    }
}
