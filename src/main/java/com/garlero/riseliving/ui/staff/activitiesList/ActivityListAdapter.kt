/*
 * Shows a fixed list of activity items as rows built from item_activity, filling in the creator's
 * name and avatar, the title, a formatted date, an expandable description, an unread count and a
 * colored type label. The adapter passes itself to ViewUtil.loadAvatarImage as the reload
 * listener, so a successful reload redraws every row. Taps on the row or on the description both
 * send the holder's current adapter position to the optional click listener.
 */
package com.garlero.riseliving.ui.staff.activitiesList

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.inflate
import com.garlero.riseliving.invisible
import com.garlero.riseliving.textColor
import com.garlero.riseliving.visible
import com.garlero.riseliving.interfaces.OnAssetsReloadListener
import com.garlero.riseliving.interfaces.OnItemClickListener
import com.garlero.riseliving.models.staff.activity.ActivityItem
import com.garlero.riseliving.utils.CircularImageView
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.views.NonScrollingTextView

class ActivityListAdapter(
  val context: Context,
  val data: List<ActivityItem>,
  val itemClickListener: OnItemClickListener?
) : RecyclerView.Adapter<ActivityListAdapter.ViewHolder>(), OnAssetsReloadListener {

  override fun getItemCount(): Int {
    return data.size
  }

  /**
   * A false result is ignored. A true result rebinds all rows, not only the row whose avatar
   * reloaded.
   */
  override fun onSuccessListener(success: Boolean) {
    if (success) this.notifyDataSetChanged()
  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    val item = data[position]
    holder.tvUserName?.text = item.createdBy?.userDisplayName.toString()
    holder.ivAvatar?.let { ViewUtil.loadAvatarImage(item.createdBy?.profileImg, item.createdBy?.symbolName.toString(), it, context, holder.progressBarAvatar,null, false,0,0, true,this) }
    holder.tvTitle?.text = item.title
    holder.tvDate?.text = TimeUtil.getDateFromLists(item.created)
    holder.tvDescription?.let {
      // Empty content uses gone, so the description takes no space in the row.
      if (item.content.isNotEmpty()) {
        it.visible()
        it.displayExpandableText(item.content)
      } else {
        it.gone()
      }
    }
    // Both listeners read adapterPosition when the tap happens rather than capturing position, so
    // the reported index stays current after rows move. It can be RecyclerView.NO_POSITION (-1)
    // while a row is being removed.
    holder.tvDescription?.setOnClickListener {
      if (itemClickListener != null) {
        itemClickListener.onClick(holder.adapterPosition)
      }
    }
    holder.itemView.setOnClickListener {
      if (itemClickListener != null) {
        itemClickListener.onClick(holder.adapterPosition)
      }
    }
    holder.tvAmount?.let {
      // Invisible rather than gone keeps the count's slot, so a count of 0 leaves a blank space
      // instead of shifting the row's layout.
      if (item.countUnreadNotifications > 0) {
        it.text = item.countUnreadNotifications.toString()
        it.visible()
      } else {
        it.invisible()
      }
    }
    holder.tvStatus?.let {
      // 1 = normal activity, 2 = incident
      when (item.type) {
        1 -> {
          it.text = context.resources.getString(R.string.common_normal)
          it.textColor(android.R.color.holo_green_dark)
        }
        2 -> {
          it.text = context.resources.getString(R.string.activity_incident)
          it.textColor(android.R.color.holo_red_dark)
        }
      }
    }
  }

  /**
   * Safe casts mean a missing id or a different view class gives null, and the bind code then
   * skips that view through its ?. calls.
   */
  class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val tvUserName = view.findViewById(R.id.tvUserName) as? TextView
    val tvDate = view.findViewById(R.id.tvDate) as? TextView
    val tvDescription = view.findViewById(R.id.tvDescription) as? NonScrollingTextView
    val tvStatus = view.findViewById(R.id.tvStatus) as? TextView
    val ivAvatar = view.findViewById(R.id.ivAvatar) as? CircularImageView
    val tvAmount = view.findViewById(R.id.tvAmount) as? TextView
    val tvTitle = view.findViewById(R.id.tvTitle) as? TextView
    val progressBarAvatar = view.findViewById(R.id.progressBarAvatar) as? ProgressBar
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    return ViewHolder(parent.inflate(R.layout.item_activity, false))
  }

}
