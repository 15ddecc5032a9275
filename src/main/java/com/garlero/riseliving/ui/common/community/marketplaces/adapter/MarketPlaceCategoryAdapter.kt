/*
 * Shows marketplace categories in a RecyclerView: each row inflates ItemMarketPlaceCategoryBinding
 * and binds one MarketPlaceCategoryResult through data binding, and a tap reports the row's
 * adapter position to the OnItemClickListener. The adapter never calls notify itself, so a caller
 * that replaces marketPlaceCategoryList must notify it for rows to refresh.
 */
package com.garlero.riseliving.ui.common.community.marketplaces.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.ItemMarketPlaceCategoryBinding
import com.garlero.riseliving.interfaces.OnItemClickListener
import com.garlero.riseliving.models.common.community.marketplace.MarketPlaceCategoryResult

class MarketPlaceCategoryAdapter(
    val context: Context,
    var marketPlaceCategoryList: List<MarketPlaceCategoryResult>,
    val clickListener: OnItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            ItemMarketPlaceCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun getItemCount(): Int {
        return marketPlaceCategoryList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = marketPlaceCategoryList[position]
        (holder as ViewHolder).bind(item)

        // bindingAdapterPosition is read when the tap happens rather than captured from position,
        // so the listener gets the row's current index after moves; it may be
        // RecyclerView.NO_POSITION while the row is being removed.
        holder.itemView.setOnClickListener { clickListener.onClick((holder).bindingAdapterPosition) }
    }

    class ViewHolder(
        val binding: ItemMarketPlaceCategoryBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: MarketPlaceCategoryResult) {
            binding.marketPlaceCategoryItem = item
            // Applying bindings immediately keeps a recycled row from showing its previous
            // category until the next frame.
            binding.executePendingBindings()
        }
    }
}
