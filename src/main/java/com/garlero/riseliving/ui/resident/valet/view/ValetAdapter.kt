package com.garlero.riseliving.ui.resident.valet.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.ItemValetResidentBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.resident.valet.model.ValetItem
import com.garlero.riseliving.visible

/**
 * The resident's valet requests: each row shows who asked and when and the request's message; the
 * first row of a status group (isHeader) shows the status above it. Tapping a row runs onItemClick.
 */
class ValetAdapter(
    private val items: List<ValetItem>,
    private val onItemClick: (ValetItem) -> Unit
) : RecyclerView.Adapter<ValetAdapter.ValetViewHolder>() {

    class ValetViewHolder(val binding: ItemValetResidentBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ValetViewHolder =
        ValetViewHolder(ItemValetResidentBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ValetViewHolder, position: Int) {
        val item = items[position]
        if (item.isHeader) {
            holder.binding.tvHeader.text = item.valetStatus
            holder.binding.tvHeader.visible()
        } else {
            holder.binding.tvHeader.gone()
        }
        holder.binding.tvTitle.text = item.title
        holder.binding.tvMessage.text = item.message
        holder.binding.root.setOnClickListener { onItemClick(item) }
    }

    override fun getItemCount(): Int = items.size
}
