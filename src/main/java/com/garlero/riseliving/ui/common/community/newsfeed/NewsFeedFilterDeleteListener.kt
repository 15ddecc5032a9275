/*
 * Removes the filter chip at a given position and clears the search term if that chip was the
 * search filter. It then reapplies filtering, syncs the view model's filter list and unchecks
 * post-type options with the same name.
 */
package com.garlero.riseliving.ui.common.community.newsfeed

import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedFilter
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedFilterPostTypeFilter
import com.garlero.riseliving.ui.common.community.filter.adapter.NewsFeedFilterChipAdapter

class NewsFeedFilterDeleteListener(private val fragment: NewsFeedListFragment) :
    NewsFeedFilterChipAdapter.NewsFeedFilterAdapterListener {

    override fun deleteFilter(position: Int) {
        // Positions outside the chip list are ignored.
        if (position in 0 until fragment.filterList.size) {
            if ((fragment.filterList[position] as NewsFeedFilter).filterType == "SEARCH_FILTER") {
                fragment.searchString = ""
            }
            val removedElement = fragment.filterList.removeAt(position) as NewsFeedFilter

            // applyFilter runs while the view model list is empty; that list is refilled from the
            // remaining chips only afterward.
            fragment.newsFeedFilterViewModel.newsFeedFilterList.clear()
            fragment.applyFilter()
            fragment.newsFeedFilterViewModel.newsFeedFilterList.addAll(fragment.filterList)

            fragment.newsFeedFilterViewModel.postFilterDataList
                ?.filter { (it as NewsFeedFilterPostTypeFilter).filterName == removedElement.filterName }
                ?.forEach { (it as NewsFeedFilterPostTypeFilter).isChecked = false }
        }
    }
}
