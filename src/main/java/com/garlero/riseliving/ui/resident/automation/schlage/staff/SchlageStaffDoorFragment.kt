/*
 * Shows a staff member's Schlage doors in one RecyclerView list whose first two rows are the
 * nearby-door and online-section header markers, followed by server doors and, while paging, a
 * loader row. Server doors arrive ten per page through fetchDeviceListObserver and
 * updateDeviceListData, which append them, copy the unfiltered rows into tempList and store them
 * with reader devices in the local database. Reader devices are fetched page after page in a chain
 * that onContentLoadStart starts. Nearby devices come from the activity-scoped SchlageViewModel,
 * and updateNearbyDeviceList matches them against listed or cached doors for the embedded
 * nearby-door fragment. A search text from the view model is filtered locally when every page is
 * in; otherwise the visible rows are filtered while a server search runs.
 */
package com.garlero.riseliving.ui.resident.automation.schlage.staff

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentSchlageStaffDoorBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.interfaces.OnCacheLoadListener
import com.garlero.riseliving.interfaces.OnItemClickListener
import com.garlero.riseliving.network.Resource
import com.garlero.riseliving.network.Status
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.resident.automation.IntegrationHelper
import com.garlero.riseliving.ui.resident.automation.schlage.SchlageDoorAdapter
import com.garlero.riseliving.ui.resident.automation.schlage.SchlageHelper
import com.garlero.riseliving.ui.resident.automation.schlage.model.SchlageDevice
import com.garlero.riseliving.ui.resident.automation.schlage.model.SchlageDeviceResponse
import com.garlero.riseliving.ui.resident.automation.schlage.viewmodels.SchlageViewModel
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import timber.log.Timber

/** Doors per page of api/schlage/devices; a shorter page is the last one. */
private const val MAX_ITEM_LIMIT = 10

/**
 * Fragment for the staff schlage doors
 */
class SchlageStaffDoorFragment : BaseFragmentWithScrollRecyclerView() {

    private var fragmentSchlageStaffDoorBinding: FragmentSchlageStaffDoorBinding? = null
    /**
     * False while a filtered server search is pending; isLoadMoreInProgress then reports true, so
     * no further page is requested.
     */
    private var isServerDataLoaded = false
    /**
     * True once an unfiltered page came back shorter than MAX_ITEM_LIMIT; it decides whether a
     * search can be answered from tempList alone.
     */
    private var isAllDataLoaded = false
    private var schlageStaffNearbyDoorFragment: SchlageStaffNearbyDoorFragment? = null
    /**
     * Marker rows told apart only by their flags (showLoading, isNearbyDoorHeader,
     * isOnlineSectionHeader), set in initAdapter.
     */
    private val loadingItem = SchlageDevice()
    private val headerNearbyDoorItem = SchlageDevice()
    private val onlineSectionHeaderDoorItem = SchlageDevice()
    /**
     * Acts as the gate for getSchlageReaderDevices: true lets a reader request start, and it is
     * set to false while one is in flight.
     */
    private var isReaderApiFailed = true
    private var isReaderAllDataLoaded = false
    private var filterText: String? = null
    /**
     * Next unfiltered server page; it is copied back into numberOfPages when the search text is
     * cleared.
     */
    private var currentLoadedPage = 1
    private var readerDeviceCurrentLoadedPage: Int = 1
    private val schlageReaderDevices: ArrayList<SchlageDevice> = ArrayList()
    /**
     * Snapshot of the unfiltered list, headers included, used to restore or locally filter the
     * rows.
     */
    private val tempList = java.util.ArrayList<SchlageDevice>()
    /**
     * Doors written to and read from the local database for offline nearby matching.
     */
    private val schlageCacheList = java.util.ArrayList<SchlageDevice>()


