/*
 * Shows UserContact entries in a RecyclerView, drawing a progress row for any entry whose
 * showLoading flag is set and a name row for the rest. The adapter reads the data list by
 * reference. A caller that changes that list in place must then send the matching notify call. The
 * name-row layout depends on whether an activity was supplied to the constructor.
 */
package com.garlero.riseliving.ui.staff.workorderAddNormal.selectResident.view

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.inflate
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.setVisibleOrInvisible
import timber.log.Timber

class ResidentsAdapter(
    var data: List<UserContact>,
    private val activity: Activity? = null,
    private val clickListener: ((position: Int) -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Distinct view-type codes: getItemViewType returns one of them, and both onCreateViewHolder
     * and onBindViewHolder branch on it.
     */
    private val viewTypeListItem = 1
    private val viewTypeLoader = 2

    override fun getItemCount(): Int = data.size

    /**
     * Decided per item: a contact with showLoading true gets the loader row, and any other contact
     * gets a name row.
     */
    override fun getItemViewType(position: Int): Int = if (data[position].showLoading) {
        viewTypeLoader
    } else {
        viewTypeListItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // With an activity the item_resident layout is inflated, without one
        // package_resident_item; any view type other than the list-item code falls through to the
        // loader layout.
        if (viewType == viewTypeListItem) {
            return ViewHolder(
                activity?.let { parent.inflate(R.layout.item_resident, false) }
                    ?: parent.inflate(R.layout.package_resident_item, false)
            )
        }

        return ViewHolderLoaderItem(parent.inflate(R.layout.item_progress_loader, false))
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]
        when (getItemViewType(position)) {
            viewTypeListItem -> (viewHolder as ViewHolder).bindItem(item = item, onItemClickedListener = clickListener)
            // Loader rows carry no per-item data, so nothing is bound to them.
            viewTypeLoader -> (viewHolder as ViewHolderLoaderItem)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The safe cast leaves the field null when the inflated layout lacks this id or uses
         * another view class, and binding then skips it.
         */
        val tvUserName: TextView? = itemView.findViewById<View>(R.id.tvUserName) as? TextView
        val ivDone: ImageView? = itemView.findViewById<View>(R.id.ivDone) as? ImageView

        fun bindItem(
            item: UserContact,
            activity: Activity? = null,
            onItemClickedListener: ((position: Int) -> Unit)? = null
        ) {
            // The text is "unit - name" when no activity is given or it is a
            // SelectResidentAtUnitActivity, and the bare display name for any other activity; a
            // null unit is printed as the text null by the string template.
            val text = if (activity != null) {
                if (activity is SelectResidentAtUnitActivity) {
                    Timber.d("ResidentsAdapter - ViewHolder - bindItem, \"${item.unit?.unitNumber} - ${item.userDisplayName}\"")
                    "${item.unit?.unitNumber} - ${item.userDisplayName}"
                } else {
                    item.userDisplayName
                }
            } else {
                "${item.unit?.unitNumber} - ${item.userDisplayName}"
            }
            tvUserName?.text = text
            ivDone?.setVisibleOrInvisible(item.isSelected)
            onItemClickedListener?.let {
                itemView.setOnClickListener {
                    // The position is read when the click happens rather than at bind time, so it
                    // follows items that have moved; it can be RecyclerView.NO_POSITION if the row
                    // is no longer bound.
                    onItemClickedListener.invoke(bindingAdapterPosition)
                }
            }
        }
    }

    class ViewHolderLoaderItem(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val pbLoader: ProgressBar? = itemView.findViewById<View>(R.id.pbLoader) as? ProgressBar
    }
}
