/*
 * Shows the marketplace filter screen, where the user picks a sort order and categories, and
 * publishes the choices to a view model scoped to the activity. When the view is created it
 * restores the sort and my-listing state from the filters already applied there, checks the
 * matching radio button and loads cached categories if none are held yet. A delayed task then
 * copies the applied list into the local working list. Apply rebuilds that list from the current
 * choices, Reset clears both local and shared state, and an observer on the shared category data
 * keeps the category label current.
 */
package com.garlero.riseliving.ui.common.community.filter

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.BottomsheetMarketPlaceFilterBinding
import com.garlero.riseliving.interfaces.OnCacheLoadListener
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.models.common.community.marketplace.MarketPlaceCategoryResult
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedFilter
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedFilterPostTypeFilter
import com.garlero.riseliving.remove
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.show
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.community.filter.viewmodel.MarketPlaceFilterViewModel
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack

class MarketPlaceFilterFragment : BaseFragment() {

    private lateinit var binding: BottomsheetMarketPlaceFilterBinding
    /**
     * Holds the display text of the chosen sort option, not a code, because it is matched against
     * string resources; empty means no sort is chosen.
     */
    private var sortByFilter = ""
    /**
     * When true, Apply adds a MY_LISTING_TYPE_FILTER entry; only the restore loop sets it and only
     * Reset clears it.
     */
    private var isMyListing = false
    /**
     * Scoped to the activity, so the applied filters and category selection outlive this fragment
     * and are shared with other fragments of the same activity.
     */
    private val marketPlaceFilterViewModel by activityViewModels<MarketPlaceFilterViewModel>()
    /**
     * Local working copy: filled from the view model by initFilterData, rebuilt on Apply and
     * cleared on Reset.
     */
    private var marketPlaceFilterList = arrayListOf<NewsFeedFilter>()
    /**
     * Runs on the main looper so the delayed task can touch views; onDestroyView cancels the
     * pending task.
     */
    private val initFilterHandler = Handler(Looper.getMainLooper())
    private val initFilterRunnable = Runnable { initFilterData() }

    companion object {
        fun newInstance(args: Bundle): MarketPlaceFilterFragment {
            val fragment = MarketPlaceFilterFragment().apply {
                arguments = args
            }
            return fragment
        }

        const val TAG = "MarketPlaceFilterBottomSheet"
    }

