/*
 * Binds each category filter entry to a row and flips that entry's isChecked flag when the row's
 * check area is tapped. The flag is changed on the list object itself, then only that row is
 * redrawn.
 */
package com.garlero.riseliving.ui.common.community.filter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.ViewPostTypeBinding
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedFilterPostTypeFilter
import com.garlero.riseliving.ui.common.community.filter.viewmodel.MarketPlaceFilterViewModel

class CategoryTypeRVAdapter(
	val list: ArrayList<NewsFeedFilterPostTypeFilter>,
	val viewModel: MarketPlaceFilterViewModel,
) : RecyclerView.Adapter<CategoryTypeRVAdapter.CategoryTypeRVHolder>() {
	override fun getItemCount(): Int {
		return list.size
	}
	
	override fun onBindViewHolder(holder: CategoryTypeRVHolder, position: Int) {
		holder.bind(position, list[position])
	}
	
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryTypeRVHolder {
		// Inflated without a parent, so the RecyclerView's layout params are not applied to the
		// row root.
		return CategoryTypeRVHolder(ViewPostTypeBinding.inflate(LayoutInflater.from(parent.context)))
	}
	
	inner class CategoryTypeRVHolder(
		val binding: ViewPostTypeBinding
	) : RecyclerView.ViewHolder(binding.root) {
		fun bind(i: Int, postTypeFilter: NewsFeedFilterPostTypeFilter) {
			binding.postType = postTypeFilter
			binding.clPostCheck.setOnClickListener {
				// A null flag counts as false, so the first tap on such an entry checks it.
				binding.postType?.isChecked = !(binding.postType?.isChecked ?: false)
				// Uses the position captured at bind time; tapping the row bound at 2 rebinds row
				// 2 with its new state.
				notifyItemChanged(i)
			}
		}
	}
}
