/*
 * Lists the package rooms of a location sheet, one single-choice row per room, labelled with its
 * name. A row is checked when that room's selectedRoom flag is set.
 */
package com.garlero.riseliving.ui.staff.packagesList.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.models.common.property.PackageRoom

/** The package rooms of the location sheet; the picked room shows checked. */
class PackageRoomAdapter(val context: Context?, private val packageRoomList: List<PackageRoom>) :
    RecyclerView.Adapter<PackageRoomAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The root of the platform single-choice row is a CheckedTextView, which is why the
        // inflated view can be cast to it.
        val view = LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_single_choice, parent, false)
        return ViewHolder(view as CheckedTextView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val room = packageRoomList[position]
        holder.tvRoom.text = room.name
        // The check follows selectedRoom on every bind, so the adapter must be notified after the
        // flags change.
        holder.tvRoom.isChecked = room.selectedRoom
    }

    override fun getItemCount(): Int = packageRoomList.size

    class ViewHolder(val tvRoom: CheckedTextView) : RecyclerView.ViewHolder(tvRoom)
}
