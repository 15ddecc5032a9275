/*
 * Shows the staff member's booked reservations with paging, filters and a locally cached copy.
 * initUi wires the toolbar buttons and first fills the list from the local store. initAdapter
 * observes the server results: the first page replaces whatever is shown, later pages are
 * appended, and unfiltered pages are saved to the local database. The activity-scoped shared view
 * model delivers filter choices, which reset paging and fetch again, and status updates for the
 * row that was last opened. staffReservationList is the same list object the adapter renders, so
 * every change to it is followed by a notify call.
 */
package com.garlero.riseliving.ui.staff.reservations.reservationList

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentStaffReservationlistBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.reservations.BookedReservationData
import com.garlero.riseliving.models.staff.reservations.staffbookinglist.StaffReservationListResponse
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.ui.common.reservation.amenity.AmenityListFragment
import com.garlero.riseliving.ui.common.reservation.amenity.ReservationSharedViewModel
import com.garlero.riseliving.ui.common.reservation.amenity.StaffReservationFilterModel
import com.garlero.riseliving.ui.common.reservation.details.ReservationsBookingDetailsFragment
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.staff.reservations.filters.StaffReservationFilterFragment
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import timber.log.Timber

const val DETAILS_ACTION = 1
const val MESSAGE = "message"
const val STAFF_ID = "staff_id"

/**
 * A fragment which is responsible to display booked reservation list
 **/

class StaffReservationListFragment : BaseFragmentWithScrollRecyclerView() {

    /* Nullable variables */
    private var fragmentStaffReservationBinding: FragmentStaffReservationlistBinding? = null
    /**
     * Status codes sent with each list request. The default set is "0", "1", "2", "4" and "10",
     * which leaves out 3 and 5, the codes the adapter shows as rejected and canceled. The defaults
     * are restored whenever the filter has no statuses.
     */
    private var reservationStatus: ArrayList<String>? = null
    /**
     * startDate and endDate are set only as a pair; null means no date filter. isMultipleDate is
     * only passed back to the filter screen.
     */
    private var startDate: String? = null
    private var endDate: String? = null
    private var isMultipleDate: Boolean? = null
    /**
     * Null means no amenity filter; otherwise it holds the amenity ids chosen on the filter
     * screen.
     */
    private var amenityId: ArrayList<String>? = null

    /* Not Nullable variables */
    private var lastClickedItemPosition = -1
    /**
     * The adapter renders this list object, so adding or removing items here changes the rows once
     * a notify call is made.
     */
    var staffReservationList: ArrayList<BookedReservationData> = ArrayList()
    /**
     * True only when the user chose statuses; it decides whether reservationStatus is passed back
     * to the filter screen as a selection.
     */
    private var isStatusFilterApplied = false
    /**
     * While any filter is active, server pages are shown but not saved to the local database.
     */
    private var isFilterApplied = false
    /**
     * Set on the first successful server result. After that, a late result from the local store is
     * ignored so cached rows are not added after server data.
     */
    private var isServerDataLoaded = false

    /* variables with initial values */
    private val loadingItem = BookedReservationData()
    private val staffReservationListViewModel by viewModels<StaffReservationListViewModel>()
    /**
     * Scoped to the activity, so it is shared with other fragments in the same activity; filter
     * choices and booking status updates arrive through it.
     */
    private val reservationSharedViewModel by activityViewModels<ReservationSharedViewModel>()

    companion object {
        // With a null bundle the fragment's arguments are left unset.
        fun newInstance(bundle: Bundle? = null): StaffReservationListFragment {
            val fragment = StaffReservationListFragment()
            if (bundle != null) {
                fragment.arguments = bundle
            }
            return fragment
        }
    }

    init {
        reservationStatus = arrayListOf("0", "1", "2", "4", "10")
    }

