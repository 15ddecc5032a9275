/*
 * Hosts two PackageListFragment pages in a ViewPager, index 0 for packages not picked up and 1 for
 * picked-up ones, and drives the shared state around them. Selections live in the activity-scoped
 * PackageSelectViewModel, mark requests go through PackageViewModel, and criteria flow from the
 * SearchCriteriaPackagesFragment sheet into PackageFilterViewModel. Two kinds of flag coordinate
 * the pages. isPackageListRefresh makes the next page shown reload after a change. The isSearchFor
 * pair makes each page run an applied search once, on its first showing. The bottom button's label
 * and visibility follow the page shown and the size of that page's selection.
 */
package com.garlero.riseliving.ui.staff.packagesList

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentPackageBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.packages.PackagePickedUnPickedResponse
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.packages.PackagePagerAdapter
import com.garlero.riseliving.ui.resident.packages.viewmodel.PackageSelectViewModel
import com.garlero.riseliving.ui.staff.packageDetails.PackageSignatureFragment
import com.garlero.riseliving.ui.staff.packagesScan.CreateNewPackageActivity
import com.garlero.riseliving.ui.staff.packagesList.viewmodel.PackageFilterViewModel
import com.garlero.riseliving.ui.staff.packagesList.viewmodel.PackageViewModel
import com.garlero.riseliving.ui.staff.searchFilter.CreatedByFragment
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.visible

/**
 * The staff packages home: the property's packages in two tabs, "not picked up" and "picked up"
 * (a PackageListFragment each). Staff select packages (one by one or all of the page) and mark
 * them picked up with the recipient's signature, or picked-up ones back as not picked up.
 */
class PackageHomeFragment : BaseFragment() {

    /**
     * Set only between onCreateView and onDestroyView. Every access uses a safe call, so an
     * observer or callback arriving after the view is gone leaves the screen untouched.
     */
    var fragmentPackageBinding: FragmentPackageBinding? = null
    /**
     * Built in initUi; getFragment(0) and getFragment(1) are the two pages, picked everywhere by
     * the pager's current item.
     */
    var adapter: PackagePagerAdapter? = null
    /**
     * Activity-scoped, like the selection and filter models, so this state is shared with other
     * screens of the same activity and outlives this fragment's view.
     */
    private val packageViewModel: PackageViewModel by activityViewModels()
    val selectPackageViewModel: PackageSelectViewModel by activityViewModels()
    /**
     * Marks the page not shown as stale. The next onPageSelected reloads the page it lands on and
     * clears the flag, so a change costs one deferred reload.
     */
    var isPackageListRefresh = false
    var isNeedToShowRefreshView = false

    /** The search sheet (filter icon) and its pickers; the sheet keeps the criteria between openings. */
    val searchFragment = SearchCriteriaPackagesFragment()
    var createdByFragment: CreatedByFragment? = null
    var residentByFragment: ResidentByFragment? = null
    var propertyUnitByFragment: PropertyUnitByFragment? = null
    val packageFilterViewModel: PackageFilterViewModel by activityViewModels()
    /**
     * Whether the sheet's criteria are applied. While it is false, updateSearchFilter clears the
     * per-page search flags and restores the plain filter icon.
     */
    var isSearchApply = false
    /** Which tab has been searched with the criteria applied (tab 0 not picked up, tab 1 picked up). */
    var isSearchForNotPickedUpPackage = false
    var isSearchForPickedUpPackage = false

