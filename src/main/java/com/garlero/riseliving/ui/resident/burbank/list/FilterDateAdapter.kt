package com.garlero.riseliving.ui.resident.burbank.list

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.inflate

import java.util.ArrayList

class FilterDateAdapter(
    val data: ArrayList<FilterItem>,
    val context: Context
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
        holder.tvName?.text = item.value
        // The background follows isSelected, so changing the highlight needs the flag updated and
        // the item rebound.
        if (item.isSelected) {
            holder.tvName?.background =
                ContextCompat.getDrawable(context, R.drawable.button_filter_day_selected)
        } else {
            holder.tvName?.background =
                ContextCompat.getDrawable(context, R.drawable.button_filter_day)
        }
        // Each item takes an equal share of the list width
        holder.itemView.layoutParams.width = mRecyclerView.width / data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_filter_fit_health_club, false))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView? = itemView.findViewById<View>(R.id.tvName) as? TextView
        val layout: ConstraintLayout? = itemView.findViewById<View>(R.id.layout) as? ConstraintLayout
    }

}
