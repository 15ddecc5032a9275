package com.garlero.riseliving.ui.common.doorAccess

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.resident.doorAccess.DoorBeaconItem
import com.garlero.riseliving.visible

/**
 * Rows of the door access list. A door opens with its Open action when it can be used now (in
 * range of its beacon when it needs one, and inside its allowed days and times); the row then
 * shows progress until the fragment hears back (clearData resets a failed row).
 */
class DoorAccessAdapter(
    private val doorList: ArrayList<DoorBeaconItem>,
    private val onOpenDoor: (DoorBeaconItem, Int) -> Unit,
) : RecyclerView.Adapter<DoorAccessAdapter.DoorAccessViewHolder>() {

    class DoorAccessViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvDoorName: TextView = itemView.findViewById(R.id.tvDoorName)
        val tvDoorStatus: TextView = itemView.findViewById(R.id.tvDoorStatus)
        val tvOpenDoor: TextView = itemView.findViewById(R.id.tvOpenDoor)
        val pbOpening: ProgressBar = itemView.findViewById(R.id.pbOpening)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DoorAccessViewHolder =
        DoorAccessViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_door_access, parent, false))

    override fun getItemCount(): Int = doorList.size

    override fun onBindViewHolder(holder: DoorAccessViewHolder, position: Int) {
        val door = doorList[position]
        val context = holder.itemView.context
        holder.tvDoorName.text = door.name
        holder.pbOpening.gone()
        val canOpen = door.isCorrespondingBeaconEnabled && door.isDoorEnabled
        holder.tvOpenDoor.isEnabled = canOpen
        holder.tvOpenDoor.alpha = if (canOpen) 1f else 0.4f
        when {
            !door.isDoorEnabled -> {
                holder.tvDoorStatus.visible()
                holder.tvDoorStatus.text = context.getString(R.string.access_door_not_available_now)
            }
            !door.isCorrespondingBeaconEnabled -> {
                holder.tvDoorStatus.visible()
                holder.tvDoorStatus.text = context.getString(R.string.access_door_not_in_range)
            }
            else -> holder.tvDoorStatus.gone()
        }
        holder.tvOpenDoor.setOnClickListener {
            val adapterPosition = holder.bindingAdapterPosition
            if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            holder.tvOpenDoor.isEnabled = false
            holder.pbOpening.visible()
            onOpenDoor(doorList[adapterPosition], adapterPosition)
        }
    }

    /** Puts a row back to its resting state (after an opening finished or failed). */
    fun clearData(index: Int, holder: DoorAccessViewHolder) {
        holder.pbOpening.gone()
        if (index in doorList.indices) {
            val door = doorList[index]
            holder.tvOpenDoor.isEnabled = door.isCorrespondingBeaconEnabled && door.isDoorEnabled
        }
    }
}
