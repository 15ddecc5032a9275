package com.garlero.riseliving.ui.resident.discover.view.discoverLink

import android.content.Context
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.ItemProgressLoaderBinding
import com.garlero.riseliving.databinding.ListItemDiscoverLinkBinding
import com.garlero.riseliving.interfaces.OnAssetsReloadListener
import com.garlero.riseliving.models.resident.discover.DiscoverLinkResult
import com.garlero.riseliving.ui.base.adapters.BaseListAdapter
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.visible
import timber.log.Timber

/**
 * DiscoverLinkAdapter - To display the data of the screen
 * @property context           Context
 * @property dataList          Array of DiscoverLinkResult
 * @property clickListener     OnRecyclerItemClickListener
 */
class DiscoverLinkAdapter (
    val context: Context,
    var dataList: ArrayList<DiscoverLinkResult>,
    val clickListener: OnRecyclerItemClickListener
) : BaseListAdapter() {

    /**
     * View Types
     */
    private val viewTypeDiscoverList = 1
    private val viewTypeLoader = 2

    /**
     * onCreateViewHolder
     * @param parent   ViewGroup To inflate the item
     * @param viewType Int viewType
     * @return ViewHolder Returns ViewHolder after inflating data
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Every view type other than the discover list type, including the fallback, gets a loader
        // holder.
        return if (viewType == viewTypeDiscoverList) {
            val binding = ListItemDiscoverLinkBinding.inflate(inflater, parent, false)
            // The adapter itself is passed as the reload listener, so BaseListAdapter must
            // implement OnAssetsReloadListener.
            ViewHolder(binding, this)
        } else {
            val binding = ItemProgressLoaderBinding.inflate(inflater, parent, false)
            ViewHolderLoaderItem(binding)
        }
    }

    /**
     * onBindViewHolder - Binds each item in the ArrayList to a view
     * @param holder   RecyclerView.ViewHolder - Contains all the views on the layout.
     * @param position Int - Position of the requested item
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val discoverLinkItem: DiscoverLinkResult = dataList[position]

        val viewType = getItemViewType(position)
        when {
            viewType == viewTypeDiscoverList -> {
                (holder as ViewHolder).bind(discoverLinkItem)

                holder.itemView.setOnClickListener {
                    // FLAG_IGNORE_VIEW_SETTING makes the feedback play even when haptic feedback
                    // is turned off on this view.
                    holder.itemView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING)
                    // bindingAdapterPosition is read at click time, not captured at bind, so it
                    // follows later inserts and removals; it is NO_POSITION (-1) if the row was
                    // removed.
                    clickListener.onItemRecyclerClick(it, holder.bindingAdapterPosition)
                }
            }

            viewType == viewTypeLoader -> {
                (holder as ViewHolderLoaderItem).bind()
            }
        }
    }

    /**
     * getItemViewType - To set requests view type
     * @param position Int
     * @return Int Returns viewType
     */
    override fun getItemViewType(position: Int): Int {
        return try {
            // A placeholder item with showLoading set is a real entry in dataList, so it is
            // counted by getItemCount.
            if (dataList[position].showLoading) {
                viewTypeLoader
            } else {
                viewTypeDiscoverList
            }
        } catch (e: Exception) {
            Timber.e("DiscoverLinkAdapter - getItemViewType - errMessage: ${e.message}")
            // Any lookup failure, such as a position outside dataList, falls back to the loader
            // type, so the row shows a spinner instead of crashing.
            viewTypeLoader
        }
    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     */
    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * ViewHolder for discover link list
     * @param listItemDiscoverLinkBinding
     * @param assetsReloadListener To reload assets
     */
    class ViewHolder(
        private val listItemDiscoverLinkBinding: ListItemDiscoverLinkBinding,
        private val assetsReloadListener: OnAssetsReloadListener
    ) : RecyclerView.ViewHolder(listItemDiscoverLinkBinding.root) {

        /**
         * bind - To bind the view items of the screen
         * @param discoverLinkItem DiscoverLinkItem to bind
         */
        fun bind(discoverLinkItem: DiscoverLinkResult) {
            listItemDiscoverLinkBinding.apply {
                discoverItem = discoverLinkItem
                onAssetsReloadListener = assetsReloadListener
                // Applying the bindings right away keeps a recycled row from briefly showing the
                // previous item.
                executePendingBindings()
            }
            listItemDiscoverLinkBinding.ivArrow.visible()
        }
    }

    /**
     * ViewHolderLoader
     * @property binding
     */
    class ViewHolderLoaderItem(val binding: ItemProgressLoaderBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * bind - To bind the view items of the screen
         */
        fun bind() {
            binding.apply {
                isLoader = true
                executePendingBindings()
            }
        }
    }
}
