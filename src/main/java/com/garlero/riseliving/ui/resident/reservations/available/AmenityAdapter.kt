/*
 * Shows a list of AvailableReservationsItem rows in a RecyclerView, using three layouts: a loading
 * row, a search-result row and a plain amenity row. getItemViewType picks the layout from each
 * item's showLoading and isSearchItem flags. onCreateViewHolder inflates the matching binding, and
 * onBindViewHolder casts the holder back using the same type. The adapter hands itself to both
 * amenity holders as their OnAssetsReloadListener, and row clicks send the holder's current
 * position to clickListener.
 */
package com.garlero.riseliving.ui.resident.reservations.available

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.ItemAmenityListBinding
import com.garlero.riseliving.databinding.ItemProgressLoaderBinding
import com.garlero.riseliving.databinding.ListItemAmenitySearchBinding
import com.garlero.riseliving.interfaces.OnAssetsReloadListener
import com.garlero.riseliving.models.resident.common.AvailableReservationsItem
import com.garlero.riseliving.ui.base.adapters.BaseListAdapter
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import timber.log.Timber

/**
 * dataList is read again on every count, type and bind call, so each of these reflects the list
 * the property holds at that moment.
 */
class AmenityAdapter(var dataList: List<AvailableReservationsItem>, var clickListener: OnRecyclerItemClickListener
)
    : BaseListAdapter() {
    companion object {
        const val viewTypeAmenityList = 1
        const val viewTypeAmenitySearchList = 2
        const val viewTypeLoader = 3
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * showLoading wins over isSearchItem, so an item with both flags set still shows the loader.
     */
    override fun getItemViewType(position: Int): Int {
        var viewType = viewTypeLoader
        try {
            if (!dataList[position].showLoading) {
                viewType = if (dataList[position].isSearchItem)
                    viewTypeAmenitySearchList
                else
                    viewTypeAmenityList
            }
        } catch (e: Exception) {
            Timber.e("AmenityAdapter - getItemViewType - errMessage: ${e.message}")
        }
        return viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val item = dataList[position]

        // The casts below rely on onCreateViewHolder having built a holder for the same type; a
        // value matching no branch binds nothing.
        when(getItemViewType(position)) {
            viewTypeAmenitySearchList -> {
                (holder as SearchViewHolder).bind(item)
                holder.itemView.setOnClickListener{
                    // The position is read when the click happens, not when the row is bound, so
                    // it follows later moves; it can be RecyclerView.NO_POSITION if the row has
                    // been removed.
                    clickListener.onItemClick(holder.absoluteAdapterPosition)
                }
            }
            viewTypeAmenityList -> {
                (holder as ViewHolder).bind(item)
                holder.itemView.setOnClickListener {
                    clickListener.onItemClick(holder.absoluteAdapterPosition)
                }
            }
            viewTypeLoader -> {
                (holder as ViewHolderLoaderItem).bind()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The else branch covers viewTypeLoader and any unrecognised type, so such rows fall back
        // to the progress layout.
        val viewHolder = when(viewType) {
            viewTypeAmenitySearchList -> {
                val binding = ListItemAmenitySearchBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent, false
                )
                SearchViewHolder(binding, assetsReloadListener = this)
            }
            viewTypeAmenityList -> {
                val binding = ItemAmenityListBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent, false
                )
                ViewHolder(binding, assetsReloadListener = this)
            }
            else -> {
                val binding = ItemProgressLoaderBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent, false
                )
                ViewHolderLoaderItem(binding)
            }
        }
        return viewHolder
    }

    class SearchViewHolder(
        val listItemAmenitySearchBinding: ListItemAmenitySearchBinding,
        val assetsReloadListener: OnAssetsReloadListener
    ) : RecyclerView.ViewHolder(listItemAmenitySearchBinding.root) {
        fun bind(amenityItem: AvailableReservationsItem) {
            listItemAmenitySearchBinding.apply {
                onAssetsReloadListener = assetsReloadListener
                this.amenityItem = amenityItem
                // Forcing pending bindings here applies the new item right away, so a recycled row
                // does not briefly show the previous item.
                executePendingBindings()
            }
        }
    }

    class ViewHolder(
        val listItemAmenityBinding: ItemAmenityListBinding,
        val assetsReloadListener: OnAssetsReloadListener
    ) : RecyclerView.ViewHolder(listItemAmenityBinding.root) {
        fun bind(amenityItem: AvailableReservationsItem) {
            listItemAmenityBinding.apply {
                this.amenityItem = amenityItem
                onAssetsReloadListener = assetsReloadListener
                executePendingBindings()
            }
        }
    }

    class ViewHolderLoaderItem(
        val binding: ItemProgressLoaderBinding,
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * The loader row carries no item data; it only sets isLoader.
         */
        fun bind() {
            binding.apply {
                isLoader = true
                executePendingBindings()
            }
        }
    }
}
