package com.garlero.riseliving.ui.common.community.filter.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedFilter
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedFilterPostTypeFilter

/**
 * The marketplace list's filter, shared by the list, the filter screen and the category screen of
 * the activity: the filters applied (marketPlaceFilterList; mutableMarketPlaceFilter tells the list
 * of a new set) and the categories with their ticks (categoryFilterData).
 */
class MarketPlaceFilterViewModel : ViewModel() {

    val mutableMarketPlaceFilter = MutableLiveData<List<NewsFeedFilter>>()
    val marketPlaceFilterList = ArrayList<NewsFeedFilter>()
    val categoryFilterData = MutableLiveData<ArrayList<NewsFeedFilterPostTypeFilter>>()

    val categoryFilterDataList: ArrayList<NewsFeedFilterPostTypeFilter>?
        get() = categoryFilterData.value

    fun updateCategoryTypeFilter(list: ArrayList<NewsFeedFilterPostTypeFilter>) {
        categoryFilterData.value = list
    }

    /**
     * Applies the filter screen's set (my listings, sort) together with a chip for each ticked
     * category; the list observes it.
     */
    fun updateQuotesFilter(filterList: List<NewsFeedFilter>) {
        val applied = ArrayList(filterList)
        categoryFilterData.value.orEmpty().filter { it.isChecked }.forEach {
            applied.add(
                NewsFeedFilter(
                    filterType = CATEGORY_TYPE_FILTER,
                    filterName = it.filterName,
                    postFilter = it.filterValue,
                    isFilterVisible = true,
                )
            )
        }
        mutableMarketPlaceFilter.value = applied
    }

    /** Unticks every category. */
    fun getEmptySelectedCategory() {
        categoryFilterData.value?.let { list ->
            list.forEach { it.isChecked = false }
            categoryFilterData.value = list
        }
    }

    /**
     * Before the filter screen opens: the categories are ticked as the applied filters have them,
     * so ticks left without Apply are dropped.
     */
    fun updateCategoryTypeList() {
        categoryFilterData.value?.let { list ->
            val applied = marketPlaceFilterList.filter { it.filterType == CATEGORY_TYPE_FILTER }.map { it.postFilter }
            list.forEach { it.isChecked = it.filterValue in applied }
            categoryFilterData.value = list
        }
    }

    companion object {
        const val CATEGORY_TYPE_FILTER = "CATEGORY_TYPE_FILTER"
    }
}
