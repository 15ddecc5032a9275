/*
 * Binds each post-type filter to a row. Tapping a row flips that item's isChecked in place,
 * updates its checkbox, rebinds the row and pushes the whole list to the view model.
 */
package com.garlero.riseliving.ui.common.community.filter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.ViewPostTypeBinding
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedFilterPostTypeFilter
import com.garlero.riseliving.ui.common.community.filter.viewmodel.NewsFeedFilterViewModel

class PostTypeRVAdapter(val list: ArrayList<NewsFeedFilterPostTypeFilter>, val viewModel: NewsFeedFilterViewModel) :
    RecyclerView.Adapter<PostTypeRVAdapter.PostTypeRVHolder>() {

    inner class PostTypeRVHolder(val binding: ViewPostTypeBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(adapPos: Int, postTypeFilter: NewsFeedFilterPostTypeFilter) {
            binding.postType = postTypeFilter
            binding.clPostCheck.setOnClickListener {
                binding.postType?.let {
                    // Flips the flag on the shared list item itself, so the change is visible to
                    // anyone holding that list.
                    it.isChecked = !it.isChecked
                    binding.cbPostCheck.isChecked = it.isChecked
                }
                notifyItemChanged(adapPos)
                // Sends every item, not only the tapped one: with three types and only the second
                // checked, tapping the first sends a list where the first and second are checked.
                viewModel.updatePostTypeFilter(list)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PostTypeRVHolder {
        val binding = ViewPostTypeBinding.inflate(LayoutInflater.from(parent.context))
        return PostTypeRVHolder(binding)
    }

    override fun onBindViewHolder(holder: PostTypeRVHolder, position: Int) {
        val dto = list[position]
        holder.bind(position, dto)
    }

    /**
     * Row count follows the list size, so an empty list shows no rows.
     */
    override fun getItemCount(): Int {
        return list.size
    }
}
