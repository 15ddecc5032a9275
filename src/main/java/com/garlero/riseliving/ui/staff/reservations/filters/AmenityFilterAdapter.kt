/*
 * Binds each amenity row's name and check box from dataList. updateItem is how a row's check
 * changes: it writes the flag into dataList and rebinds only that row.
 */
package com.garlero.riseliving.ui.staff.reservations.filters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.AmenityFilterListItemBinding
import com.garlero.riseliving.models.staff.reservations.staffbookinglist.FilterAmenityItem

/** The amenities of the staff reservation filter, each with whether it is chosen; a tap reports the row and its id. */
class AmenityFilterAdapter(
    var dataList: ArrayList<FilterAmenityItem>,
    var clickListener: OnFilterListItemClickListener,
) : RecyclerView.Adapter<AmenityFilterAdapter.ViewHolder>() {

    class ViewHolder(val binding: AmenityFilterListItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount(): Int = dataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(AmenityFilterListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dataList[position]
        holder.binding.tvName.text = item.name
        holder.binding.cbSelect.isChecked = item.selected
        holder.itemView.setOnClickListener {
            // bindingAdapterPosition is read at click time, so the reported position stays right
            // after rows move. Rows without an id ignore taps.
            item.id?.let { clickListener.onItemClick(holder.bindingAdapterPosition, it) }
        }
    }

    /**
     * position must lie within dataList, or the lookup throws.
     */
    fun updateItem(position: Int, isSelected: Boolean) {
        dataList[position].selected = isSelected
        notifyItemChanged(position)
    }
}
