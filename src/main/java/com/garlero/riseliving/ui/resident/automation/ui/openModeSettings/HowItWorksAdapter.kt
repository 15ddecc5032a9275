/*
 * Shows each HowItWorksItem as one item_hid_how_it_works row with its name in tvName. Rows read
 * the data list at bind time, so later changes to it appear only after the adapter is notified.
 */
package com.garlero.riseliving.ui.resident.automation.ui.openModeSettings

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.inflate

class HowItWorksAdapter(
    val data: ArrayList<HowItWorksItem>,
    val context: Context
) : RecyclerView.Adapter<HowItWorksAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HowItWorksAdapter.ViewHolder {
        return HowItWorksAdapter.ViewHolder(
            parent.inflate(
                R.layout.item_hid_how_it_works,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: HowItWorksAdapter.ViewHolder, position: Int) {
        val item = data[position]
        holder.tvName?.text = item.name
    }

    override fun getItemCount(): Int = data.size

    class ViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The as? cast leaves tvName null when the row has no TextView with this id, and the ?. in
         * onBindViewHolder then skips setting the text instead of throwing.
         */
        val tvName: TextView? =
            itemView.findViewById<View>(R.id.tvName) as? TextView
    }
}
