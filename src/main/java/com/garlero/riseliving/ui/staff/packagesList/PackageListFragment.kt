/*
 * Shows one tab of packages as a paged list with check boxes for sign-off: signed packages when
 * packageStatus is 1, unsigned ones otherwise. On view creation it first fills the list from the
 * Realm cache through onDBDataLoaded; once a server page has arrived, later cache results are
 * ignored. Server pages are requested through getListData or searchPackagesData, which build a
 * RequestHelper URL, ask PackageViewModel for the page and pass the JSON through
 * staffPackageListObserver into showList. Filter values come from PackageFilterViewModel and are
 * kept in fields that searchDate copies for each request. Selected ids live in
 * PackageSelectViewModel, in the picked or unpicked set chosen by packageStatus.
 */
package com.garlero.riseliving.ui.staff.packagesList

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.garlero.riseliving.databinding.FragmentPackageListBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.models.common.CreatedBy
import com.garlero.riseliving.models.staff.packages.AdditionalPackageItem
import com.garlero.riseliving.models.staff.packages.StaffPackageListResponse
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.base.baseLists.staff.SearchData
import com.garlero.riseliving.ui.resident.packages.viewmodel.PackageSelectViewModel
import com.garlero.riseliving.ui.staff.packagesList.viewmodel.PackageFilterViewModel
import com.garlero.riseliving.ui.staff.packagesList.viewmodel.PackageViewModel
import com.garlero.riseliving.ui.staff.workordersManager.workorderList.RequestHelper
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import io.realm.RealmObject
import io.realm.RealmResults
import kotlinx.coroutines.launch
import timber.log.Timber

class PackageListFragment : BaseFragmentWithScrollRecyclerView(), OnDBDataLoadedListener {

    private var fragmentPackageListBinding: FragmentPackageListBinding? = null

    /**
     * Mirrors the select-all check box state from PackageViewModel, so that pages appended later
     * can be checked as well.
     */
    private var isCheckBoxAllChecked = false

    /**
     * These filter fields are overwritten whenever PackageFilterViewModel posts a new filter, and
     * searchDate reads them when it builds the next request.
     */
    private var startDate = ""
    private var endDate = ""
    private var unitId = ""
    private var residentId = ""
    private var serviceId = ""
    private var carrier = ""
    private var packageLocationId = ""
    /**
     * When true, getListData adds the filter parameters to the request; otherwise it asks only for
     * the base property and status query.
     */
    private var isFilterApplied = false
    /**
     * Total reported by the server. It is kept between pages so that a null response can reuse it,
     * and removeItem decrements it.
     */
    var totalItemCount = 0
    private var createdBy: ArrayList<CreatedBy> = arrayListOf()
    private val packageViewModel by activityViewModels<PackageViewModel>()
    private val packageFilterViewModel by activityViewModels<PackageFilterViewModel>()
    private val packageSelectViewModel by activityViewModels<PackageSelectViewModel>()
    /**
     * This list is handed to the adapter, and showList and removeItem change it in place rather
     * than replacing it.
     */
    private var packagesItems: ArrayList<AdditionalPackageItem> = arrayListOf()
    private var isSearchApply = false
    /**
     * Set once a server page has been parsed. From then on onDBDataLoaded drops cache results, and
     * showList starts advancing numberOfPages.
     */
    var isServerDataLoaded = false


