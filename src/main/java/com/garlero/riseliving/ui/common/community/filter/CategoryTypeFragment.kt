/*
 * Shows the category filter list held by the activity-scoped MarketPlaceFilterViewModel and lets
 * the user tick entries. The list handed to CategoryTypeRVAdapter is the view model's own
 * instance, so each tick changes the view model's data in place. When the view is torn down, that
 * same list is published again through updateCategoryTypeFilter.
 */
package com.garlero.riseliving.ui.common.community.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentCommonTypeBinding
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedFilterPostTypeFilter
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.community.filter.viewmodel.MarketPlaceFilterViewModel

class CategoryTypeFragment : BaseFragment() {
	lateinit var binding: FragmentCommonTypeBinding
	/**
	 * Scoped to the activity, so this fragment and the filter screen share one instance and one
	 * category list.
	 */
	private val viewModel: MarketPlaceFilterViewModel by activityViewModels()
	/**
	 * Stays empty when the view model has no category data, so the screen then shows no rows.
	 */
	private var categoryTypeFilterList = ArrayList<NewsFeedFilterPostTypeFilter>()
	
	companion object {
		fun newInstance(args: Bundle) = CategoryTypeFragment().apply {
			arguments = args
		}
	}
	
	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		binding = FragmentCommonTypeBinding.inflate(inflater, container, false)
		return binding.root
	}
	
	override fun onResume() {
		super.onResume()
		// Residents and staff are logged under different screen names.
		if (dataManager.isResident()) {
			sendFirebaseAnalyticsScreenView(analyticsNames.residentCategoryTypeScreen)
		} else {
			sendFirebaseAnalyticsScreenView(analyticsNames.staffCategoryTypeScreen)
		}
	}
	
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		binding.tvCommonTypeLabel.text = context?.resources?.getString(R.string.common_category)
		
		binding.ivBack.setOnClickListener { requireActivity().onBackPressed() }
		
		// The list is taken by reference, not copied, so the adapter's toggles land in the view
		// model's own entries.
		viewModel.categoryFilterData.value?.let {
			categoryTypeFilterList = it
		}
		
		binding.rvCommonType.adapter = CategoryTypeRVAdapter(
			categoryTypeFilterList,
			viewModel
		)
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// The ticks were made in place: publishing the list again lets the filter screen below
		// show the chosen categories.
		viewModel.categoryFilterData.value?.let { viewModel.updateCategoryTypeFilter(it) }
	}
}