    // function which handles all flags and ui stuff
    fun initUi() {
        // The same loadingItem instance is the loader row every time, and its showLoading flag is
        // what removeLoadMoreLoader and isLoadMoreInProgress look for.
        loadingItem.showLoading = true
        fragmentStaffReservationBinding?.ivFilter?.setOnClickListener {
            redirectToFilterScreen()
        }

        fragmentStaffReservationBinding?.btnFilter?.setOnClickListener {
            redirectToFilterScreen()
        }

        fragmentStaffReservationBinding?.ivAddReservation?.setOnClickListener {
            // The last service selection and the stored service question data are cleared before
            // the amenity list opens.
            dataManager.lastServiceSelection = ""
            preferenceHelper.setServiceQuestionData("")
            val bundle = Bundle()
            bundle.putString("toolbarType", "toolbarWithBackIcon")
            bundle.putBoolean("isDefaultToolbarVisible", false)
            bundle.putBoolean("isVisibleBottomTabs", false)
            HandleBackStack.run {
                addFragmentAndBackStack(
                    HandleBackStack.activeMenu,
                    AmenityListFragment.newInstance(bundle)
                )
            }
        }

        fragmentStaffReservationBinding?.ivBack?.setOnClickListener {
            backButtonClick()
        }

        staffReservationList.clear()

        /**
         * This observer is responsible to handle the local reservation list data
         * */
        staffReservationListViewModel.reservationLocalListLiveData.observe(
            viewLifecycleOwner
        ) { locResult ->
            when (locResult) {
                is Result.Success -> {
                    removeLoadMoreLoader()
                    val list = locResult.data as ArrayList<BookedReservationData>
                    resetLayoutManager()

                    // Local rows are used only while no server page has arrived yet.
                    if (!isServerDataLoaded) {
                        staffReservationList.addAll(list)
                        recyclerViewAdapter?.notifyDataSetChanged()
                    }
                }

                else -> {}
            }
        }

        // Starts the local read; the result arrives through the observer registered just above.
        staffReservationListViewModel.getReservationListFromLocal()
    }

    /**
     * This function shows the no-results text when the list is empty
     * */
    private fun checkDataExistOrNot() {
        // The no-results text is shown only when the list has no entries, whether bookings or
        // loader rows.
        fragmentStaffReservationBinding?.tvNoResults?.gone()
        fragmentStaffReservationBinding?.tvNoResults?.setVisible(
            staffReservationList.size == 0
        )
    }

    // handle reservation list item click
    private fun handleClick(pos: Int) {
        // Out-of-range taps are ignored. The position is remembered so that an updateBookingList
        // value can later change this row's status when the user comes back from the details
        // screen.
        if (pos < staffReservationList.size) {
            lastClickedItemPosition = pos
            val bundle = Bundle()
            bundle.putString("service_id", staffReservationList[pos].id)
            bundle.putBoolean("is_create", true)
            bundle.putString("toolbarType", "toolbarWithBackIcon")
            bundle.putBoolean("isDefaultToolbarVisible", false)
            bundle.putBoolean("isVisibleBottomTabs", false)
            HandleBackStack.run {
                addFragmentAndBackStack(
                    HandleBackStack.activeMenu,
                    ReservationsBookingDetailsFragment.newInstance(bundle)
                )
            }
        }
    }