    /**
     * Appends a NewsFeedFilter only when name is non-empty; id goes into postFilter and isChecked
     * into isFilterVisible, and the defaults sort descending by _id.
     */
    private fun getMarketPlaceFilterItem(
        id: String,
        name: String,
        sortType: String = "desc",
        sortField: String = "_id",
        filterType: String = "",
        isChecked: Boolean = false
    ) {

        if (name.isNotEmpty()) {
            marketPlaceFilterList.add(
                NewsFeedFilter(
                    filterType = filterType,
                    filterName = name,
                    sortOrder = sortType,
                    sortField = sortField,
                    postFilter = id,
                    isFilterVisible = isChecked
                )
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = BottomsheetMarketPlaceFilterBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // The screen-view event is picked by role and is sent on every resume, not just once.
        if (dataManager.isResident) {
            sendFirebaseAnalyticsScreenView(analyticsNames.residentCommunityMarketplaceFilterScreen)
        } else {
            sendFirebaseAnalyticsScreenView(analyticsNames.staffCommunityMarketplaceFilterScreen)
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Cleared first so a re-created view does not keep stale values; for example, an applied
        // list holding one SORT_TYPE_FILTER and one MY_LISTING_TYPE_FILTER entry gives
        // sortByFilter the sort entry's filterName and sets isMyListing, while other types are
        // ignored.
        sortByFilter = ""
        isMyListing = false
        marketPlaceFilterViewModel.marketPlaceFilterList.forEach { marketPlaceFilter ->
            when (marketPlaceFilter.filterType) {
                "SORT_TYPE_FILTER" -> {
                    sortByFilter = marketPlaceFilter.filterName
                }
                "MY_LISTING_TYPE_FILTER" -> {
                    isMyListing = true
                }
            }
        }

        // Copies the applied filters into the local list after 200 ms.
        initFilterHandler.postDelayed(initFilterRunnable, 200)

        // Must follow the restore loop: it fills in the new-to-old label only when nothing was
        // restored, so a fresh screen shows that as the default.
        setDefaultSortTypeFilter()

        // Reloads from cache only when the shared list is null or empty, so categories already
        // checked in the view model are kept.
        if (marketPlaceFilterViewModel.categoryFilterData.value.isNullOrEmpty()) {
            getCategoryFilter()
        }

        // Brings the radio buttons and the sort label in line with sortByFilter, which covers a
        // sort restored from the view model.
        setSortTypeFilter()

        binding.clickListener = View.OnClickListener { v ->
            when (v.id) {
                R.id.ivBack, R.id.tvBack -> {
                    requireActivity().onBackPressed()
                }
                R.id.tvApply -> {
                    // Rebuilt from scratch so choices the user dropped are not carried over; the
                    // my-listing entry goes in before the sort entry.
                    marketPlaceFilterList.clear()
                    if (isMyListing) {
                        getMarketPlaceFilterItem("1", "MY_LISTING_TYPE_FILTER", filterType = "MY_LISTING_TYPE_FILTER")
                    }
                    if (sortByFilter.isNotEmpty()) {
                        // The chosen sort goes with the entry (the list sends its order and field).
                        val ascending = sortByFilter == getString(R.string.common_old_to_new_sorting) ||
                            sortByFilter == getString(R.string.marketplace_price_low_to_high_symbol)
                        val byPrice = sortByFilter == getString(R.string.marketplace_price_low_to_high_symbol) ||
                            sortByFilter == getString(R.string.marketplace_price_high_to_low_symbol)
                        // Worked cases: price low-to-high gives asc on price, price high-to-low
                        // gives desc on price, old-to-new gives asc on _id, and new-to-old or any
                        // other label gives desc on _id.
                        getMarketPlaceFilterItem(
                            "1",
                            sortByFilter,
                            sortType = if (ascending) "asc" else "desc",
                            sortField = if (byPrice) "price" else "_id",
                            filterType = "SORT_TYPE_FILTER"
                        )
                    }
                    marketPlaceFilterViewModel.updateQuotesFilter(marketPlaceFilterList)
                    requireActivity().onBackPressed()
                }
                R.id.iconTv8, R.id.tvCategoryValue -> {
                    // The category screen goes on the host's back stack (the app has no navigation graph).
                    val bundle = Bundle()
                    // Both flags are passed as false to the category screen through its arguments.
                    bundle.putBoolean("isDefaultToolbarVisible", false)
                    bundle.putBoolean("isVisibleBottomTabs", false)
                    HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, CategoryTypeFragment.newInstance(bundle))
                }
                R.id.iconTv9 -> {
                    // Expands or collapses the sort options and flips the arrow icon to match.
                    if (binding.llSortBy.isVisible) {
                        binding.llSortBy.remove()
                        binding.ivArrowSortBy.setImageResource(R.drawable.ic_arrow_down_grey)

                    } else {
                        binding.llSortBy.show()
                        binding.ivArrowSortBy.setImageResource(R.drawable.ic_arrow_up_grey)
                    }
                }
                R.id.tvReset -> {
                    // Unlike the radio buttons, which wait for Apply, Reset publishes an empty
                    // filter list at once and clears the category selection in the view model.
                    marketPlaceFilterList.clear()
                    marketPlaceFilterViewModel.updateQuotesFilter(marketPlaceFilterList)
                    marketPlaceFilterViewModel.getEmptySelectedCategory()
                    isMyListing = false
                    sortByFilter = ""
                    binding.rbNewToOld.isChecked = false
                    binding.rbOldToNew.isChecked = false
                    binding.rbLowToHigh.isChecked = false
                    binding.rbHighToLow.isChecked = false
                    binding.llSelectedFilter.removeAllViews()
                    binding.llSortBy.remove()
                    // With both the applied list and the checked categories now empty, this sets
                    // the default category label.
                    selectedCheckBox()
                }
                R.id.rbHighToLow -> {
                    // Each sort button unchecks the other three by hand and records its label
                    // through getSortTypeFilter, which updates only the text, not the radios.
                    binding.rbHighToLow.isChecked = true
                    binding.rbLowToHigh.isChecked = false
                    binding.rbNewToOld.isChecked = false
                    binding.rbOldToNew.isChecked = false
                    getSortTypeFilter(
                        requireContext().resources.getString(R.string.marketplace_price_high_to_low_symbol)
                    )
                }
                R.id.rbLowToHigh -> {
                    binding.rbHighToLow.isChecked = false
                    binding.rbLowToHigh.isChecked = true
                    binding.rbNewToOld.isChecked = false
                    binding.rbOldToNew.isChecked = false
                    getSortTypeFilter(
                        requireContext().resources.getString(R.string.marketplace_price_low_to_high_symbol)
                    )
                }
                R.id.rbNewToOld -> {
                    binding.rbHighToLow.isChecked = false
                    binding.rbLowToHigh.isChecked = false
                    binding.rbNewToOld.isChecked = true
                    binding.rbOldToNew.isChecked = false
                    getSortTypeFilter(
                        requireContext().resources.getString(R.string.common_new_to_old_sorting)
                    )
                }
                R.id.rbOldToNew -> {
                    binding.rbHighToLow.isChecked = false
                    binding.rbLowToHigh.isChecked = false
                    binding.rbNewToOld.isChecked = false
                    binding.rbOldToNew.isChecked = true
                    getSortTypeFilter(
                        requireContext().resources.getString(R.string.common_old_to_new_sorting)
                    )
                }
            }
        }
        // The second parameter is the id of the checked button; its text becomes sortByFilter, so
        // button texts must equal the sort string resources for setSortTypeFilter to match them.
        binding.rgSortBy.setOnCheckedChangeListener { radioGroup, isChecked ->
            val item: RadioButton = radioGroup.findViewById(isChecked)
            sortByFilter = if (item.isChecked) {
                item.text.toString()
            } else {
                ""
            }
            setSortTypeFilter()
        }

        // Label rules: no category checked gives the default text, some but not all give the names
        // joined by dropping the list brackets (for example [A, B] becomes A, B), and all checked
        // or an empty list give the all text.
        marketPlaceFilterViewModel.categoryFilterData.observe(viewLifecycleOwner) {
            if (it.isNullOrEmpty().not()) {
                val selectedItems = it.filter { item -> item.isChecked }.toList()
                if (selectedItems.isEmpty()) {
                    binding.tvCategoryValue.text =
                        context?.resources?.getString(R.string.common_default)
                } else if (selectedItems.size in 1..<it.size) {
                    binding.tvCategoryValue.text =
                        selectedItems.map { item -> item.filterName }.toString().replace("[", "")
                            .replace("]", "")
                } else {
                    binding.tvCategoryValue.text = context?.resources?.getString(R.string.common_all)
                }
            } else {
                binding.tvCategoryValue.text = context?.resources?.getString(R.string.common_all)
            }
            binding.executePendingBindings()
        }
    }

    override fun onDestroyView() {
        // Cancels the pending delayed task so it cannot reach the binding after the view is gone.
        initFilterHandler.removeCallbacks(initFilterRunnable)
        super.onDestroyView()
    }

    // Loads the cached marketplace categories and publishes them as unchecked category filters
    private fun getCategoryFilter() {
        // Each cached result becomes an unchecked category filter built from its name and id; the
        // list is published even when the cache returns nothing.
        dbHelper.getDataList(object : OnCacheLoadListener<MarketPlaceCategoryResult> {
            override fun onResponse(response: List<MarketPlaceCategoryResult>) {
                val categoryFilterData: ArrayList<NewsFeedFilterPostTypeFilter> = arrayListOf()
                response.forEach { result ->
                    categoryFilterData.add(
                        NewsFeedFilterPostTypeFilter(
                            result.name, result.id, false
                        )
                    )
                }
                marketPlaceFilterViewModel.updateCategoryTypeFilter(categoryFilterData)
            }
        })
    }

    private fun initFilterData() {
        // Copies only when filters have been applied; otherwise the local list is left as it is.
        if (marketPlaceFilterViewModel.marketPlaceFilterList.isEmpty().not()) {
            marketPlaceFilterList.clear()
            marketPlaceFilterList.addAll(marketPlaceFilterViewModel.marketPlaceFilterList)
        }
        selectedCheckBox()
    }

    @SuppressLint("SetTextI18n")
    private fun selectedCheckBox() {
        // The label falls back to the default only when no filter is applied and no category is
        // checked, so a category label set by the observer is kept.
        if (marketPlaceFilterViewModel.marketPlaceFilterList.isEmpty() &&
            marketPlaceFilterViewModel.categoryFilterData.value?.none { it.isChecked } != false
        ) {
            // requireContext throws if the fragment is detached, so this relies on the delayed
            // task being cancelled in onDestroyView.
            binding.tvCategoryValue.text = requireContext().resources.getString(R.string.common_default)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setSortTypeFilter() {
        context?.let {
            // Matched against resource strings, so an empty or unknown label falls to else, which
            // unchecks every option; the label is then hidden when the text is empty.
            when (sortByFilter) {
                it.resources.getString(R.string.common_new_to_old_sorting) -> binding.rbNewToOld.isChecked = true
                it.resources.getString(R.string.common_old_to_new_sorting) -> binding.rbOldToNew.isChecked = true
                it.resources.getString(R.string.marketplace_price_low_to_high_symbol) -> binding.rbLowToHigh.isChecked = true
                it.resources.getString(R.string.marketplace_price_high_to_low_symbol) -> binding.rbHighToLow.isChecked = true
                else -> {
                    binding.rbNewToOld.isChecked = false
                    binding.rbOldToNew.isChecked = false
                    binding.rbLowToHigh.isChecked = false
                    binding.rbHighToLow.isChecked = false
                }
            }
            binding.tvSortByValue.text = sortByFilter
            binding.tvSortByValue.setVisible(sortByFilter.isNotEmpty())
        }
    }

    /**
     * Stores the label and shows it, but leaves the radio buttons for the caller to set.
     */
    private fun getSortTypeFilter(value: String) {
        sortByFilter = value
        binding.tvSortByValue.text = sortByFilter
        binding.tvSortByValue.setVisible(sortByFilter.isNotEmpty())
    }

    private fun setDefaultSortTypeFilter() {
        if (sortByFilter.isEmpty()) {
            // If the fragment has no context, sortByFilter stays empty and nothing is checked.
            sortByFilter = context?.resources?.getString(R.string.common_new_to_old_sorting) ?: ""
            setSortTypeFilter()
        }
    }
}
