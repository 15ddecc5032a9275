/*
 * Shows reservation statuses as a checkbox list and reports a tapped row's position and idList to
 * the click listener. The owner then calls updateItem to store the new selection on the model and
 * redraw that row.
 */
package com.garlero.riseliving.ui.staff.reservations.filters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.databinding.StatusFilterListItemBinding
import com.garlero.riseliving.models.common.reservations.ReservationStatusModel

import java.util.ArrayList

class StatusFilterAdapter(
    var dataList: ArrayList<ReservationStatusModel>,
    var clickListener: OnStatusFilterListItemClickListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class ViewHolder(val listItemStatusBinding: StatusFilterListItemBinding) :
        RecyclerView.ViewHolder(listItemStatusBinding.root) {

        fun bind(statusModel: ReservationStatusModel) {
            listItemStatusBinding.statusModel = statusModel
            listItemStatusBinding.executePendingBindings()
            // The checkbox is set from isSelected after the pending bindings run, so each rebind
            // shows the model's current flag.
            listItemStatusBinding.cbSelect.isChecked = statusModel.isSelected
        }
    }


    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = dataList[position]

        (holder as ViewHolder).bind(model)
        // The position is read at tap time through bindingAdapterPosition; a row whose idList is
        // null ignores taps.
        holder.itemView.setOnClickListener {
            model.idList?.let {idList ->
                this.clickListener.onItemClick(holder.bindingAdapterPosition, idList)
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            StatusFilterListItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    /**
     * Mutates the shared model in place; position must lie within dataList.
     */
    fun updateItem(position: Int, isSelected: Boolean) {
        val model = dataList[position]
        model.isSelected = isSelected
        dataList[position] = model
        this.notifyItemChanged(position)
    }
}
