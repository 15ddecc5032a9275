/*
 * Binds a list of SchlageDevice entries to item_door_access rows and picks the row form from flags
 * on each entry. showLoading gives a blank row with a progress bar, a nearby or online header flag
 * gives a title row, and any other entry is a door with an Open action. The adapter reads the
 * caller's list directly, so whoever adds headers or the loading row must notify the adapter. Only
 * door rows report clicks, and they report the row's position in this list rather than the device
 * itself.
 */
package com.garlero.riseliving.ui.resident.automation.schlage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.interfaces.OnItemClickListener
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.resident.automation.schlage.model.SchlageDevice
import com.garlero.riseliving.ui.resident.automation.schlage.staff.SchlageStaffNearbyDoorFragment
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.visible

/**
 * Schlage devices of a door list (resident card, or a staff tab of doorType 1 common / 2 unit
 * doors). Header rows title the nearby and online sections, a loading row shows paging; a door
 * row's Open action goes to onItemClickListener with its position.
 */
class SchlageDoorAdapter(
    private val context: Context,
    private val isStaff: Boolean,
    private val doorType: Int?,
    private val dataManager: DataManager,
    private val list: ArrayList<SchlageDevice>,
    private val fragmentManager: FragmentManager,
    private val nearbyDoorFragment: SchlageStaffNearbyDoorFragment?,
    private val onItemClickListener: OnItemClickListener,
) : RecyclerView.Adapter<SchlageDoorAdapter.SchlageDoorViewHolder>() {

    class SchlageDoorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvDoorName: TextView = itemView.findViewById(R.id.tvDoorName)
        val tvDoorStatus: TextView = itemView.findViewById(R.id.tvDoorStatus)
        val tvOpenDoor: TextView = itemView.findViewById(R.id.tvOpenDoor)
        val pbOpening: ProgressBar = itemView.findViewById(R.id.pbOpening)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SchlageDoorViewHolder =
        SchlageDoorViewHolder(LayoutInflater.from(context).inflate(R.layout.item_door_access, parent, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: SchlageDoorViewHolder, position: Int) {
        val device = list[position]
        // The status text is hidden on every row form.
        holder.tvDoorStatus.gone()
        when {
            // Checked first, so an entry that is loading and also carries a header flag shows as a
            // loading row.
            device.showLoading -> {
                // Every branch sets the name, progress bar and Open visibility, because a recycled
                // holder keeps whatever the previous row left.
                holder.tvDoorName.text = ""
                holder.pbOpening.visible()
                holder.tvOpenDoor.gone()
            }
            device.isNearbyDoorHeader || device.isOnlineSectionHeader -> {
                holder.tvDoorName.text = device.name
                holder.pbOpening.gone()
                holder.tvOpenDoor.gone()
            }
            else -> {
                holder.tvDoorName.text = device.name
                holder.pbOpening.gone()
                // Shown when isLock is true or null and hidden only when it is false; for example,
                // a device with isLock = null still gets the Open action.
                holder.tvOpenDoor.setVisible(device.isLock != false)
                holder.tvOpenDoor.setOnClickListener {
                    // Read at click time, so a row shifted by an added or removed header or
                    // loading row still sends its current position; NO_POSITION is skipped.
                    val adapterPosition = holder.bindingAdapterPosition
                    if (adapterPosition != RecyclerView.NO_POSITION) onItemClickListener.onClick(adapterPosition)
                }
            }
        }
    }
}
