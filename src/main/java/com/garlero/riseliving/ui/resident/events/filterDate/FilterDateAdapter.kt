package com.garlero.riseliving.ui.resident.events.filterDate

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.inflate

import java.util.ArrayList

/**
 * Filter chips (FilterDateItem): the work-order status row ("WORK_ORDER", chips sharing the list
 * width, a tap reported to onItemClick), and the package carriers and pickup locations
 * ("PACKAGE_CARRIER", "PACKAGE_LOCATION", chips as wide as their text; a selected carrier takes
 * its colour). The selected chip shows the selected background.
 */
class FilterDateAdapter(
    val data: ArrayList<FilterDateItem>,
    val context: Context,
    val filterType: String = "",
    val onItemClick: ((Int) -> Unit)? = null
) : RecyclerView.Adapter<FilterDateAdapter.ViewHolder>() {

    /**
     * Set in onAttachedToRecyclerView. Binding reads it, so binding before attach throws.
     */
    private lateinit var mRecyclerView: RecyclerView

    override fun getItemCount() = data.size

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mRecyclerView = recyclerView
    }

    /**
     * Widths use integer division: 1000 px over 3 items gives 333 px each, leaving 1 px unused.
     * Before layout the list width is 0, so items get 0 width.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.tvName?.text = item.title
        // The background follows isSelected, so changing the highlight needs the flag updated and
        // the item rebound.
        if (item.isSelected) {
            holder.tvName?.background =
                ContextCompat.getDrawable(context, R.drawable.button_filter_day_selected)
            holder.tvName?.backgroundTintList = item.color?.let { ColorStateList.valueOf(Color.parseColor(it)) }
        } else {
            holder.tvName?.background =
                ContextCompat.getDrawable(context, R.drawable.button_filter_day)
            holder.tvName?.backgroundTintList = null
        }
        if (filterType == "WORK_ORDER") {
            // Each item takes an equal share of the list width
            holder.itemView.layoutParams.width = mRecyclerView.width / data.size
        }
        holder.itemView.setOnClickListener {
            onItemClick?.invoke(holder.absoluteAdapterPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_filter_fit_health_club, false))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView? = itemView.findViewById<View>(R.id.tvName) as? TextView
        val layout: ConstraintLayout? = itemView.findViewById<View>(R.id.layout) as? ConstraintLayout
    }

}
