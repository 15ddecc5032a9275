/*
 * Feeds a RecyclerView from a mutable list of EventItem entries, showing each one as either an
 * event row or a progress-loader row depending on the item's showLoading flag. getItemViewType
 * picks the type and onCreateViewHolder inflates the matching data-binding layout.
 * onBindViewHolder then hands the item to that holder and wires taps to the click listener by
 * adapter position. The adapter itself is given to each event row as its OnAssetsReloadListener.
 */
package com.garlero.riseliving.ui.common.events.list.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.databinding.ItemProgressLoaderBinding
import com.garlero.riseliving.databinding.ListItemEventBinding
import com.garlero.riseliving.interfaces.OnAssetsReloadListener
import com.garlero.riseliving.ui.base.adapters.BaseListAdapter
import com.garlero.riseliving.ui.common.events.list.model.EventItem
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener

import java.util.ArrayList

import timber.log.Timber

class EventListAdapter(
    var context: Context?,
    var dataList: ArrayList<EventItem>,
    var clickListener: OnRecyclerItemClickListener
) : BaseListAdapter() {

    /**
     * View type codes; onCreateViewHolder treats any value other than viewTypeEventList as a
     * loader.
     */
    private val viewTypeEventList = 1
    private val viewTypeLoader = 2

    override fun getItemCount() = dataList.size

    override fun getItemViewType(position: Int): Int {
        // Any exception while reading the item, such as a position outside dataList, is logged and
        // falls back to the loader type instead of propagating.
        return try {
            if (dataList[position].showLoading) {
                viewTypeLoader
            } else {
                viewTypeEventList
            }
        } catch (e: Exception) {
            Timber.e("EventListAdapter - getItemViewType - errMessage: ${e.message}")
            viewTypeLoader
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = dataList[position]
        when (getItemViewType(position)) {
            viewTypeEventList -> {
                (holder as ViewHolder).bind(item)
                // The position is read when the tap happens, so it follows later inserts and
                // removals; it can be RecyclerView.NO_POSITION once the row is no longer in the
                // adapter.
                holder.itemView.setOnClickListener { clickListener.onItemClick(holder.absoluteAdapterPosition) }
            }
            viewTypeLoader -> (holder as ViewHolderLoaderItem).bind()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == viewTypeEventList) {
            val binding: ListItemEventBinding =
                ListItemEventBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            // The adapter is passed as the OnAssetsReloadListener that the row layout binds to.
            ViewHolder(binding, this)
        } else {
            val binding: ItemProgressLoaderBinding =
                ItemProgressLoaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            ViewHolderLoaderItem(binding)
        }
    }

    class ViewHolder(
        private val listItemEventBinding: ListItemEventBinding,
        private val assetsReloadListener: OnAssetsReloadListener
    ) : RecyclerView.ViewHolder(listItemEventBinding.root) {

        fun bind(eventItem: EventItem) {
            listItemEventBinding.run {
                this.eventItem = eventItem
                this.onAssetsReloadListener = assetsReloadListener
                executePendingBindings()
            }
        }
    }

    class ViewHolderLoaderItem(val binding: ItemProgressLoaderBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind() {
            binding.run {
                isLoader = true
                executePendingBindings()
            }
        }
    }


}