    @SuppressLint("NotifyDataSetChanged")
    fun setPackageSelectAll(isSelectAll: Boolean) {

        packagesItems.forEach { additionalPackageItem ->
            additionalPackageItem.packageCheck = isSelectAll
            val checkedItemId: String? = additionalPackageItem.id
            if (arguments?.getInt("packageStatus") == 1) {
                if (isSelectAll) {
                    if (packageSelectViewModel.selectedPickedPackages?.contains(checkedItemId) == false) {
                        checkedItemId?.let { packageSelectViewModel.selectedPickedPackages?.add(it) }
                    }
                } else {
                    packageSelectViewModel.selectedPickedPackages?.clear()
                }
                packageSelectViewModel.mutableButtonMarkedSignOffVisible?.postValue(true)
            } else {
                if (isSelectAll) {
                    if (packageSelectViewModel.selectedUnpickedPackages?.contains(checkedItemId) == false) {
                        checkedItemId?.let { packageSelectViewModel.selectedUnpickedPackages?.add(it) }
                    }
                } else {
                    packageSelectViewModel.selectedUnpickedPackages?.clear()
                }
                packageSelectViewModel.mutableButtonMarkedSignOffVisible?.postValue(false)
            }
        }
        recyclerViewAdapter?.notifyDataSetChanged()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        fragmentPackageListBinding = FragmentPackageListBinding.inflate(inflater, container, false)

        context ?: return fragmentPackageListBinding?.root

        return fragmentPackageListBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cache is read before any server request, so the tab has rows to show while the first
        // page loads.
        getDataFromLocalCache()

        packageFilterViewModel.mutablePackageFilter?.observe(viewLifecycleOwner) { packageFilter ->
            startDate = packageFilter.startDate
            endDate = packageFilter.endDate
            unitId = packageFilter.unitId
            residentId = packageFilter.residentId
            serviceId = packageFilter.serviceId
            packageLocationId = packageFilter.packageLocationId
            createdBy = packageFilter.createdBy
            isFilterApplied = packageFilter.isFilterApplied
            carrier = packageFilter.carrier
            // The filter only records values here. A following search or reset is triggered by
            // whichever observer handles these two flags, with apply taking precedence over
            // update.
            if (packageFilter.isPackageFilterUpdateOnApply) {
                packageFilterViewModel.mutableIsPackageSearchOnApply?.postValue(true)
            } else if (packageFilter.isPackageFilterUpdate) {
                packageFilterViewModel.mutableIsPackageFilterReset?.postValue(true)
            }
        }
        packageFilterViewModel.mutableIsSearchApply?.observe(viewLifecycleOwner) { isSearchApply = it }
        packageViewModel.mutableIsSelectAllCheck?.observe(viewLifecycleOwner) { isCheckBoxAllChecked = it }
        // Only a true value starts a reload; false is ignored.
        packageViewModel.mutableRefreshPackageListLiveData?.observe(viewLifecycleOwner) {
            if (it) {
                onContentLoadStart()
            }
        }
    }

