/*
 * Shows a resident's reservations as one list with an "upcoming" section and a collapsible "past"
 * section, each under its own header row. Cached rows from the local database fill the list first,
 * until a server result arrives. Page 1 fetches upcoming reservations and rebuilds the list with
 * both headers, saving them to the database. Past reservations are fetched only when the past
 * header is first opened, then paged 20 at a time. The adapter holds the same list instance as
 * `residentReservationList`, so every change to that list is followed by a notify call, and
 * `pastHeaderIndex` marks where the two sections divide.
 */
package com.garlero.riseliving.ui.resident.reservations.booked

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentResidentsReservationListBinding
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.reservations.BookedReservationData
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.common.reservation.amenity.AmenityDetailsFragment
import com.garlero.riseliving.ui.common.reservation.amenity.ReservationSharedViewModel
import com.garlero.riseliving.ui.common.reservation.details.ReservationsBookingDetailsFragment
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.staff.reservations.availableSubcategory.AvailableSubCategoryFragment
import com.garlero.riseliving.utils.DateUtils
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.TimeUtilsPropertyTimeZone
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import timber.log.Timber

class ResidentsReservationListFragment : BaseFragmentWithScrollRecyclerView() {

    /**
     * Scoped to this fragment; all three list LiveData observed below come from it.
     */
    private val residentReservationListViewModel: ResidentReservationListViewModel by viewModels()

    /**
     * Nullable because it is only set in onCreateView.
     */
    private var fragmentResidentReservationBinding: FragmentResidentsReservationListBinding? = null
    /**
     * Activity-scoped, so detail screens opened from this list can report item changes back here.
     */
    private val reservationSharedViewModel: ReservationSharedViewModel by activityViewModels()

    /**
     * Row opened last, or -1 when no opened row is waiting for a result from the shared view
     * model.
     */
    private var lastClickedItemPosition = -1
    /**
     * False until a past page arrives after the last rebuild; decides whether a tap on the past
     * header fetches data or only toggles rows.
     */
    private var isPastDateLoaded = false
    /**
     * Once true, later local-database results are ignored, so a slow cache read cannot overwrite
     * server data.
     */
    private var isServerDataLoaded = false
    /**
     * Keeps the paging flag while the past section is collapsed, so it can be restored on
     * reopening.
     */
    private var tempIsLastPage = false
    /**
     * Index of the past header row; -1 until initDataList has run.
     */
    private var pastHeaderIndex = -1

    /**
     * One shared loader row; showLoading is set in onViewCreated, and removeLoadMoreLoader finds
     * it by that flag.
     */
    private val loadingItem = BookedReservationData()
    /**
     * Status codes passed unchanged to both the upcoming and past requests.
     */
    private var reservationStatus: ArrayList<String> = arrayListOf("1", "2", "4", "10", "5", "3", "11", "0")
    var residentReservationList: ArrayList<BookedReservationData> = arrayListOf()