    // Handle reservation filters
    private fun handleFilters(reservationFilterModel: StaffReservationFilterModel?) {
        // Each active group adds one to filterCount: amenities, statuses and a complete date
        // range. For example, two amenities plus a date range gives 2, so the button reads "2"
        // followed by the plural label and is shown; a count of 0 hides the button.
        var filterCount = 0
        isFilterApplied = false
        isStatusFilterApplied = false
        /**
         * Handle amenities filter*/
        if (reservationFilterModel?.listAmenity.isNullOrEmpty()) {
            amenityId = null
        } else {
            isFilterApplied = true
            amenityId = reservationFilterModel?.listAmenity
            filterCount++
        }

        /**
         * Handle reservation status filter*/
        if (reservationFilterModel?.listStatus.isNullOrEmpty()) {
            // With no statuses chosen, the default status set is rebuilt and isStatusFilterApplied
            // stays false.
            reservationStatus = null
            reservationStatus = ArrayList()
            reservationStatus?.clear()
            reservationStatus?.add("0")
            reservationStatus?.add("1")
            reservationStatus?.add("2")
            reservationStatus?.add("4")
            reservationStatus?.add("10")
        } else {
            isStatusFilterApplied = true
            isFilterApplied = true
            reservationStatus = reservationFilterModel?.listStatus
            filterCount++
        }

        /**
         * Handle reservation date filter*/
        if (reservationFilterModel?.startDate.isNullOrEmpty() || reservationFilterModel?.endDate.isNullOrEmpty()) {
            // If either end of the range is missing, both ends and isMultipleDate are cleared, so
            // a half-filled range never reaches the request.
            startDate = null
            endDate = null
            isMultipleDate = null
        } else {
            isFilterApplied = true
            filterCount++
            startDate = reservationFilterModel?.startDate
            endDate = reservationFilterModel?.endDate
            isMultipleDate = reservationFilterModel?.isMultipleDate
        }

        // Paging is reset before fetching so the new filter results start from the page
        // numberOfPages now holds.
        resetPagination()
        val title = "$filterCount ${resources.getQuantityText(R.plurals.common_filter_plural, filterCount)}"
        fragmentStaffReservationBinding?.btnFilter?.text = title
        fragmentStaffReservationBinding?.btnFilter?.setVisible(filterCount != 0)
        getListData(numberOfPages)
    }

    // function which remove the load-more loader from list
    private fun removeLoadMoreLoader() {
        // Removes every loader row. The adapter is notified only if entries remain, and
        // onContentLoadEnd is called in either case.
        staffReservationList.removeAll { it.showLoading }
        if (staffReservationList.isNotEmpty()) {
            recyclerViewAdapter?.notifyDataSetChanged()
        }
        onContentLoadEnd()
    }

    // function which is responsible to make staff reservation list API call
    override fun getListData(page: Int) {
        Timber.d("getListData, page: $page")
        // Asks for pages of 20. The success handler relies on this size to detect the last page.
        staffReservationListViewModel.getStaffReservationList(
            reservationStatus,
            startDate,
            endDate,
            amenityId, page, 20, dataManager.propertyId
        )
    }

    override fun getDataListSize(): Int {
        return staffReservationList.size
    }

    // function which is responsible to check load-more loader is running or not
    override fun isLoadMoreInProgress(): Boolean {
        // Reports whether the last entry is a loader row. On an empty list the index is -1, which
        // throws; the error is logged and false is returned.
        return try {
            staffReservationList[staffReservationList.size - 1].showLoading
        } catch (ex: Exception) {
            Timber.e("StaffReservationListFragment - isLoadMoreInProgress - errMessage: ${ex.message}")
            false
        }
    }

    // function which adds the load-more loader in the list
    override fun addLoaderInList() {
        // Appends the loader only if the last entry is not already one, so at most one loader sits
        // at the end. No notify call is made here.
        if (!isLoadMoreInProgress()) {
            staffReservationList.add(loadingItem)
        }
    }

