/*
 * Lists marketplace posts, held as NewsFeedItem entries, in a RecyclerView, with a progress loader
 * row for any item flagged showLoading. getItemViewType picks the row kind, onCreateViewHolder
 * inflates the matching binding, and onBindViewHolder derives the type again to cast and bind the
 * holder. Post rows get the adapter itself as their OnAssetsReloadListener. Their bind chooses
 * between a pending label and the price from the property's approval setting, the item's PM
 * approval status and whether the signed-in user owns the post.
 */
package com.garlero.riseliving.ui.common.community.marketplaces.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.ItemMarketplaceListBinding
import com.garlero.riseliving.databinding.ItemProgressLoaderBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.interfaces.OnAssetsReloadListener
import com.garlero.riseliving.interfaces.OnItemClickListener
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.adapters.BaseListAdapter
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.visible
import timber.log.Timber

class MarketPlaceListAdapter(
    val context: Context,
    var marketPlaceList: List<NewsFeedItem>,
    val dataManager: DataManager,
    val clickListener: OnItemClickListener
) : BaseListAdapter() {

    /**
     * Any view type other than this one is inflated as a loader row in onCreateViewHolder.
     */
    private val viewTypeNewsFeedList = 1
    val viewTypeLoader = 2

    override fun getItemCount(): Int {
        return marketPlaceList.size
    }

    override fun getItemViewType(position: Int): Int {
        // Any exception, such as a position past the end of the list, is logged and the row is
        // treated as a loader.
        return try {
            if (marketPlaceList[position].showLoading) {
                viewTypeLoader
            } else {
                viewTypeNewsFeedList
            }
        } catch (e: Exception) {
            Timber.e("MarketPlaceListAdapter - getItemViewType - errMessage: ${e.message}")
            viewTypeLoader
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == viewTypeNewsFeedList) {
            ViewHolder(
                ItemMarketplaceListBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                assetsReloadListener = this
            )
        } else {
            ViewHolderLoaderItem(
                ItemProgressLoaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The list is indexed before getItemViewType runs, so a bad position throws here instead
        // of reaching the loader fallback.
        val item = marketPlaceList[position]
        val viewType = getItemViewType(position)

        if (viewType == viewTypeNewsFeedList) {
            (holder as ViewHolder).bind(item, dataManager)
            // The position is read at tap time, so the listener gets the current index even after
            // items shift.
            holder.itemView.setOnClickListener { clickListener.onClick(holder.bindingAdapterPosition) }

        } else if (viewType == viewTypeLoader) {
            (holder as ViewHolderLoaderItem).bind()
        }
    }

    class ViewHolder(
        val binding: ItemMarketplaceListBinding,
        private val assetsReloadListener: OnAssetsReloadListener
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: NewsFeedItem, dataManager: DataManager) {
            binding.apply {
                marketPlaceItem = item
                onAssetsReloadListener = assetsReloadListener
                executePendingBindings()
            }

            // MarketPlace pending approve visibility
            item.newsFeedPropertyId?.approveNewsfeed?.let {
                if (it) {
                    // Any other status hides the pending label and shows the price, so nothing
                    // carries over from the holder's previous bind.
                    when (item.fetchPMApprovalStatus()) {
                        1 -> {
                            val userId = dataManager.getUserId()
                            val ownerId = item.postOwnerId

                            // Example: userId "42" and postOwnerId "42" give true, so the pending
                            // label shows and the price hides; differing ids, or a null or empty
                            // id on either side, show the price.
                            val canShowPending =
                                !userId.isNullOrEmpty() &&
                                    !ownerId.isNullOrEmpty() &&
                                    userId == ownerId

                            binding.tvMarketPlacePending.setVisible(canShowPending)
                            binding.tvPrice.setVisible(!canShowPending)
                        }

                        else -> {
                            binding.tvMarketPlacePending.gone()
                            binding.tvPrice.visible()
                        }
                    }
                } else {
                    binding.tvMarketPlacePending.gone()
                    binding.tvPrice.visible()
                }
            } ?: kotlin.run {
                // A missing newsFeedPropertyId or a null approveNewsfeed also resets the row to
                // show the price, clearing any pending label left from a recycled bind.
                binding.tvMarketPlacePending.gone()
                binding.tvPrice.visible()
            }
        }
    }

    class ViewHolderLoaderItem(
        val binding: ItemProgressLoaderBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind() {
            binding.apply {
                isLoader = true
                executePendingBindings()
            }
        }
    }
}
