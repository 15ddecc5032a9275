package com.garlero.riseliving.ui.base.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.utils.BaseUtil

/**
 * A list of doors of one access integration: each row shows the door's name and an Open action
 * that is enabled while the door can be opened; opening offline needs the integration's leave.
 * The first row of a list nudges once to show that a door opens from its row, while the
 * integration still asks for that demo.
 */
abstract class BaseDoorAdapter<T>(
    private val context: Context,
    private val items: ArrayList<T>
) : RecyclerView.Adapter<BaseDoorAdapter.DoorViewHolder>() {

    class DoorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvDoorName: TextView = itemView.findViewById(R.id.tvDoorName)
        val tvOpenDoor: TextView = itemView.findViewById(R.id.tvOpenDoor)
    }

    abstract fun getDoorName(position: Int): String?

    abstract fun enableDoor(position: Int): Boolean?

    abstract fun doorOpen(position: Int)

    abstract fun canDisplaySwipeEffectDemo(): Boolean

    abstract fun canSwipeUnlockInOfflineMode(): Boolean

    abstract fun swipeDemoShown()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DoorViewHolder =
        DoorViewHolder(LayoutInflater.from(context).inflate(R.layout.item_door_access, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: DoorViewHolder, position: Int) {
        holder.tvDoorName.text = getDoorName(position)
        holder.tvOpenDoor.isEnabled = enableDoor(position) == true
        holder.tvOpenDoor.setOnClickListener {
            val adapterPosition = holder.bindingAdapterPosition
            if (adapterPosition == RecyclerView.NO_POSITION || enableDoor(adapterPosition) != true) return@setOnClickListener
            if (BaseUtil.checkConnection(context) || canSwipeUnlockInOfflineMode()) {
                doorOpen(adapterPosition)
            }
        }
        if (position == 0 && canDisplaySwipeEffectDemo()) {
            holder.itemView.post {
                holder.itemView.animate().translationX(-holder.itemView.width / 4f).withEndAction {
                    holder.itemView.animate().translationX(0f)
                }
            }
            swipeDemoShown()
        }
    }
}
