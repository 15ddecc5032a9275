/*
 * Replaces both the fragment's chip list and the view model's filter list with a newly delivered
 * set of filters, then reapplies filtering on the fragment.
 */
package com.garlero.riseliving.ui.common.community.newsfeed

import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedFilter

class FilterListObserver(private val fragment: NewsFeedListFragment) :
    Function1<ArrayList<NewsFeedFilter>, Unit> {

    override fun invoke(filters: ArrayList<NewsFeedFilter>) {

        fragment.filterList.clear()
        fragment.newsFeedFilterViewModel.newsFeedFilterList.clear()

        // An active search term keeps its chip first, ahead of the new filters.
        if (fragment.searchString.isNotEmpty()) {
            fragment.filterList.add(fragment.searchItem)
        }

        fragment.filterList.addAll(filters)
        fragment.newsFeedFilterViewModel.newsFeedFilterList.addAll(filters)
        fragment.applyFilter()
    }
}
