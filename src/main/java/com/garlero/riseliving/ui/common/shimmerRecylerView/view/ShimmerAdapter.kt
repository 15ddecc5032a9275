/*
 * Fills a RecyclerView with placeholder rows, each inflated from ItemShimmerLayoutBinding and
 * styled from one ShimmerData entry. Callers pass entries to updateParams, which replaces the
 * whole list and redraws every row. getItemCount follows the size of that list. On bind, a row's
 * layout and shimmer settings are applied only while its layout is still -1; later binds of the
 * same view only restart the shimmer. Both paths then show the mask. Clicks on a row's root view
 * go to the optional listener with the row's adapter position.
 */
package com.garlero.riseliving.ui.common.shimmerRecylerView.view

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.Shimmer
import com.garlero.riseliving.databinding.ItemShimmerLayoutBinding
import com.garlero.riseliving.ui.common.shimmerRecylerView.interfaces.ShimmerItemOnClickListener
import com.garlero.riseliving.ui.common.shimmerRecylerView.model.ShimmerData

@SuppressLint("NotifyDataSetChanged")
class ShimmerAdapter(
    @LayoutRes private val userLayout: Int,
    private val onItemClickListener: ShimmerItemOnClickListener? = null,
    shimmerList: Boolean = false
) : RecyclerView.Adapter<ShimmerAdapter.ShimmerViewHolder>() {

     class ShimmerViewHolder(val binding: ItemShimmerLayoutBinding) : RecyclerView.ViewHolder(binding.root)

     private val shimmerList = mutableListOf<ShimmerData>()

    @Suppress("KotlinConstantConditions")
    override fun onBindViewHolder(holder: ShimmerViewHolder, position: Int) {
        val shimmerData: ShimmerData = shimmerList[position]
        val shimmerMainLayout = holder.binding.itemShimmerMain

//        First bind of this view: the layout is not set yet, so configure it and its shimmer

        if (shimmerMainLayout.layout == -1) {
            shimmerMainLayout.layout = userLayout
            // If the entry carries a ready Shimmer, it is used as is; otherwise one is built from
            // the entry's colour, alpha and dropoff fields.
            shimmerData?.shimmer?.let { sData ->
                shimmerMainLayout.shimmer = sData
            } ?: run {
                val shimmer = Shimmer.ColorHighlightBuilder().apply {
                    setBaseColor(shimmerData.baseColor)
                    setBaseAlpha(shimmerData.baseAlpha)
                    setHighlightColor(shimmerData.highlightColor)
                    setHighlightAlpha(shimmerData.highlightAlpha)
                    setDropoff(shimmerData.dropOff)
                }.build()

                shimmerMainLayout.shimmer = shimmer
            }
            shimmerMainLayout.radius = shimmerData.radius
            shimmerMainLayout.drawable = shimmerData.drawable
            shimmerMainLayout.shimmerEnable = shimmerData.shimmerEnable
            shimmerMainLayout.defaultChildVisible = shimmerData.defaultChildVisible
        } else {
            // A reused view keeps the settings from its first bind, so only the animation restarts
            // here, and the current entry's fields are not applied.
            shimmerMainLayout.startShimmer()
        }
        shimmerMainLayout.showShimmerMask()
    }

    override fun getItemCount(): Int = shimmerList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShimmerViewHolder {
        val binding = ItemShimmerLayoutBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        val viewHolder = ShimmerViewHolder(binding)
        // The click listener is set once per holder, and the position is read at click time so it
        // matches the row's current place. NO_POSITION is ignored.
        viewHolder.binding.root.setOnClickListener {
            viewHolder.adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let(::onItemClicked)
        }
        return viewHolder
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list show
     * only after another call. An empty list removes every row.
     */
    fun updateParams(shimmerList: List<ShimmerData>) {
        this.shimmerList.clear()
        this.shimmerList.addAll(shimmerList)
        notifyDataSetChanged()
    }
    /**
     * Does nothing when no listener was given.
     */
    private fun onItemClicked(position: Int) {
        onItemClickListener?.onItemClicked(position)
    }
}