    override fun initAdapter() {
        // A new list object is created here, before the adapter below is built on it, so the
        // adapter and the fragment share this object.
        staffReservationList = arrayListOf()
        staffReservationListViewModel.staffReservationListLiveData.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Loading -> {
                    showVeilShimmer()
                }

                is Result.Failure -> {
                    removeLoadMoreLoader()
                    displayError(result.exception.message)
                }

                is Result.Success -> {
                    removeLoadMoreLoader()
                    // From now on the local-store observer stops adding rows.
                    isServerDataLoaded = true
                    val data = (result.data as StaffReservationListResponse).staffReservationData
                    val mList = data?.staffReservationList

                    mList?.let {
                        // A page with fewer than 20 items marks the end. For example, 13 items
                        // sets isLastPage, so no further page is requested.
                        if (mList.isEmpty() || mList.size < 20) {
                            isLastPage = true
                        }
                        // The first page replaces all current rows, including any filled in from
                        // the local store.
                        if (numberOfPages == 1) {
                            staffReservationList.clear()
                        }

                        /**
                         * Insert data into reservation data list & if no filter applied then store data into local database
                         * */
                        if (!isFilterApplied) {
                            dbHelper.saveReservationBookingListToDb(mList)
                        }
                        // The page counter advances only after a successful page, so the next
                        // getListData call asks for the following page.
                        numberOfPages += 1
                        staffReservationList.addAll(mList)
                        recyclerViewAdapter?.notifyDataSetChanged()
                        checkDataExistOrNot()
                    }
                }
            }
        }

        // A fresh MutableLiveData holds no value, so this observer reacts only to filters applied
        // after this point and not to one left from an earlier view.
        reservationSharedViewModel.applyAllFilterLiveData = MutableLiveData()
        reservationSharedViewModel.applyAllFilterLiveData.observe(viewLifecycleOwner) {
            handleFilters(it)
        }

        // update the last clicked item when the booking list changes
        reservationSharedViewModel.updateBookingList = MutableLiveData()
        reservationSharedViewModel.updateBookingList.observe(viewLifecycleOwner) {
            // A null or -1 value is ignored. Otherwise the value becomes the last clicked row's
            // booked code, and the saved position is cleared so a later update cannot change a
            // stale row.
            if (lastClickedItemPosition >= 0
                && (it != null && it != -1)
            ) {
                (recyclerViewAdapter as StaffReservationAdapter).updateItem(lastClickedItemPosition, it!!)
                lastClickedItemPosition = -1
            }
        }

        // The adapter is created only while the fragment is attached to an activity; taps are
        // routed to handleClick.
        activity?.let {
            recyclerViewAdapter = StaffReservationAdapter(staffReservationList, object : OnRecyclerItemClickListener {
                override fun onItemClick(pos: Int) {
                    handleClick(pos)
                }
            })
        }
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return WrapContentLinearLayoutManager(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Clears this data manager flag each time the view is created.
        dataManager.isReservationListCloseNeeded = false
        fragmentStaffReservationBinding = FragmentStaffReservationlistBinding.inflate(inflater, container, false)
        return fragmentStaffReservationBinding?.root
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.getStaffReservations)
        // The flag is cleared after the refresh, so one request to update causes only one refresh.
        if (dataManager.isReservationListUpdateNeeded) {
            onRefresh()
            dataManager.isReservationListUpdateNeeded = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUi()
    }

    /**
     * Redirect user to the Staff Reservation Filter screen */
    fun redirectToFilterScreen() {
        val bundle = Bundle()
        bundle.putString("toolbarType", "toolbarWithBackIcon")
        bundle.putBoolean("isDefaultToolbarVisible", false)
        bundle.putBoolean("isVisibleBottomTabs", false)
        bundle.putBoolean("hide_nav_bar", false)
        // Passes the current filter state to the filter screen so it opens with the same choices:
        // dates only when set, and amenities only when some are chosen.
        if (!startDate.isNullOrEmpty()) {
            bundle.putString("start_date", startDate)
        }
        if (!endDate.isNullOrEmpty()) {
            bundle.putString("end_date", endDate)
        }
        if (isMultipleDate != null) {
            bundle.putBoolean("is_multiple_date", isMultipleDate ?: false)
        }
        // Statuses are passed only when the user chose them, so the default status set does not
        // appear as a selection on the filter screen.
        if (isStatusFilterApplied) {
            bundle.putSerializable("selected_status", reservationStatus)
        } else {
            bundle.putSerializable("selected_status", null)
        }
        if (!amenityId.isNullOrEmpty()) {
            bundle.putSerializable("selected_amenity", amenityId)
        }
        HandleBackStack.run {
            addFragmentAndBackStack(
                HandleBackStack.activeMenu,
                StaffReservationFilterFragment.newInstance(bundle)
            )
        }
    }
}
