/*
 * Connects the search criteria sheet to PackageHomeFragment, and every callback reads or writes
 * state kept on that fragment: isSearchApply, the search fragment, the three picker fragments and
 * the per-tab search flags. Reset and clear-all empty the pickers and checkboxes, publish
 * isSearchApply as false through packageFilterViewModel and refresh the filter. Search works out
 * the flag again, sets the filter icon and the flag for the current tab, clears that page's
 * selection and refreshes. The created-by, resident and unit callbacks create their picker only
 * when it is missing, attach a listener and show it as a child dialog.
 */
package com.garlero.riseliving.ui.staff.packagesList

import com.garlero.riseliving.R
import com.garlero.riseliving.ui.staff.searchFilter.CreatedByFragment
import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaFragment
import timber.log.Timber

internal class SearchCriteriaListener(private val homeFragment: PackageHomeFragment) :
    SearchCriteriaFragment.SearchFragmentListener {

    override fun onViewCreated() {

    }

    override fun isSearchApply(): Boolean {
        return homeFragment.isSearchApply
    }

    /**
     * Runs the same steps as onClearAll, except that the checkboxes are reset before the pickers
     * are cleared instead of after.
     */
    override fun oClicknReset() {
        homeFragment.searchFragment.resetCheckBoxList()
        homeFragment.createdByFragment?.clearList()
        homeFragment.residentByFragment?.clearList()
        homeFragment.propertyUnitByFragment?.clearList()
        homeFragment.isSearchApply = false
        // postValue hands the value to the main thread later, so observers may receive false after
        // this method has returned.
        homeFragment.packageFilterViewModel.mutableIsSearchApply.postValue(homeFragment.isSearchApply)
        homeFragment.updateSearchFilter(false, false)
    }

    override fun onClearAll() {
        homeFragment.createdByFragment?.clearList()
        homeFragment.residentByFragment?.clearList()
        homeFragment.propertyUnitByFragment?.clearList()
        homeFragment.searchFragment.resetCheckBoxList()
        homeFragment.isSearchApply = false
        homeFragment.packageFilterViewModel.mutableIsSearchApply.postValue(homeFragment.isSearchApply)
        homeFragment.updateSearchFilter(false, false)
    }

    override fun onClickCreatedBy() {
        // The picker is kept between openings, so its earlier selection survives; it is created
        // only on first use or after onDismissFragment has set it to null.
        if (homeFragment.createdByFragment == null) homeFragment.createdByFragment =
            CreatedByFragment()
        homeFragment.createdByFragment?.setListener(CreatedByListener(homeFragment))
        homeFragment.createdByFragment?.apply {
            // Showing it only when it is not already visible keeps the same dialog from being
            // added twice.
            if (homeFragment.isFragmentNotShowing(this)) {
                this.show(
                    homeFragment.childFragmentManager,
                    "search_criteria_search"
                )
            }
        }
    }

    override fun onClickAssignedTo() {

    }

    override fun onClickSearch() {
        try {
            // isSearchActive decides whether any criterion is set, and its result drives both the
            // icon and the per-tab flags below.
            homeFragment.isSearchApply = homeFragment.isSearchActive()
            homeFragment.packageFilterViewModel.mutableIsSearchApply.postValue(
                homeFragment.isSearchApply
            )
            if (homeFragment.isSearchApply) {
                // Page 0 counts as the not-picked-up tab and every other page as picked up;
                // searching on page 1, for example, sets isSearchForPickedUpPackage and leaves the
                // page 0 flag unchanged.
                if (homeFragment.fragmentPackageBinding?.vpPager?.currentItem == 0) {
                    homeFragment.isSearchForNotPickedUpPackage = true
                    homeFragment.changeFilterIcon(R.drawable.ic_filter_active)
                } else {
                    homeFragment.isSearchForPickedUpPackage = true
                    homeFragment.changeFilterIcon(R.drawable.ic_filter_active)
                }
            } else {
                // With no active criteria, the flags for both tabs are cleared, not only the flag
                // for the current tab.
                homeFragment.changeFilterIcon(R.drawable.ic_filter)
                homeFragment.isSearchForPickedUpPackage = false
                homeFragment.isSearchForNotPickedUpPackage = false
            }
            // Clears the current page's selected packages so the refreshed results start with
            // nothing selected.
            homeFragment.adapter?.getFragment(
                homeFragment.fragmentPackageBinding?.vpPager?.currentItem ?: 0
            )
                ?.clearPackageSelectedList()
            homeFragment.updateSearchFilter(
                isFilterCall = false,
                isSearchAction = true
            )
        } catch (e: Exception) {
            // An exception at any step is only printed, so the remaining steps are skipped and the
            // screen may be left partly updated.
            e.printStackTrace()
        }
    }

    override fun onResidentSelected() {
        val residentFragment = homeFragment.residentByFragment
        // The picker opens only when it does not exist yet or is not showing, so tapping again
        // while it is visible does nothing.
        if (residentFragment == null || homeFragment.isFragmentNotShowing(residentFragment)) {
            try {
                homeFragment.residentByFragment =
                    homeFragment.residentByFragment
                        ?: ResidentByFragment(
                            "RESIDENT_PACKAGE_SEARCH"
                        )
                // The listener is attached again on every opening together with the search
                // fragment's current unitId, so a unit changed since the last opening is passed
                // in.
                homeFragment.residentByFragment?.setListener(
                    listener = ResidentSelectListener(homeFragment),
                    unitId = homeFragment.searchFragment.unitId
                )
                homeFragment.residentByFragment?.show(
                    homeFragment.childFragmentManager,
                    "RESIDENT_FRAGMENT"
                )
            } catch (throwable: Exception) {
                throwable.printStackTrace()
                Timber.e("PackageHomeFragment - showSearchCriteriaDialog - onResidentSelected, errMessage: ${throwable.message}")
            }
        }
    }

    override fun onUnitSelected() {
        val unitFragment = homeFragment.propertyUnitByFragment
        if (unitFragment == null || homeFragment.isFragmentNotShowing(unitFragment)) {
            try {
                // Follows the same create, reuse and show pattern as onResidentSelected, except
                // that the unit picker also receives the home fragment's analyticsNames.
                homeFragment.propertyUnitByFragment =
                    homeFragment.propertyUnitByFragment
                        ?: PropertyUnitByFragment("UNIT_PACKAGE_SEARCH")
                homeFragment.propertyUnitByFragment?.setListener(
                    analyticsNames = homeFragment.analyticsNames,
                    listener = UnitSelectListener(homeFragment),
                    unitId = homeFragment.searchFragment.unitId
                )

                homeFragment.propertyUnitByFragment?.show(
                    homeFragment.childFragmentManager,
                    "PROPERTY_UNIT_FRAGMENT"
                )
            } catch (throwable: Exception) {
                throwable.printStackTrace()
                Timber.e("PackageHomeFragment - showSearchCriteriaDialog - onUnitSelected, errMessage: ${throwable.message}")
            }
        }
    }
}
