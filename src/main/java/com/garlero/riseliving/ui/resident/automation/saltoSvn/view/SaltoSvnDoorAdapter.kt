/*
 * Binds each SaltoSvnDoor of the given list to an item_door_access row that shows its name and an
 * Open action. The action is enabled according to the door's isRemoteOpenEnabled. The adapter
 * reads the caller's list directly, so any change to that list must be followed by a notify call
 * before the next bind.
 */
package com.garlero.riseliving.ui.resident.automation.saltoSvn.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.resident.automation.saltoSvn.interfaces.DoorSlideListener
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnDoor
import com.garlero.riseliving.ui.util.data.DataManager

/** The Salto SVN doors the resident may open remotely; the Open action goes to the listener. */
class SaltoSvnDoorAdapter(
    private val context: Context,
    private val dataManager: DataManager,
    private val list: ArrayList<SaltoSvnDoor>,
    private val iDoorSlideListener: DoorSlideListener,
) : RecyclerView.Adapter<SaltoSvnDoorAdapter.SaltoSvnDoorViewHolder>() {

    class SaltoSvnDoorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvDoorName: TextView = itemView.findViewById(R.id.tvDoorName)
        val tvOpenDoor: TextView = itemView.findViewById(R.id.tvOpenDoor)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SaltoSvnDoorViewHolder =
        SaltoSvnDoorViewHolder(LayoutInflater.from(context).inflate(R.layout.item_door_access, parent, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: SaltoSvnDoorViewHolder, position: Int) {
        val door = list[position]
        holder.tvDoorName.text = door.name
        // isRemoteOpenEnabled is true unless the server sends false, and a disabled view does not
        // deliver clicks, so such doors never reach the listener.
        holder.tvOpenDoor.isEnabled = door.isRemoteOpenEnabled
        holder.tvOpenDoor.setOnClickListener {
            // The holder's position is read at click time rather than taken from the bound
            // position, so a row that moved since binding still sends its current door;
            // NO_POSITION, as during a removal, is ignored.
            val adapterPosition = holder.bindingAdapterPosition
            if (adapterPosition != RecyclerView.NO_POSITION) {
                iDoorSlideListener.onDoorSlide(list[adapterPosition])
            }
        }
    }
}