    companion object {
        fun newInstance(bundle: Bundle): ResidentsReservationListFragment {
            val fragment = ResidentsReservationListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Linear scan by id, used to keep a reservation already in the list from being added twice.
     */
    private fun checkContains(id: String?): Boolean {
        return residentReservationList.any {
            it.id == id
        }
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager = WrapContentLinearLayoutManager(context)

    override fun getDataListSize(): Int {
        return residentReservationList.size
    }

    /**
     * Page 1 means upcoming reservations; any later page n is past page n - 1. For example, the
     * first past request uses page 2, which is sent as page 1.
     */
    override fun getListData(page: Int) {
        Timber.d("getListData, page: $page")
        if (page == 1) {
            residentReservationListViewModel.getReservationUpcomingReservationList(
                reservationStatus,
                arrayListOf("notify_id", "timefrom", "timeto", "is_booked", "item_estimated_time", "item_start_time"),
                TimeUtilsPropertyTimeZone.getCurrentZoneDateTime(dataManager.propertyTimezone),
                propertyId = dataManager.propertyId,
                unitsId = dataManager.unitsId,
                isUpcoming = true,
                sortOrder = "desc",
            )
        } else {
            // Shows a loader row and re-enables paging before the past request goes out.
            addLoaderInList()
            isLastPage = false
            // Covers the start of the day six months before today up to the current time in the
            // property time zone, oldest first, 20 per page.
            residentReservationListViewModel.getReservationPastReservationList(
                reservationStatus,
                arrayListOf("notify_id", "timefrom", "timeto", "is_booked", "item_estimated_time", "item_start_time"),
                TimeUtilsPropertyTimeZone.getStartTimeOfDate(DateUtils.getDateToFormat("yyyy-MM-dd", DateUtils.addMonth(DateUtils.getTodayDate(), -6)), dataManager.propertyTimezone),
                dataManager.unitsId,
                TimeUtilsPropertyTimeZone.getCurrentZoneDateTime(dataManager.propertyTimezone),
                dataManager.propertyId,
                limit = 20,
                page = page - 1,
                sortOrder = "asc",
            )
        }
    }

    override fun initAdapter() {

        // Upcoming results are not paged, so a success sets isLastPage and rebuilds the whole list
        // from scratch.
        residentReservationListViewModel.residentUpcomingReservationListLiveData.observe(viewLifecycleOwner) {
            when (it) {
                is Result.Loading -> {
                    showVeilShimmer()
                }

                is Result.Failure -> {
                    removeLoadMoreLoader()
                    displayError(it.exception.message)
                }

                is Result.Success -> {
                    // The loader is removed before the rebuild so the shared loading row is not
                    // carried into the new list.
                    removeLoadMoreLoader()
                    isServerDataLoaded = true
                    val staffReservationData = it.data.staffReservationData
                    val staffReservationList = staffReservationData?.staffReservationList
                    if (staffReservationList != null) {
                        isLastPage = true
                        initDataList(staffReservationList, false)
                        numberOfPages++
                    }
                }
                else -> {}
            }
        }
        // Past results are appended below the past header rather than rebuilding the list.
        residentReservationListViewModel.residentPastReservationListLiveData.observe(viewLifecycleOwner) {
            when (it) {
                is Result.Failure -> {
                    removeLoadMoreLoader()
                    displayError(it.exception.message)
                }
                is Result.Success -> {
                    removeLoadMoreLoader()
                    isServerDataLoaded = true
                    val staffReservationData = it.data.staffReservationData
                    val staffReservationList = staffReservationData?.staffReservationList
                    if (staffReservationList != null) {
                        // A page shorter than the limit of 20 ends paging: 20 results allow
                        // another page, 13 do not.
                        if (staffReservationList.isEmpty() || staffReservationList.size < 20) {
                            isLastPage = true
                        }
                        if (staffReservationList.isNotEmpty()) {
                            // Drops ids already in the list and repeats within the page (keeping
                            // the first), and marks each added row as past.
                            residentReservationList.addAll(staffReservationList.filter { !checkContains(it.id) }.distinctBy { it.id }.onEach { it.isUpcoming = false })
                        } else {
                            // An empty past page adds a "no reservations" row under the past
                            // header.
                            checkDataExistOrNot(context?.resources?.getString(R.string.event_past))
                        }
                        // From now on, taps on the past header only toggle visibility and do not
                        // fetch again.
                        isPastDateLoaded = true
                        numberOfPages++

                        for (i in staffReservationList) {
                            if (!checkContains(i.id)) {
                                i.isUpcoming = false
                                residentReservationList.add(i)
                            }
                        }

                        // Only amenities restricted to certain resident roles update the reserve-again flag
                        for (i in residentReservationList) {
                            if (i.amenity?.accessAllResidentType == false) {
                                i.reserveAgainVisible = i.amenity?.residentRolesId?.contains(dataManager.residentRoleId) == true
                            }
                        }

                        // Full refresh, because rows were appended and the reserve-again flag may
                        // have changed on earlier rows.
                        recyclerViewAdapter?.notifyDataSetChanged()
                    }
                }

                else -> {}
            }
        }

        // Applies a value sent back by a detail screen to the row opened last, then clears the
        // pending position so the value is applied only once.
        reservationSharedViewModel.closeResidentReservationList.observe(viewLifecycleOwner) { isNeedToClose ->
            if (lastClickedItemPosition >= 0 && isNeedToClose != -1) {
                (recyclerViewAdapter as ResidentReservationAdapter).updateItem(lastClickedItemPosition, isNeedToClose!!)
                lastClickedItemPosition = -1
            }
        }

        // A new empty LiveData means a value posted before this view existed is not delivered to
        // the observer below.
        reservationSharedViewModel.updateBookingList = MutableLiveData()
        reservationSharedViewModel.updateBookingList.observe(viewLifecycleOwner) {pos ->
            if (lastClickedItemPosition >= 0 && pos != null && pos != -1) {
                (recyclerViewAdapter as ResidentReservationAdapter).updateItem(lastClickedItemPosition, pos!!)
                lastClickedItemPosition = -1
            }
        }
        // The adapter receives residentReservationList itself, not a copy.
        recyclerViewAdapter = ResidentReservationAdapter(residentReservationList, object : OnResidentBookingItemClick {
            override fun onItemClick(position: Int) {
                handleClick(position)
            }

            // The status action opens the amenity of the reservation, while a plain row tap opens
            // the booking itself.
            override fun onStatusItemClick(position: Int) {
                if (position >= 0 && position < residentReservationList.size) {
                    gotoDetailsScreen(residentReservationList[position])
                }
            }
        })
    }

    /**
     * Removes every row flagged as loading. The notify call is skipped for an empty list, and
     * onContentLoadEnd is always called.
     */
    private fun removeLoadMoreLoader() {
        residentReservationList.removeAll { it.showLoading }
        if (residentReservationList.isNotEmpty()) recyclerViewAdapter?.notifyDataSetChanged()
        onContentLoadEnd()
    }

    override fun addLoaderInList() {
        // Adds the loader only if the last row is not already a loader, but the insertion at the
        // last index is notified either way.
        if (!isLoadMoreInProgress()) residentReservationList.add(loadingItem)
        recyclerViewAdapter?.notifyItemInserted(residentReservationList.size - 1)
    }

    /**
     * Resets the list to: upcoming header (expanded), each upcoming row or one empty-state row,
     * then past header (collapsed). With 3 upcoming rows the list becomes [header, a, b, c,
     * pastHeader] and pastHeaderIndex is 4. With none, it becomes [header, emptyRow, pastHeader]
     * and pastHeaderIndex is 2.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun initDataList(data: ArrayList<BookedReservationData>, isCalledFromLocalDb: Boolean) {
        residentReservationList.clear()

        val upcomingHeader = BookedReservationData()
        upcomingHeader.isHeader = true
        upcomingHeader.headerName = resources.getString(R.string.reservation_upcoming)
        upcomingHeader.isExpanded = true
        upcomingHeader.headerType = "upcoming"
        residentReservationList.add(upcomingHeader)

        // Only server data is written back to the database; rebuilding from cached rows skips the
        // write.
        if (!isCalledFromLocalDb) dbHelper.saveReservationBookingListToDb(data)

        if (data.isNotEmpty()) {
            for (i in data) {
                i.isUpcoming = true
                residentReservationList.add(i)
            }
        } else {
            checkDataExistOrNot(context?.resources?.getString(R.string.reservation_upcoming))
        }

        val pastHeader = BookedReservationData()
        pastHeader.isHeader = true
        pastHeader.headerName = resources.getString(R.string.reservation_past_reservations)
        pastHeader.isExpanded = false
        pastHeader.headerType = "past"

        residentReservationList.add(pastHeader)
        // Any past rows were cleared above, so the next tap on the past header must fetch them
        // again.
        isPastDateLoaded = false
        pastHeaderIndex = residentReservationList.size - 1
        recyclerViewAdapter?.notifyDataSetChanged()
    }

    /**
     * Appends a placeholder row whose message inserts the lowercased section title; handleClick
     * ignores these rows.
     */
    fun checkDataExistOrNot(title: String?) {
        val data = BookedReservationData()
        data.isNoReservation = true
        data.emptyMessage = String.format(resources.getString(R.string.reservation_empty_reservation), title?.lowercase(LocaleHelper.getLocale()))
        residentReservationList.add(data)
        recyclerViewAdapter?.notifyItemInserted(residentReservationList.size - 1)
    }

    /**
     * True when the last row is the loader. An empty list makes the index -1, which throws and is
     * logged, and the method returns false.
     */
    override fun isLoadMoreInProgress(): Boolean {
        return try {
            residentReservationList[residentReservationList.size - 1].showLoading
        } catch (e: Exception) {
            Timber.e("ResidentsReservationListFragment - isLoadMoreInProgress - errMessage: ${e.message}")
            false
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentResidentReservationBinding = FragmentResidentsReservationListBinding.inflate(inflater, container, false)
        context ?: return fragmentResidentReservationBinding?.root
        return fragmentResidentReservationBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must be set before any loader is added, since both adding and removing the loader rely
        // on this flag.
        loadingItem.showLoading = true
        fragmentResidentReservationBinding?.ivClose?.setOnClickListener { handleToolbarBack() }

        // Starts empty, so the cached result below builds the list from nothing.
        residentReservationList.clear()
        residentReservationListViewModel.reservationLocalListLiveData.observe(viewLifecycleOwner) {
            when (it) {
                is Result.Success -> {
                    removeLoadMoreLoader()
                    // Cached rows are used only until the server has answered.
                    if (!isServerDataLoaded) {
                        val data = it.data as ArrayList<BookedReservationData>
                        initDataList(data, true)
                    }
                }
                else -> {}
            }
        }
        residentReservationListViewModel.getReservationListFromLocal()
    }

    /** The close icon leaves the list as the back key does. */
    private fun handleToolbarBack() {
        activity?.onBackPressed()
    }

    /**
     * Positions outside the list and empty-state rows are ignored. Header taps expand or collapse
     * a section, and any other row opens its booking details.
     */
    private fun handleClick(position: Int) {
        if (position >= 0 && position < residentReservationList.size) {
            val item = residentReservationList[position]
            if (!item.isNoReservation) {
                if (item.isHeader && item.headerType == "upcoming") {
                    if (residentReservationList.isNotEmpty()) {
                        // Upcoming rows sit between index 0 and the past header, so only those
                        // indices are hidden or shown.
                        for (index in 1 until pastHeaderIndex) {
                            if (index < residentReservationList.size) residentReservationList[index].isHidden = !residentReservationList[index].isHidden
                        }
                        residentReservationList[0].isExpanded = !residentReservationList[0].isExpanded
                        // The count equals pastHeaderIndex, so rows 0 through pastHeaderIndex - 1
                        // are redrawn.
                        recyclerViewAdapter?.notifyItemRangeChanged(0, pastHeaderIndex)
                    }
                } else if (item.isHeader && item.headerType == "past" && item.isExpanded) {
                    toggleVisibilityPastItems()
                } else if (item.isHeader && item.headerType == "past" && !item.isExpanded && isPastDateLoaded) {
                    toggleVisibilityPastItems()
                } else if (item.isHeader && item.headerType == "past" && !item.isExpanded && !isPastDateLoaded) {
                    getListData(numberOfPages)
                    residentReservationList[pastHeaderIndex].isExpanded = !residentReservationList[pastHeaderIndex].isExpanded
                    recyclerViewAdapter?.notifyItemChanged(pastHeaderIndex)
                } else {
                    // Saved so a result from the details screen can update this row.
                    lastClickedItemPosition = position
                    val bundle = Bundle()
                    bundle.putString("service_id", residentReservationList[position].id)
                    bundle.putString("toolbarType", "toolbarWithBackIcon")
                    bundle.putBoolean("isDefaultToolbarVisible", false)
                    bundle.putBoolean("isVisibleBottomTabs", false)
                    // True only when the amenity exists and is explicitly non-calendar; a missing
                    // amenity gives false.
                    bundle.putBoolean("NON_CALENDAR_AMENITY", residentReservationList[position].amenity?.isCalendar == false)
                    bundle.putBoolean("IS_COMING_FROM_RESERVATION_LIST", true)
                    HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, ReservationsBookingDetailsFragment.newInstance(bundle))
                }
            }
        }
    }

    /**
     * Uses the amenity id, not the reservation id. Calendar amenities open amenity details with
     * type 1 for day-wise or amenityType 3 and type 2 otherwise, and other amenities open their
     * subcategory list.
     */
    private fun gotoDetailsScreen(residentReservationData: BookedReservationData) {
        val bundle = Bundle()
        bundle.putString("service_id", residentReservationData.amenity?.id)
        if (residentReservationData.amenity?.isCalendar == true) {
            if (residentReservationData.amenity?.bookingType == "daywise" || residentReservationData.amenityType == 3) {
                bundle.putInt("type", 1)
            } else {
                bundle.putInt("type", 2)
            }
            redirectToAmenityDetails(bundle)
        } else {
            val bundle1 = Bundle()
            bundle1.putString("amenity_id", residentReservationData.amenity?.id)
            bundle1.putString("toolbarType", "toolbarWithBackIcon")
            bundle1.putBoolean("isDefaultToolbarVisible", false)
            bundle1.putBoolean("isVisibleBottomTabs", false)
            HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, AvailableSubCategoryFragment.newInstance(bundle1))
        }
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.residentBookingList)

        // Flags set by other screens are handled once each and then cleared. Closing takes
        // priority, and a refresh waits for the next resume.
        if (dataManager.isReservationListCloseNeeded) {
            activity?.onBackPressed()
            dataManager.isReservationListCloseNeeded = false
        } else if (dataManager.isReservationListUpdateNeeded) {
            onRefresh()
            dataManager.isReservationListUpdateNeeded = false
        }
    }

    fun redirectToAmenityDetails(bundle: Bundle) {
        bundle.putString("toolbarType", "toolbarWithBackIcon")
        bundle.putBoolean("isDefaultToolbarVisible", false)
        bundle.putBoolean("isVisibleBottomTabs", false)
        // Cleared so the details screen does not pick up a selection left from earlier.
        reservationSharedViewModel.availableReservationsItem = null
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, AmenityDetailsFragment.newInstance(bundle))
    }

    /**
     * Collapsing the past section saves isLastPage and forces it to true so no page loads while
     * the rows are hidden. Expanding restores the saved value.
     */
    fun toggleVisibilityPastItems() {
        if (residentReservationList[pastHeaderIndex].isExpanded) {
            tempIsLastPage = isLastPage
            isLastPage = true
        } else {
            isLastPage = tempIsLastPage
        }

        if (residentReservationList.isNotEmpty()) {
            // Every row after the past header belongs to the past section, including the
            // empty-state and loader rows.
            for (index in pastHeaderIndex + 1 until residentReservationList.size) {
                if (index < residentReservationList.size) residentReservationList[index].isHidden = !residentReservationList[index].isHidden
            }
            residentReservationList[pastHeaderIndex].isExpanded = !residentReservationList[pastHeaderIndex].isExpanded
            // Redraws from the header to the end: with 10 rows and pastHeaderIndex 4, rows 4 to 9,
            // a count of 6.
            recyclerViewAdapter?.notifyItemRangeChanged(pastHeaderIndex, residentReservationList.size - pastHeaderIndex)
        }
    }
}