    private fun getDataFromLocalCache() {
        try {
            if (isDbHelperInitialized) {
                // Status 1 queries cached rows with is_signed true; any other status queries rows
                // with is_signed false.
                val packageStatus = arguments?.getInt("packageStatus") == 1
                dbHelper.getObjectListsAsync(
                    "is_signed", packageStatus, AdditionalPackageItem(), this
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onDBDataLoaded(realmObject: RealmResults<RealmObject>) {
        // Cache results can arrive after the server page because the query is asynchronous, and
        // they must not overwrite fresher server data.
        if (isServerDataLoaded) {
            return
        }
        val packagesItems: ArrayList<AdditionalPackageItem> = arrayListOf()
        realmObject.forEach {
            if (it is AdditionalPackageItem) {
                packagesItems.add(it)
            }
        }
        // The cached rows are shown only if every result is an AdditionalPackageItem. They are
        // copied out of Realm so the list holds detached objects. An empty cache leaves the list
        // untouched.
        if (packagesItems.size == realmObject.size) {
            val packageContracts = ArrayList(mRealm.copyFromRealm(packagesItems))
            if (packageContracts.isNotEmpty()){
                showList(packageContracts, packageContracts.size)
                recyclerViewAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Always reports false, so the base class is never told that a load-more is running.
     */
    override fun isLoadMoreInProgress(): Boolean {
        return false
    }

    override fun initAdapter() {
        val context: Context = context ?: return
        // The adapter receives the same packagesItems list and the resident listener below, which
        // turns check box taps into selection changes.
        recyclerViewAdapter = PackageListAdapter(context,packagesItems, packageSelectViewModel, dataManager, packageListener = residentPackageListener)
        RvItemClickSupport.addTo(fragmentPackageListBinding?.rvData)
            .setOnItemClickListener { _, position, _ ->
                if (position == RecyclerView.NO_POSITION) {
                    return@setOnItemClickListener
                }
                openPackage(context, position)
            }
    }

    private fun openPackage(context: Context, position: Int) {
        lifecycleScope.launch {
            // The position is read inside the coroutine, so it indexes the list as it stands when
            // the coroutine runs.
            val packagesItem = packagesItems[position]
            ActionHelper.getOnPackageClickAction(context, packagesItem, lifecycle, dataManager)
        }
    }

    /**
     * The rows of a resident's list hand their taps here (PackageListAdapter): a tap on a row opens
     * the package; its check box selects it for the sign-off bar of the resident's packages screen,
     * in the picked or the not-picked selection by this tab's packageStatus.
     */
    private val residentPackageListener = object : PackageListAdapter.PackageListener {
        override fun selectPackage(pos: Int, isChecked: Boolean, isSelectAll: Boolean) {
            val isPickedTab = arguments?.getInt("packageStatus") == 1
            val selection = if (isPickedTab) packageSelectViewModel.selectedPickedPackages else packageSelectViewModel.selectedUnpickedPackages
            if (isSelectAll) {
                setPackageSelectAll(isChecked)
                return
            }
            // A position outside the current list, for example after a reload, is ignored.
            val item = packagesItems.getOrNull(pos) ?: return
            item.packageCheck = isChecked
            val id = item.id
            if (id != null) {
                if (isChecked) {
                    if (!selection.contains(id)) selection.add(id)
                } else {
                    selection.remove(id)
                }
            }
            // The sign-off bar flag is true only on the picked tab, whatever the check state.
            packageSelectViewModel.mutableButtonMarkedSignOffVisible.postValue(isPickedTab)
        }

        override fun packageDetail(pos: Int) {
            val context = context ?: return
            // Stale positions are dropped here, because openPackage indexes the list directly.
            if (pos in packagesItems.indices) {
                openPackage(context, pos)
            }
        }
    }

    override fun getDataListSize(): Int {
        return packagesItems.size
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return WrapContentLinearLayoutManager(activity)
    }

    override fun getListData(numberOfPages: Int) {
        if (isFilterApplied) {
            // searchDate is a fresh snapshot of the filter fields, so later filter changes do not
            // alter a request that is already built.
            val dataForSearch = searchDate
            getList(initInfoForRequestWithSearch(dataForSearch), numberOfPages)
        } else {
            getList(null, numberOfPages)
        }
    }

    private fun getList(request: RequestHelper?, numberOfPages: Int) {
        fragmentPackageListBinding?.refreshLayout?.let { refreshLayout ->
            if (!refreshLayout.isRefreshing) {
                refreshLayout.isRefreshing = true
            }
        }
        val requestToStart: RequestHelper = request ?: initBaseInfoForRequest()

        // Pages are fetched ten at a time. numberOfPages selects which page, so page 3 asks for
        // items 21 to 30.
        requestToStart.setParam("page", numberOfPages)
        requestToStart.setParam("per_page", 10)

        // The ViewModel's LiveData is observed with the view's lifecycle, so responses stop
        // arriving once the view is destroyed.
        packageViewModel.getPackageList(requestToStart.url)?.observe(viewLifecycleOwner, staffPackageListObserver)
    }
    fun initInfoForRequestWithSearch(dataForSearch: SearchData): RequestHelper {
        // Starts from the base property and status query and appends only the filters that are
        // non-empty, so an empty SearchData yields the unfiltered request.
        val request: RequestHelper = initBaseInfoForRequest()

        if (dataForSearch.unitId.isNotEmpty()) {
            request.setParam("filters%5Bunits_id%5D%5B%5D", dataForSearch.unitId)
        }
        if (dataForSearch.startDate.isNotEmpty()) {
            request.setParam("filters%5Bstartdate%5D", dataForSearch.startDate)
        }
        if (dataForSearch.endDate.isNotEmpty()) {
            request.setParam("filters%5Benddate%5D", dataForSearch.endDate)
        }
        if (dataForSearch.serviceId.isNotEmpty()) {
            request.setParam("filters%5Bservice_number%5D", dataForSearch.serviceId)
        }
        if (dataForSearch.packageLocationId.isNotEmpty()) {
            request.setParam("filters%5Bpackage_room_id%5D%5B%5D", dataForSearch.packageLocationId)
        }
        if (dataForSearch.residentId.isNotEmpty()) {
            request.setParam("filters[notify_id][]", dataForSearch.residentId)
        }
        if (dataForSearch.carrier.isNotEmpty()) {
            request.setParam("filters[carrier]", dataForSearch.carrier)
        }

        return request
    }

    private fun initBaseInfoForRequest(): RequestHelper {
        // Before the fragment's own dataManager is ready, the property id is read from the hosting
        // BaseActivity. If that activity is not a BaseActivity, the id is null.
        val propertyId: String? = if (isFragmentInitialized()) {
            dataManager.propertyId
        } else {
            (activity as? BaseActivity)?.dataManager?.propertyId
        }
        val request: RequestHelper = RequestHelper("api/packages?")
        request.setParam("filters%5Bproperty_id%5D%5B%5D", propertyId)
        // Fixed services category id sent with every package request.
        request.setParam("filters%5Bservices_category_id%5D", "5629c3cc3949c780667d5c5a")
        // The tab's packageStatus is sent as the is_signed filter.
        request.setParam("filters[is_signed]", arguments?.getInt("packageStatus"))
        return request
    }

    private val staffPackageListObserver: Observer<JsonElement> =
        Observer { jsonElement: JsonElement ->

            val staffPackageListResponse = Gson().fromJson(jsonElement, StaffPackageListResponse::class.java)

            val packageList: List<AdditionalPackageItem>
            val totalItemCount: Int

            if (staffPackageListResponse != null) {
                isServerDataLoaded = true
                packageList = staffPackageListResponse.additionalPackageItems ?: listOf()
                totalItemCount = staffPackageListResponse.totalItemCount
                // Only server data reaches the Realm cache, and only while the network is reported
                // available.
                if (isNetworkAvailable && dbHelper != null) {
                    dbHelper.updateRealmList(mRealm, recordsBOList = packageList)
                }
            } else {
                // On a null response, page 1 redraws the current items with the previous total,
                // while a later page adds nothing.
                packageList = if (numberOfPages > 1) listOf() else ArrayList(packagesItems)
                totalItemCount = this.totalItemCount
            }
            showList(packageList, totalItemCount)
        }

    val pickedUnPickedPackageList: ArrayList<AdditionalPackageItem>
        get() = packagesItems

    fun clearPackageSelectedList() {
        arguments ?: return
        if (arguments?.getInt("packageStatus") == 1) {
            packageSelectViewModel.selectedPickedPackages?.clear()
        } else {
            packageSelectViewModel.selectedUnpickedPackages?.clear()
        }
        packageViewModel.mutableShowHideSelectAll?.postValue(false)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun showList(packageList: List<AdditionalPackageItem>?, totalItemCount: Int) {

        // Example: numberOfPages is 1 and the server sends 10 items with a total of 35. The list
        // is replaced and the counter becomes 2, and the next page is appended, making it 3. A
        // total of 0 empties the list, shows the no-results text and resets the counter to 1.
        this.totalItemCount = totalItemCount
        // Any page after the first is appended, even when it is empty.
        if (numberOfPages > 1) {
            fragmentPackageListBinding?.tvNoResults?.gone()
            if (packageList != null) {
                packagesItems.addAll(packageList)
            }
            // Appended rows start unchecked, so select-all is applied again when a unit filter is
            // set and the select-all box is checked.
            if (unitId.isNotEmpty() && isCheckBoxAllChecked) {
                setPackageSelectAll(true)
            } else {
                recyclerViewAdapter?.notifyDataSetChanged()
            }
            // Cache data does not move the counter, so the first server request still asks for
            // page 1.
            if (isServerDataLoaded) {
                numberOfPages = numberOfPages + 1
            }
        } else if (totalItemCount > 0) {
            fragmentPackageListBinding?.tvNoResults?.gone()
            packagesItems.clear()
            if (packageList != null) {
                packagesItems.addAll(packageList)
            }
            recyclerViewAdapter?.notifyDataSetChanged()
            if (isServerDataLoaded) {
                numberOfPages = numberOfPages + 1
            }
        } else {
            packagesItems.clear()
            recyclerViewAdapter?.notifyDataSetChanged()
            showNoResult()
            numberOfPages = 1
        }

        // Signals the parent screen to refresh, then ends the load cycle and notifies the listener
        // once per shown page.
        packageViewModel.mutablePackageLoadLiveData?.postValue(true) //refresh screen
        onContentLoadEnd()
        listener?.onLoadListFinish()
    }

    /**
     * Resets paging and selection, reloads the cache for this status and then starts a server
     * load.
     */
    fun loadDataAfterResetFilter() {
        numberOfPages = 1
        clearPackageSelectedList()
        getDataFromLocalCache()
        onContentLoadStart()
    }
    fun removeItem(id: String) {
        try {
            // If no item has this id, indexOfFirst returns -1, removeAt throws, and the catch only
            // prints the trace, so nothing changes.
            val index = packagesItems.indexOfFirst { it.id == id }
            packagesItems.removeAt(index)
            totalItemCount -= 1
            packageViewModel.mutablePackageLoadLiveData?.postValue(true) //refresh screen
            showNoResult()
            recyclerViewAdapter?.notifyItemRemoved(index)
            // Rows after the removed one shift up, so their bindings are refreshed from index to
            // the end of the list.
            recyclerViewAdapter?.notifyItemRangeChanged(index, packagesItems.size - index)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    private fun showNoResult() {
        fragmentPackageListBinding?.tvNoResults?.visibility = if (packagesItems.isEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // An empty list also drops any remembered selection and hides the select-all control.
        if (packagesItems.isEmpty()) {
            clearPackageSelectedList()
            packageViewModel.mutableShowHideSelectAll?.postValue(false)
        }
    }

    fun searchPackagesData() {
        // A new search always starts again from page 1 and clears the last-page flag.
        numberOfPages = 1
        isLastPage = false
        try {
            fragmentPackageListBinding?.refreshLayout?.isRefreshing= true
        } catch(e: Exception) {
            Timber.e("PackageListFragment(Staff) - searchPackagesData - errMessage: ${e.message}")
        }
        // The select-all control is hidden only when unit, location, dates and carrier are all
        // empty. Resident and service ids are not checked here.
        if (unitId.isEmpty() && packageLocationId.isEmpty() && startDate.isEmpty() && endDate.isEmpty() && carrier.isEmpty()) {
            packageViewModel.mutableShowHideSelectAll?.postValue(false)
        }
        val dataForSearch = searchDate
        getList(initInfoForRequestWithSearch(dataForSearch), numberOfPages)
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        // The signed tab loads from the server when it becomes visible, unless a server page is
        // already loaded.
        if (arguments?.getInt("packageStatus") == 1 && menuVisible) {
            if (!isServerDataLoaded) {
                onContentLoadStart()
            }
        }
        super.setMenuVisibility(menuVisible)
    }

    private val searchDate: SearchData
        get() {
            // packageStatus is copied only when arguments exist; otherwise SearchData keeps its
            // own default.
            val searchData =SearchData().apply {
                this.startDate = this@PackageListFragment.startDate
                this.endDate = this@PackageListFragment.endDate
                this.unitId = this@PackageListFragment.unitId
                this.residentId = this@PackageListFragment.residentId
                this.carrier = this@PackageListFragment.carrier
                this.serviceId = this@PackageListFragment.serviceId
                this.packageLocationId = this@PackageListFragment.packageLocationId
                arguments?.let { this.packageStatus = it.getInt("packageStatus") }
                this.createdBy = this@PackageListFragment.createdBy
            }
            return searchData
        }

    override fun onRefresh() {
        // A pull-to-refresh drops the selections of both tabs and unchecks select-all. It also
        // marks server data as not loaded, so cache results may be shown again until the next page
        // arrives.
        packageSelectViewModel.selectedPickedPackages?.clear()
        packageSelectViewModel.selectedUnpickedPackages?.clear()
        packageViewModel.mutableChangeSelectAllState?.postValue(false)
        isServerDataLoaded = false
        onContentLoadStart()
    }
    
    private var listener: Listener? = null

    /** Told each time a page of the list has been shown (the resident packages screen counts them). */
    interface Listener {
        fun onLoadListFinish()
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /** Loads the list again from the page counter (set it to 1 first to start over). */
    fun getPackageList() {
        getListData(numberOfPages)
    }

    companion object {
        fun newInstance(packageStatus: Int): PackageListFragment {
            // packageStatus is read from these arguments by every status check in the class: 1
            // means the signed tab and the picked selection, and any other value means the
            // unpicked one.
            val args = Bundle().apply {
                putInt("packageStatus", packageStatus)
            }
            return PackageListFragment().apply {
                arguments = args
            }
        }
    }
}
