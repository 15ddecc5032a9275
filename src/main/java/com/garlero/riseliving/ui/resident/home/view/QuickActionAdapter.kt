/*
 * Shows the list last given to setItems as a grid of data-bound tiles; before the first call the
 * grid is empty.
 */
package com.garlero.riseliving.ui.resident.home.view

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.ListItemQuickActionBinding
import com.garlero.riseliving.models.common.ServiceCategoryData

/**
 * The feature tiles of the resident home, one per feature the property has; a tap hands the
 * feature to onFeatureClick.
 */
@SuppressLint("NotifyDataSetChanged")
class QuickActionAdapter(
    private val onFeatureClick: (ServiceCategoryData) -> Unit
) : RecyclerView.Adapter<QuickActionAdapter.ViewHolder>() {

    private var features: List<ServiceCategoryData> = emptyList()

    class ViewHolder(val binding: ListItemQuickActionBinding) : RecyclerView.ViewHolder(binding.root)

    fun setItems(features: List<ServiceCategoryData>) {
        // The caller's list is kept, not copied, and every row is redrawn, since no per-item
        // change is worked out.
        this.features = features
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = features.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ListItemQuickActionBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val feature = features[position]
        holder.binding.quickActionItem = feature
        holder.binding.executePendingBindings()
        // The listener captures this bind's feature; rebinding the holder replaces it.
        holder.binding.root.setOnClickListener { onFeatureClick(feature) }
    }
}