    /**
     * The not-picked-up packages were marked picked up: the dialog tells so, the page drops them
     * and the selection is cleared (PackageHomeFragmentLambda2, branch 0).
     */
    private val packagePickedObserver = Observer<Any> { value ->
        val response = value as PackagePickedUnPickedResponse
        // Hidden first, so the progress indicator goes away on success and on error alike.
        hideProgress()
        // A messageKey means success. Otherwise the server's errorMessage, if any, is shown, and
        // the selection is kept, so the button still offers the same packages.
        if (response.messageKey != null) {
            val messageKey = response.messageKey
            if (messageKey != null) {
                // messageKey is read as a string resource id and resolved against the app's
                // resources.
                showDialogAlert(context?.resources?.getString(messageKey.toInt()), "")
            }
            // The picked-up page now holds stale data and reloads when it is next selected.
            isPackageListRefresh = true
            try {
                // Iterates a copy of the selection, removing each id from the page shown. A
                // failure there is printed, and the selection is still cleared below.
                for (packageId in ArrayList(selectPackageViewModel.selectedUnpickedPackages)) {
                    adapter?.getFragment(fragmentPackageBinding?.vpPager?.currentItem ?: 0)?.removeItem(packageId)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Cleared after the removals, so btnSignOffVisible sees an empty selection and hides
            // the button bar.
            selectPackageViewModel.selectedUnpickedPackages.clear()
            btnSignOffVisible()
            val pickedUnPickedPackageList = adapter?.getFragment(fragmentPackageBinding?.vpPager?.currentItem ?: 0)?.pickedUnPickedPackageList
            // An emptied page hides select all; a missing page or list leaves it as it is.
            if (pickedUnPickedPackageList != null && pickedUnPickedPackageList.isEmpty()) {
                fragmentPackageBinding?.llSelectAll?.gone()
            }
        } else {
            response.errorMessage?.let { showDialogAlert(it, "") }
        }
    }

    /**
     * The picked-up packages were marked not picked up (PackageHomeFragmentExternalSyntheticLambda1,
     * branch 0).
     */
    private val packageUnPickedObserver = Observer<Any> { value ->
        val response = value as PackagePickedUnPickedResponse
        // Same flow as packagePickedObserver, mirrored for the picked-up selection and the
        // picked-up button.
        hideProgress()
        if (response.messageKey != null) {
            hideProgress()
            val messageKey = response.messageKey
            if (messageKey != null) {
                showDialogAlert(context?.resources?.getString(messageKey.toInt()), "")
            }
            // The not-picked-up page is now stale and reloads when it is next selected.
            isPackageListRefresh = true
            try {
                // Iterates a copy of the picked-up selection; removal failures are printed and do
                // not stop the steps below.
                for (packageId in ArrayList(selectPackageViewModel.selectedPickedPackages)) {
                    adapter?.getFragment(fragmentPackageBinding?.vpPager?.currentItem ?: 0)?.removeItem(packageId)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Cleared before btnMarkedVisible, so that method sees zero selected and hides the
            // button.
            selectPackageViewModel.selectedPickedPackages.clear()
            btnMarkedVisible()
            // Comes out false when there is no page or no list, so select all then stays as it is.
            val isListEmpty = adapter?.getFragment(fragmentPackageBinding?.vpPager?.currentItem ?: 0)
                ?.pickedUnPickedPackageList?.isEmpty() == true
            if (isListEmpty) {
                fragmentPackageBinding?.llSelectAll?.gone()
            }
        } else {
            response.errorMessage?.let { showDialogAlert(it, "") }
        }
    }

    /**
     * The new package screen: it answers 1027 when left without submitting; otherwise a package
     * was sent and the not-picked-up list reloads (the other tab when it is shown).
     */
    private val createPackageLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode != 1027) {
            // If page 0 is shown, it reloads now and the flag stays set, so page 1 also reloads on
            // its next showing. If page 1 is shown, page 0 reloads when selected.
            isPackageListRefresh = true
            if (isNotPickedUpPackageVisible()) {
                adapter?.getFragment(0)?.loadDataAfterResetFilter()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentPackageBinding = FragmentPackageBinding.inflate(inflater, container, false)
        return fragmentPackageBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called before initUi, so the pages and the button are set up against a freshly reset
        // selection model.
        selectPackageViewModel.resetPreviousInstances()
        initUi()
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.staffPackageScanActivity)
    }

    private fun initUi() {
        // Without a context, nothing is set up, since the adapter and the tab colors need one.
        val context = context ?: return
        fragmentPackageBinding?.toolbar?.gone()
        // A package entered by hand (scan type "3"): the new package screen of the property.
        fragmentPackageBinding?.btnScanPackage?.setOnClickListener {
            val intent = Intent(context, CreateNewPackageActivity::class.java)
            intent.putExtra("property_id", dataManager.getPropertyId())
            intent.putExtra("PACKAGE_SCAN_ANALYTICS_NAME", analyticsNames.staffPackageManualScan)
            intent.putExtra("PACKAGE_SCAN_TYPE", "3")
            // Goes through the registered launcher, so its result callback decides whether lists
            // reload.
            createPackageLauncher.launch(intent)
        }
        // The button bar and select all start hidden; selection changes and
        // mutableShowHideSelectAll show them later.
        fragmentPackageBinding?.clPackageEventButton?.gone()
        fragmentPackageBinding?.llSelectAll?.gone()

        adapter = PackagePagerAdapter(childFragmentManager, context)
        // The same listener serves both pages, so whichever finishes loading refreshes the total
        // line for the page shown.
        val listener = object : PackageListFragment.Listener {
            override fun onLoadListFinish() {
                setTotalPackageCount()
            }
        }
        // Index 0 is the not-picked-up tab, index 1 the picked-up one (PackagePagerAdapter's titles).
        adapter?.addFragment(PackageListFragment.newInstance(0).apply { setListener(listener) })
        adapter?.addFragment(PackageListFragment.newInstance(1).apply { setListener(listener) })
        fragmentPackageBinding?.vpPager?.adapter = adapter
        // With only two pages, a limit of 1 keeps the neighbouring page alive while the other is
        // shown.
        fragmentPackageBinding?.vpPager?.offscreenPageLimit = 1
        fragmentPackageBinding?.tlPackageTabs?.setupWithViewPager(fragmentPackageBinding?.vpPager)
        // The first color is for unselected tabs, the second for the selected one.
        fragmentPackageBinding?.tlPackageTabs?.setTabTextColors(
            ContextCompat.getColor(context, R.color.inactiveTabTextColor),
            ContextCompat.getColor(context, R.color.activeTabTextColor)
        )
        fragmentPackageBinding?.vpPager?.addOnPageChangeListener(object : androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // The button follows the landed page's own selection: page 0 counts
                // selectedUnpickedPackages, page 1 counts selectedPickedPackages.
                if (position == 0) btnSignOffVisible() else btnMarkedVisible()
                // For example, after packages are marked picked up on page 0, moving to page 1
                // reloads it once and clears the flag; moving back does not reload again.
                if (isPackageListRefresh) {
                    isPackageListRefresh = false
                    adapter?.getFragment(position)?.loadDataAfterResetFilter()
                }
                // The tab not yet searched with the applied criteria is searched on showing.
                if (isSearchApply) {
                    // Each flag is set before searching, so swiping back and forth searches each
                    // page once per apply. updateSearchFilter clears both flags when no criteria
                    // are applied.
                    if (position == 0 && !isSearchForNotPickedUpPackage) {
                        isSearchForNotPickedUpPackage = true
                        adapter?.getFragment(position)?.searchPackagesData()
                    } else if (position == 1 && !isSearchForPickedUpPackage) {
                        isSearchForPickedUpPackage = true
                        adapter?.getFragment(position)?.searchPackagesData()
                    }
                }
                // Updated last, so the count shown is the landed page's.
                setTotalPackageCount()
            }
        })

        selectPackageViewModel.mutableButtonMarkedSignOffVisible.observe(viewLifecycleOwner) {
            // true picks the picked-up button rule; false or null picks the not-picked-up one.
            if (it == true) btnMarkedVisible() else btnSignOffVisible()
        }
        packageViewModel.mutableRefreshPackageListLiveData.observe(viewLifecycleOwner, ObserverFunctionAdapter(RefreshPackageListHandler(this)))
        packageFilterViewModel.mutableIsPackageSearchOnApply.observe(viewLifecycleOwner) {
            // A null value is passed on as false.
            ApplyPackageSearchHandler(this).invoke(it == true)
        }
        packageFilterViewModel.mutableIsPackageFilterReset.observe(viewLifecycleOwner) {
            // The tab shown reloads now, the other one when it is shown.
            isPackageListRefresh = true
            // Falls back to page 0 when there is no binding.
            adapter?.getFragment(fragmentPackageBinding?.vpPager?.currentItem ?: 0)?.loadDataAfterResetFilter()
        }
        fragmentPackageBinding?.ivFilter?.setOnClickListener { showSearchCriteriaDialog() }
        // Restores the active icon when the view is recreated with criteria still applied, since
        // isSearchApply lives on the fragment, not the view.
        changeFilterIcon(if (isSearchApply) R.drawable.ic_filter_active else R.drawable.ic_filter)

        packageViewModel.mutableShowHideSelectAll.observe(viewLifecycleOwner) {
            // A null value hides select all, like false.
            fragmentPackageBinding?.llSelectAll?.isVisible = it == true
        }
        packageViewModel.mutableChangeSelectAllState.observe(viewLifecycleOwner) {
            fragmentPackageBinding?.cbSelectAll?.isChecked = it == true
        }
        packageViewModel.mutablePackageLoadLiveData.observe(viewLifecycleOwner) {
            setTotalPackageCount()
        }

        // Select all on the page shown (PackageHomeFragmentExternalSyntheticLambda0, branch 0).
        fragmentPackageBinding?.llSelectAll?.setOnClickListener {
            // The page gets the state the box is about to take, the negation of its current check.
            // The box then flips, and the model and label follow. For example, unchecked becomes:
            // page selects all, box checked, label unselect_all.
            adapter?.getFragment(fragmentPackageBinding?.vpPager?.currentItem ?: 0)
                ?.setPackageSelectAll(fragmentPackageBinding?.cbSelectAll?.isChecked == false)
            fragmentPackageBinding?.cbSelectAll?.isChecked = fragmentPackageBinding?.cbSelectAll?.isChecked != true
            packageViewModel.mutableIsSelectAllCheck.value = fragmentPackageBinding?.cbSelectAll?.isChecked == true
            fragmentPackageBinding?.tvSelectAll?.text = if (fragmentPackageBinding?.cbSelectAll?.isChecked == true) {
                getString(R.string.unselect_all)
            } else {
                getString(R.string.select_all)
            }
        }

        fragmentPackageBinding?.btnSignOff?.setOnClickListener {
            // The action depends on the page shown. Page 0 marks packages picked up after the
            // recipient signs; page 1 asks for confirmation before marking packages not picked up.
            if (fragmentPackageBinding?.vpPager?.currentItem == 0) {
                // Picked up: the recipient signs first.
                val packageSignatureFragment = PackageSignatureFragment("")
                packageSignatureFragment.setSignature(PackageSignatureListener(this))
                packageSignatureFragment.show(childFragmentManager, PackageSignatureFragment.TAG)
            } else {
                // Only a true answer sends the request; any other answer leaves the selection and
                // the lists untouched.
                showDialogConfirmation(
                    getString(R.string.alert_unmarked_packages),
                    getString(R.string.common_no),
                    getString(R.string.common_cancel),
                    Observer { confirmed ->
                        if (confirmed == true) {
                            // Progress shows until packageUnPickedObserver hides it. A copy of the
                            // selection is sent, so clearing the selection later does not change
                            // the request.
                            showProgress(this)
                            packageViewModel.packagePacketSetMarkedUnPicked(
                                ArrayList(selectPackageViewModel.selectedPickedPackages), packageUnPickedObserver)
                        }
                    }
                )
            }
        }
    }

    /** Marks the selected not-picked-up packages picked up, with the recipient's signature. */
    fun doMarkPickUpPackage(signature: String?) {
        // With nothing selected, no request is sent and no progress is shown.
        if (selectPackageViewModel.selectedUnpickedPackages.isEmpty()) return
        showProgress(this)
        // The signature may be null and is passed on as is; the answer reaches
        // packagePickedObserver.
        packageViewModel.packagePacketSetMarkedPicked(
            ArrayList(selectPackageViewModel.selectedUnpickedPackages), packagePickedObserver, signature)
    }

    /** The picked-up tab's button: "mark not picked up" while packages are selected there. */
    fun btnMarkedVisible() {
        // Any selection on the picked-up page shows the button with the unpick label; none hides
        // it together with its bar.
        if (selectPackageViewModel.selectedPickedPackages.size > 0) {
            setButtonSignOffText(getString(R.string.package_mark_unpicked))
        } else {
            hideButtonSignOff()
        }
    }

    /** The not-picked-up tab's button: "mark as completed" while packages are selected there. */
    fun btnSignOffVisible() {
        // Any selection on the not-picked-up page shows the button with the completed label; none
        // hides it together with its bar.
        if (selectPackageViewModel.selectedUnpickedPackages.size > 0) {
            setButtonSignOffText(getString(R.string.common_mark_as_completed))
        } else {
            hideButtonSignOff()
        }
    }

    private fun setButtonSignOffText(text: String) {
        fragmentPackageBinding?.btnSignOff?.text = text
        fragmentPackageBinding?.btnSignOff?.visible()
        fragmentPackageBinding?.clPackageEventButton?.visible()
        // The 70dp bottom padding keeps the last rows above the button bar; hideButtonSignOff sets
        // it back to zero.
        fragmentPackageBinding?.vpPager?.setPadding(0, 0, 0, resources.getDimensionPixelSize(R.dimen.dimen_70dp))
    }

    private fun hideButtonSignOff() {
        fragmentPackageBinding?.btnSignOff?.gone()
        fragmentPackageBinding?.clPackageEventButton?.gone()
        // Removes the padding added by setButtonSignOffText, so the list reaches the bottom again.
        fragmentPackageBinding?.vpPager?.setPadding(0, 0, 0, 0)
    }

    /** The total of the page shown; hidden while it is zero. */
    fun setTotalPackageCount() {
        // Returns early without a view or a page, leaving the text as it was.
        val vpPager = fragmentPackageBinding?.vpPager ?: return
        val page = adapter?.getFragment(vpPager.currentItem) ?: return
        fragmentPackageBinding?.tvPackageListCount?.text =
            Utils.getStringLabelWithColon(context, R.string.common_total_records) + " " + page.totalItemCount
        // Shown only when the page reports at least one item. For example, 12 gives the
        // total-records label, a space and 12.
        fragmentPackageBinding?.tvPackageListCount?.isVisible = page.totalItemCount > 0
    }

    /** Opens the search sheet, unless it is already on screen. */
    fun showSearchCriteriaDialog() {
        // The listener is set on every call, before the sheet may be shown, so it always points at
        // this fragment.
        searchFragment.listener = SearchCriteriaListener(this)
        if (isFragmentNotShowing(searchFragment)) {
            searchFragment.show(childFragmentManager, "search_criteria_packages")
        }
    }

    /**
     * A sheet already added to a fragment manager counts as showing.
     */
    fun isFragmentNotShowing(fragment: DialogFragment): Boolean = !fragment.isAdded

    /** True when any criterion of the sheet is set. */
    fun isSearchActive(): Boolean = with(searchFragment) {
        // Any one of the eight criteria being non-empty is enough; all eight empty means no
        // search.
        startDate.isNotEmpty() || endDate.isNotEmpty() || unitId.isNotEmpty() || residentId.isNotEmpty() ||
            serviceId.isNotEmpty() || packageLocationId.isNotEmpty() || carrier.isNotEmpty() || createdBy.isNotEmpty()
    }

    /**
     * Hands the sheet's criteria to the lists. A search action makes the tab shown search with them,
     * a reset (neither a search nor a filter call) reloads the lists without them.
     */
    fun updateSearchFilter(isFilterCall: Boolean, isSearchAction: Boolean) {
        // A new filter is built from the sheet each time. createdBy is copied, so later edits in
        // the sheet do not change the posted filter.
        val packageFilter = PackageFilterViewModel.PackageFilter().apply {
            startDate = searchFragment.startDate
            endDate = searchFragment.endDate
            unitId = searchFragment.unitId
            residentId = searchFragment.residentId
            serviceId = searchFragment.serviceId
            packageLocationId = searchFragment.packageLocationId
            carrier = searchFragment.carrier
            createdBy = ArrayList(searchFragment.createdBy)
            isFilterApplied = isSearchApply
            isPackageFilterUpdateOnApply = isSearchAction
            // A search action sets isPackageFilterUpdateOnApply and clears this flag. A filter
            // call clears both. A call with both arguments false sets only this flag, which is the
            // reset case.
            isPackageFilterUpdate = !isSearchAction && !isFilterCall
        }
        // Without applied criteria, both per-page search flags are cleared, so the next apply
        // searches each page again on showing, and the plain icon returns.
        if (!isSearchApply) {
            isSearchForNotPickedUpPackage = false
            isSearchForPickedUpPackage = false
            changeFilterIcon(R.drawable.ic_filter)
        }
        // Posted last, after the flags and the icon, so observers of mutablePackageFilter act on
        // the final state.
        packageFilterViewModel.mutablePackageFilter.value = packageFilter
    }

    fun changeFilterIcon(drawableRes: Int) {
        fragmentPackageBinding?.ivFilter?.setImageResource(drawableRes)
    }

    /** The unit and resident chosen in the pickers, shown in the sheet. */
    fun resetUnitAndResidentView() {
        searchFragment.showUnitAndResident()
    }

    /** True while the not-picked-up tab is the one shown. */
    fun isNotPickedUpPackageVisible(): Boolean = fragmentPackageBinding?.vpPager?.currentItem == 0

    override fun onDestroyView() {
        // After this, every safe call on the binding does nothing, so late observers and results
        // cannot touch a destroyed view.
        fragmentPackageBinding = null
        super.onDestroyView()
    }

    companion object {
        /**
         * The bundle, even a null one, is stored as the arguments unchanged.
         */
        fun newInstance(bundle: Bundle?) = PackageHomeFragment().apply {
            arguments = bundle
        }
    }
}