    companion object {
        /**
         * Create a new instance of SchlageStaffDoorFragment
         * @param doorType door type
         * @return SchlageStaffDoorFragment instance
         */
        fun newInstance(doorType: Int): SchlageStaffDoorFragment {
            val fragment = SchlageStaffDoorFragment()
            val args = Bundle()
            args.putInt("DOOR_TYPE", doorType)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Scoped to the activity, so this instance is shared with other fragments of the same
     * activity.
     */
    private val schlageViewModel: SchlageViewModel by activityViewModels()

    private var schlageNearbyDeviceList: ArrayList<SchlageDevice> = ArrayList()
    var deviceItemListOnline: ArrayList<SchlageDevice> = ArrayList()

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return WrapContentLinearLayoutManager(context)
    }

    override fun getDataListSize(): Int {
        // Excludes the two header rows, e.g. 2 headers plus 3 doors gives 3; a loader row, if
        // present, is counted.
        return (0 + deviceItemListOnline.size).minus(2)
    }

    private val fetchDeviceListObserver = Observer<Resource<SchlageDeviceResponse?>> {
        when (it.status) {
            Status.LOADING -> {
            }

            Status.SUCCESS -> {
                if (filterText.isNullOrEmpty()) {
                    // Only an unfiltered page settles isAllDataLoaded, e.g. a page of 7 doors
                    // (fewer than 10) marks the list complete.
                    isAllDataLoaded = (it.data?.dataList?.size ?: 0) < MAX_ITEM_LIMIT
                }
                isServerDataLoaded = true
                updateDeviceListData(it.data)
            }

            Status.ERROR -> {
                isServerDataLoaded = true
                // Passing null makes updateDeviceListData drop the loader without changing rows or
                // paging.
                updateDeviceListData(null)
            }

            else -> {
            }
        }
    }

    private val fetchReaderDeviceListObserver = Observer<Resource<SchlageDeviceResponse?>> {
        when (it.status) {
            Status.LOADING -> {
                // loading already handled in fetchDeviceListObserver
            }

            Status.SUCCESS -> {
                // Reopens the gate so the call below may request the next page.
                isReaderApiFailed = true
                isReaderAllDataLoaded = (it.data?.dataList?.size ?: 0) < MAX_ITEM_LIMIT

                val currentReaderList: ArrayList<SchlageDevice> =
                    it.data?.dataList ?: ArrayList()

                schlageReaderDevices.addAll(currentReaderList)

                updateNearbyDeviceList()

                // Requests chain: each successful page asks for the next until a page shorter than
                // 10 sets isReaderAllDataLoaded.
                readerDeviceCurrentLoadedPage += 1
                getSchlageReaderDevices()
            }

            Status.ERROR -> {
                // Leaves the page number unchanged, so the next onContentLoadStart retries the
                // same page.
                isReaderApiFailed = true
            }

            else -> {
            }
        }
    }


    private val unlockDeviceObserver = Observer<Resource<SchlageLockActionResponse?>> {
        when (it.status) {
            Status.LOADING -> {
                showProgress()
            }

            Status.SUCCESS -> {
                hideProgress()
                // An absent status is shown as an empty string.
                IntegrationHelper.getInstance(requireContext())
                    .showDeviceStatus(it.data?.status ?: "")
            }

            Status.ERROR -> {
                hideProgress()
                // no need to handle response as UI will not be changed
            }

            else -> {
            }
        }
    }

    private fun getSchlageReaderDevices() {
        // Prevents overlapping reader requests and stops once the last reader page has arrived.
        if (isReaderApiFailed && !isReaderAllDataLoaded) {
            isReaderApiFailed = false
            // The first argument is true only for door type 2.
            schlageViewModel.fetchStaffSchlageReaderDeviceList(
                arguments?.getInt("DOOR_TYPE") == 2, readerDeviceCurrentLoadedPage
            ).observe(viewLifecycleOwner, fetchReaderDeviceListObserver)
        }
    }

    override fun getListData(apiCall: Int) {
        // On the first page of a search the swipe-refresh indicator shows that the server is being
        // queried.
        if (numberOfPages == 1 && !this.filterText.isNullOrEmpty()) {
            startSwipeRefresh()
        }
        schlageViewModel.fetchStaffSchlageDeviceList(arguments?.getInt("DOOR_TYPE") == 2, apiCall, filterText)
            .observe(viewLifecycleOwner, fetchDeviceListObserver)
    }

    override fun initAdapter() {
        context?.let { mContext ->
            schlageStaffNearbyDoorFragment =
                SchlageStaffNearbyDoorFragment.newInstance(arguments?.getInt("DOOR_TYPE") ?: 2)

            val doorType: Int? = arguments?.getInt("DOOR_TYPE")

            setRecyclerViewAdapter(
                SchlageDoorAdapter(
                    mContext,
                    false,
                    doorType,
                    dataManager,
                    deviceItemListOnline,
                    childFragmentManager,
                    schlageStaffNearbyDoorFragment,
                    onItemClickListener = object : OnItemClickListener {
                        override fun onClick(position: Int) {
                            // Guards against a stale position after the list changed under the
                            // adapter.
                            if (position >= 0 && position < deviceItemListOnline.size) {
                                schlageViewModel.unlockSchlageDevice(deviceItemListOnline[position].id, position)
                                    .observe(viewLifecycleOwner, unlockDeviceObserver)
                            }
                        }
                    }
                )
            )

            loadingItem.showLoading = true
            headerNearbyDoorItem.isNearbyDoorHeader = true
            onlineSectionHeaderDoorItem.isOnlineSectionHeader = true
            // setting header value
            deviceItemListOnline.removeAll { some: SchlageDevice ->
                some.isNearbyDoorHeader || some.isOnlineSectionHeader
            }
            // Existing headers are removed first so repeated calls do not add duplicates; every
            // subList(2, …) in this class assumes these two rows sit at indices 0 and 1.
            deviceItemListOnline.add(headerNearbyDoorItem)
            deviceItemListOnline.add(onlineSectionHeaderDoorItem) // Don't change the order

            // Seeds tempList with just the headers, so an early cleared search restores a valid
            // header-only list.
            tempList.clear()
            tempList.addAll(deviceItemListOnline)

            getRecyclerViewAdapter()?.notifyDataSetChanged()

            // observe nearby devices
            schlageViewModel.observeOnSchlageDoorListNearby().observe(
                viewLifecycleOwner
            ) { schlageItems ->
                Timber.d("SchlageStaffDoorFragment - observeNearbyDeviceListItems, doorType: $doorType, schlageItems: $schlageItems, schlageNearbyDeviceList: $schlageNearbyDeviceList")
                // The nearby set is replaced on every emission, then re-matched against the listed
                // doors.
                schlageNearbyDeviceList.clear()
                schlageNearbyDeviceList.addAll(schlageItems)
                updateNearbyDeviceList()
                getRecyclerViewAdapter()?.notifyDataSetChanged()
                onContentLoadEnd()
            }

            schlageViewModel.observeOnDeviceFilter().observe(viewLifecycleOwner) { searchText ->
                filterText = searchText
                // Cleared search: the pending server search is cancelled and rows and paging state
                // come back from tempList and currentLoadedPage.
                if (searchText.isNullOrEmpty()) {
                    schlageViewModel.cancelRequest((arguments?.getInt("DOOR_TYPE") ?: 1).toString())
                    filterText = null
                    isServerDataLoaded = true
                    numberOfPages = currentLoadedPage
                    isLastPage = isAllDataLoaded
                    deviceItemListOnline.clear()
                    deviceItemListOnline.addAll(tempList)
                    updateNearbyDeviceList()
                    getRecyclerViewAdapter()?.notifyDataSetChanged()
                    onContentLoadEnd()
                } else if (isAllDataLoaded) {
                    // Every page is loaded, so the search runs locally on tempList, skipping the
                    // headers; e.g. "lob" matches "Main Lobby" case-insensitively.
                    val filteredData = tempList.subList(2, tempList.size).filter { data ->
                        data.name?.contains(searchText, true) == true
                    }
                    deviceItemListOnline.subList(2, deviceItemListOnline.size).clear()
                    deviceItemListOnline.addAll(filteredData)
                    getRecyclerViewAdapter()?.notifyDataSetChanged()
                    updateNearbyDeviceList()
                    onContentLoadEnd()
                } else {
                    // keep showing filtered data in list till data is fetched from the server
                    isServerDataLoaded = false
                    // Not all pages are loaded: the currently shown rows are narrowed at once,
                    // then a server search replaces them.
                    val filteredData = deviceItemListOnline.subList(2, deviceItemListOnline.size).filter { data ->
                        data.name?.contains(searchText, true) == true
                    }
                    deviceItemListOnline.subList(2, deviceItemListOnline.size).clear()
                    deviceItemListOnline.addAll(filteredData)
                    getRecyclerViewAdapter()?.notifyDataSetChanged()
                    updateNearbyDeviceList()
                    fragmentSchlageStaffDoorBinding?.tvHeading?.setVisible(getDataListSize() > 0)
                    // Cancels any earlier request before onContentLoadStart starts the new load.
                    schlageViewModel.cancelRequest((arguments?.getInt("DOOR_TYPE") ?: 1).toString())
                    onContentLoadStart()
                }
            }
        }
    }

    override fun addLoaderInList() {
        if(!this.isLoadMoreInProgress()) {
            // Skipped while a loader row exists or a server search is pending, so at most one
            // loader row is added.
            deviceItemListOnline.add(loadingItem)
        }
    }

    private fun removeLoadMoreLoader() {
        // Removes every loader row by flag rather than by position.
        deviceItemListOnline.removeAll { it.showLoading }
    }

    override fun isLoadMoreInProgress(): Boolean {
        // Busy while a loader row is present or a server search has not yet answered.
        return deviceItemListOnline.any { it.showLoading } || !isServerDataLoaded
    }

    override fun onContentLoadStart() {

        // The heading stays visible only when doors are already listed.
        fragmentSchlageStaffDoorBinding?.let {
            it.tvNoResults.gone()
            it.tvHeading.setVisible(getDataListSize() > 0)
        }

        super.onContentLoadStart()

        context?.applicationContext?.let {
            // The SDK device search runs only when it is allowed and location and Bluetooth
            // permissions are held; otherwise true is posted to the staff SDK operation LiveData.
            if (SchlageHelper.getInstance(it)
                    .canSchlageDeviceSearchPerformed() && IntegrationHelper.getInstance(
                    it
                ).hasLocationBluetoothPermission()
            ) {
                (SchlageHelper.getInstance(it) as SchlageHelper).searchDevices()
            } else {
                schlageViewModel.observeOnStaffSchlageSdkOperation().postValue(true)
            }
        }

        // A fresh unfiltered load restarts paging from page 1; a search keeps the unfiltered
        // position so it can be restored.
        if (filterText.isNullOrEmpty()) {
            isAllDataLoaded = false
            currentLoadedPage = 1
        }
        // Restarts the reader chain if the gate is open and reader pages remain.
        getSchlageReaderDevices()
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        fragmentSchlageStaffDoorBinding = FragmentSchlageStaffDoorBinding.inflate(inflater, container, false)
        return fragmentSchlageStaffDoorBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context?.let { mContext ->
            val format = mContext.resources.getString(R.string.select_door_staff)
            fragmentSchlageStaffDoorBinding?.tvHeading?.text = String.format(format, context?.resources?.getString(R.string.access_door)?.lowercase(LocaleHelper.getLocale()))
        }

        val dbHelper = dbHelper
        // Door type 1 reads cached common doors; any other type reads unit-mapped doors.
        val checkColumnName =
            if (arguments?.getInt("DOOR_TYPE") == 1) "isCommonDoor" else "isUnitMapped"

        val callback = object : OnCacheLoadListener<SchlageDevice> {
            override fun onResponse(list: List<SchlageDevice>) {
                Timber.d("SchlageStaffDoorFragment - getDataListByParameter - onResponse, doorType: ${arguments?.getInt("DOOR_TYPE")}, response: $list")
                // The cached list is taken only when nothing is stored yet, so it does not replace
                // a list already filled from the server.
                if(schlageCacheList.isEmpty()) {
                    schlageCacheList.clear()
                    schlageCacheList.addAll(list)
                }
            }
        }

        //to show data from cache
        dbHelper.getDataListByParameter(checkColumnName, true, callback)
    }

    override fun onContentLoadEnd() {
        super.onContentLoadEnd()
        // "No results" shows only when there are neither listed doors nor nearby doors.
        fragmentSchlageStaffDoorBinding?.tvNoResults?.setVisible(getDataListSize() <= 0 && schlageStaffNearbyDoorFragment?.nearbySchlageDoorList.isNullOrEmpty())
        // NO RESULTS FOUND
        fun doorText(): String {
            // Without a search the generic text is used; with one, the search text is put into the
            // not-found message.
            return if (this.filterText.isNullOrEmpty()) {
                getString(R.string.common_no_results)
            } else {
                String.format(getString(R.string.common_search_result_not_found), this.filterText)
            }
        }

        context?.let { mContext ->
            fragmentSchlageStaffDoorBinding?.tvNoResults?.text = doorText()
        }

        // The heading shows when either listed or nearby doors exist.
        fragmentSchlageStaffDoorBinding?.tvHeading?.setVisible(getDataListSize() > 0 || !schlageStaffNearbyDoorFragment?.nearbySchlageDoorList.isNullOrEmpty())

    }

    private fun updateDeviceListData(data: SchlageDeviceResponse?) {
        val currentPageList = data?.dataList ?: java.util.ArrayList()

        // The loader row goes first so it is not left between pages.
        removeLoadMoreLoader()

        // Advances only for a loaded unfiltered page. The ERROR branch also comes through here
        // with null data.
        if (data != null && filterText.isNullOrEmpty()) {
            currentLoadedPage++
        }

        // After the rows change, the nearby matches, the empty-state views and the database cache
        // are refreshed.
        getListDataCallback(data, currentPageList) { _, _ ->

            updateNearbyDeviceList()

            getRecyclerViewAdapter()?.notifyDataSetChanged()
            onContentLoadEnd()

            storeLockReaderCacheList()

        }
    }

    /**
     * Puts a page of doors from the server into the list: the first page of a load replaces the
     * rows under the two headers, a later page goes after them. Unfiltered rows are also kept in
     * tempList (the rows the filter works on). Paging moves to the next page; the last page ends
     * it. A failed call (null data) leaves the rows as they are. onDone gets the rows and whether
     * every page is in.
     */
    private fun getListDataCallback(
        data: SchlageDeviceResponse?,
        currentPageList: ArrayList<SchlageDevice>,
        onDone: (ArrayList<SchlageDevice>, Boolean) -> Unit
    ) {
        if (data != null) {
            // numberOfPages is 1 on the first page of a load, so rows under the headers are
            // replaced rather than appended to.
            if (numberOfPages == 1) {
                deviceItemListOnline.subList(2, deviceItemListOnline.size).clear()
            }
            deviceItemListOnline.addAll(currentPageList)
            if (filterText.isNullOrEmpty()) {
                tempList.clear()
                tempList.addAll(deviceItemListOnline)
            }
            // A search ends at its first short page (e.g. 4 results), while the unfiltered list
            // ends when isAllDataLoaded is set.
            numberOfPages++
            isLastPage = if (filterText.isNullOrEmpty()) isAllDataLoaded else currentPageList.size < MAX_ITEM_LIMIT
        }
        onDone(deviceItemListOnline, isLastPage)
    }

    private fun storeLockReaderCacheList() {
        // The cache becomes the unfiltered doors without headers plus all reader devices fetched
        // so far.
        schlageCacheList.clear()
        schlageCacheList.addAll(tempList.filter { !it.isNearbyDoorHeader && !it.isOnlineSectionHeader })
        schlageCacheList.addAll(schlageReaderDevices)
        // The two column names are passed in swapped order depending on door type, defaulting to
        // type 2 when no type is present.
        if (
            (arguments?.getInt("DOOR_TYPE") ?: 2) == 1
        ){
            dbHelper.updateSchlageDoors(
                "isCommonDoor",
                "isUnitMapped",
                schlageCacheList
            )
        }
        else{
            dbHelper.updateSchlageDoors(
                "isUnitMapped",
                "isCommonDoor",
                schlageCacheList
            )
        }
    }

    /**
     * Updates nearby device list
     */
    private fun updateNearbyDeviceList() {
        val mList = ArrayList<SchlageDevice>()
        mList.addAll(schlageNearbyDeviceList)

        // Online or with doors listed, nearby devices are matched against the listed doors;
        // otherwise against the database cache.
        if (BaseUtil.checkConnection(context) || getDataListSize() > 0) {

            // Keeps nearby devices that equal a listed door (header rows skipped).
            mList.retainAll(deviceItemListOnline.subList(2, deviceItemListOnline.size))

            // Also adds nearby reader devices, narrowed by name when a search text is set.
            mList.addAll( schlageNearbyDeviceList.filter { element ->
                schlageReaderDevices.contains(
                    element
                ) && if (this.filterText.isNullOrEmpty()) true else element.name?.contains(
                    this.filterText ?: "", ignoreCase = true
                ) == true
            } )
        } else {
            // Offline with no doors listed: nearby devices count only if they are in the cached
            // door list.
            mList.retainAll(schlageCacheList)
        }

        // filter nearby doors by the search text
        if (this.filterText != null && (getDataListSize() <= 0 || this.filterText?.isNotEmpty() == true && !BaseUtil.checkConnection(context) && getDataListSize() <= 0)) {
            // Reached when filterText is non-null and no doors are listed; e.g. search "gate"
            // keeps "Gate A" and drops "Pool" from the nearby list.
            mList.retainAll { element ->
                element.name?.contains(
                    this.filterText ?: "",
                    ignoreCase = true
                ) == true
            }
        }

        val schlageDeviceResponse = SchlageDeviceResponse()
        schlageDeviceResponse.doorType = arguments?.getInt("DOOR_TYPE") ?: 1
        schlageDeviceResponse.schlageDeviceList = ArrayList()
        schlageDeviceResponse.schlageDeviceList?.addAll(mList)

        // The nearby-door fragment shown in the adapter receives the matched list.
        schlageStaffNearbyDoorFragment?.doorListNearby = mList
    }
}
