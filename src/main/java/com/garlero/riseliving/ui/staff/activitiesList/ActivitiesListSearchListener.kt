/*
 * Handles the activity search dialog's buttons for an ActivitiesListActivity by working directly
 * on that activity's public fields. A search repeats the activity's reset-and-load-page-1 steps
 * without its connection check.
 */
package com.garlero.riseliving.ui.staff.activitiesList

import com.garlero.riseliving.ui.staff.searchFilter.CreatedByFragment

class ActivitiesListSearchListener(private val activity: ActivitiesListActivity): SearchCriteriaActivitiesFragment.SearchFragmentListener {

    override fun onClickCreatedBy() {
        // A new fragment is made only when the field is null; otherwise the same instance is shown
        // again.
        if (activity.createdByFragment == null) {
            activity.createdByFragment = CreatedByFragment()
        }

        activity.createdByFragment?.setListener(object : CreatedByFragment.Listener {
            override fun onClickDone() {
                //empty
            }
        })
        activity.createdByFragment?.show(activity.supportFragmentManager, "search_criteria_search")
    }

    override fun onClickSearch() {
        activity.scrollListener?.clearPage()
        activity.numberOfPages = 1
        activity.list.clear()
        activity.adapter?.notifyDataSetChanged()

        try {
            activity.binding.refreshLayout?.isRefreshing = true
        } catch (e: Exception) {
            // empty
        }
        // numberOfPages was just set to 1, so this requests the first page with the dialog's
        // current criteria.
        activity.mPresenter?.getList(
            activity.searchFragment.isWasShowed,
            activity.serviceCategoryId,
            activity.numberOfPages,
            activity.getSearchDate(),
            activity.compositeDisposable
        )
    }

    override fun onClearAll() {
        // Only the created-by fragment is cleared; the list is not reloaded.
        activity.createdByFragment?.clearList()
    }
}
