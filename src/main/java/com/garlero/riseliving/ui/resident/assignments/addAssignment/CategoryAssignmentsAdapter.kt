package com.garlero.riseliving.ui.resident.assignments.addAssignment

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.ItemAssignmentCategoryBinding
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener

/** The assignment categories to pick one from; the picked one (isChecked) shows its check mark. */
class CategoryAssignmentsAdapter(
    private val dataList: List<CategoryAssignments>,
    private val clickListener: OnRecyclerItemClickListener,
) : RecyclerView.Adapter<CategoryAssignmentsAdapter.ViewHolder>() {

    override fun getItemCount(): Int = dataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemAssignmentCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dataList[position]
        holder.binding.tvCategoryName.text = item.name
        holder.binding.tvCategoryName.isChecked = item.isChecked
        // The position is read at click time: the bound one goes stale after the list changed.
        holder.itemView.setOnClickListener { clickListener.onItemClick(holder.adapterPosition) }
    }

    class ViewHolder(val binding: ItemAssignmentCategoryBinding) : RecyclerView.ViewHolder(binding.root)
}
