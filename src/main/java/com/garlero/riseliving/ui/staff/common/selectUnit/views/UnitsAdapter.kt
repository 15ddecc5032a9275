/*
 * Feeds a fixed list of unit models to a RecyclerView and inflates one resident-item binding per
 * row. Each row shows the unit number as its title and the model's selection flag. When a click
 * callback is supplied, taps are passed on as the row's current adapter position, which the caller
 * can use as an index into the same list.
 */
package com.garlero.riseliving.ui.staff.common.selectUnit.views

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.databinding.ItemResidentBinding
import com.garlero.riseliving.models.staff.UnitModel

class UnitsAdapter(val data: List<UnitModel>, val clickListener: ((index: Int) -> Unit)? = null)
    : androidx.recyclerview.widget.RecyclerView.Adapter<UnitsAdapter.ViewHolder>() {
    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItem(data[position], clickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemResidentBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return UnitsAdapter.ViewHolder(binding)
    }

    class ViewHolder(val binding: ItemResidentBinding) : androidx.recyclerview.widget.RecyclerView.ViewHolder(binding.root) {
        fun bindItem(item: UnitModel, function: ((index: Int) -> Unit)?) {
            binding.apply {
                title = item.unitNumber
                isSelected = item.isSelected
                function?.let {
                    // The position is read when the tap happens, not at bind time, so it matches
                    // the row's place in the list at that moment.
                    binding.root.setOnClickListener { function(adapterPosition) }                }
                // Applies the title and selection values right away, so a reused row shows this
                // item's values and not the previous item's.
                executePendingBindings()
            }
        }
    }
}
