package com.garlero.riseliving.ui.resident.profile.notificationsSettings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R

/**
 * The notification categories with a switch each. A switch changes its item's isChecked in the
 * shared list and tells the listener; saving is left to the screen.
 */
class NotificationSettingAdapter(
    private val items: ArrayList<NotificationItem>,
    private val listener: NotifyChangeListener,
) : RecyclerView.Adapter<NotificationSettingAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_notification_setting, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.tvTitle.text = item.title
        // The listener is dropped before the state is set, so binding does not count as a toggle.
        holder.switchNotification.setOnCheckedChangeListener(null)
        holder.switchNotification.isChecked = item.isChecked == true
        holder.switchNotification.setOnCheckedChangeListener { _, isChecked ->
            item.isChecked = isChecked
            listener.changedTo(isChecked)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.tvNotificationTitle)
        val switchNotification: SwitchCompat = view.findViewById(R.id.switchNotification)
    }
}
