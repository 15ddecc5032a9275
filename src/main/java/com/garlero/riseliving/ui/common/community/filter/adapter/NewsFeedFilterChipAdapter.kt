/*
 * Binds each NewsFeedFilter to a chip that shows its name. The close icon shows only when
 * isFilterVisible is true. A tap on it sends the chip's position to the listener, which does the
 * removal itself. The adapter reads filterList directly, so the owner must change that list and
 * notify the adapter.
 */
package com.garlero.riseliving.ui.common.community.filter.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.ItemNewsfeedFilterBinding
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedFilter
import com.garlero.riseliving.setVisible

/** The applied filters of a community list as chips; a closable chip's close icon removes it. */
class NewsFeedFilterChipAdapter(
    val context: Context,
    val filterList: ArrayList<NewsFeedFilter>,
    val listener: NewsFeedFilterAdapterListener
) : RecyclerView.Adapter<NewsFeedFilterChipAdapter.ViewHolder>() {

    interface NewsFeedFilterAdapterListener {
        fun deleteFilter(position: Int)
    }

    override fun getItemCount(): Int = filterList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemNewsfeedFilterBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val filter = filterList[position]
        holder.binding.tvFilterName.text = filter.filterName
        holder.binding.ivClose.setVisible(filter.isFilterVisible)
        // The position is read at tap time, so it reflects chips removed earlier. During a removal
        // animation it may be NO_POSITION.
        holder.binding.ivClose.setOnClickListener { listener.deleteFilter(holder.absoluteAdapterPosition) }
    }

    class ViewHolder(val binding: ItemNewsfeedFilterBinding) : RecyclerView.ViewHolder(binding.root)
}
