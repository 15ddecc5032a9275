/*
 * Shows a paged list of events, first from a local cache and then from server pages requested
 * through EventListViewModel. Filter chips come from EventFilterViewModel or the search text, and
 * applyFilter turns them into flags and a date range. getListData builds a GetEventsListRequest
 * from that state, and eventListObserver merges each returned page into eventItemList, the same
 * list instance handed to EventListAdapter in initAdapter. EventCacheViewModel delivers
 * single-event changes and deletions, which checkCacheUpdatedEvent applies in place without
 * reloading.
 */
package com.garlero.riseliving.ui.common.events.list.view

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentEventsBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedFilter
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.common.community.filter.EventFilterFragment
import com.garlero.riseliving.ui.common.community.filter.adapter.NewsFeedFilterChipAdapter
import com.garlero.riseliving.ui.common.community.filter.viewmodel.EventFilterViewModel
import com.garlero.riseliving.ui.common.events.detail.view.EventDetailsFragment
import com.garlero.riseliving.ui.common.events.list.model.EventItem
import com.garlero.riseliving.ui.common.events.list.model.EventsListResponse
import com.garlero.riseliving.ui.common.events.list.model.GetEventsListRequest
import com.garlero.riseliving.ui.common.events.list.view.adapter.EventListAdapter
import com.garlero.riseliving.ui.common.events.list.viewModel.EventCacheViewModel
import com.garlero.riseliving.ui.common.events.list.viewModel.EventListViewModel
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.utils.DateUtils
import com.garlero.riseliving.utils.TimeUtilsPropertyTimeZone
import com.garlero.riseliving.utils.Utility
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible
import timber.log.Timber

class EventListFragment : BaseFragmentWithScrollRecyclerView() {

    /**
     * Placeholder row for load-more; onViewCreated sets its showLoading, addLoaderInList appends
     * it, and removeLoadMoreLoader drops every row whose showLoading is true.
     */
    private val loadingItem = EventItem()
    private val eventListViewModel by activityViewModels<EventListViewModel>()
    private val eventFilterViewModel by activityViewModels<EventFilterViewModel>()
    private val eventCacheUpdateViewModel by activityViewModels<EventCacheViewModel>()
    private var fragmentListEventsBinding: FragmentEventsBinding? = null
    /**
     * These flags are rebuilt from filterList on every applyFilter call and read by getListData to
     * fill the request.
     */
    private var isDateFilterApplied = false
    private var isSelfAttendingEvent = false
    private var isMyEvent = false
    private var isPastEvents = false
    /**
     * Holds the list shown before the last first-page load, so applyFilter can show it again at
     * once when the date and past filters are cleared.
     */
    private val tempList: ArrayList<EventItem> = ArrayList()
    /**
     * Empty means no date filter chose a start; dateReset fills both ends with the default range.
     */
    private var startDate = ""
    private var endDate = ""
    var eventItemList: ArrayList<EventItem> = ArrayList()
    /**
     * Set by onEventAddUpdateProcess; the next page response then goes through
     * updateListingWithDeatils, which clears it again.
     */
    private var isEventDBUpdate = false
    private val filterList: ArrayList<NewsFeedFilter> = ArrayList()
    private var filterAdapter: NewsFeedFilterChipAdapter? = null
    private var isFilterApplied = false
    private var searchString = ""
    /**
     * Once a server response arrives, later emissions of the cached list are ignored.
     */
    var isServerDataLoaded = false

    /**
     * Items are matched by id; an item with a null id or one not in the list changes nothing.
     */
    private fun checkCacheUpdatedEvent(item: EventItem) {
        try {
            if (item.id != null) {
                val updatedIndex = eventItemList.indexOfFirst {
                    it.id == item.id
                }
                if (updatedIndex >= 0) {
                    if (item.isDeleted == true) {
                        eventItemList.removeAt(updatedIndex)
                        recyclerViewAdapter?.notifyItemRemoved(updatedIndex)
                        checkDataExistOrNot()
                    } else {
                        var backUpCacheData: EventItem? = null
                        // While a filter is active, a recurring event keeps the
                        // eventOccurrenceList it was listed with instead of the one on the
                        // incoming item.
                        if (isFilterApplied && eventItemList[updatedIndex].isRecurringEvent) {
                            backUpCacheData = eventItemList[updatedIndex]
                        }
                        eventItemList[updatedIndex] = item

                        if (backUpCacheData != null) {
                            eventItemList[updatedIndex].eventOccurrenceList =
                                backUpCacheData.eventOccurrenceList
                        }
                        recyclerViewAdapter?.notifyItemChanged(updatedIndex)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Runs even after an exception, so the click observer in onViewCreated, which skips empty
        // ids, does not fetch the same event again.
        eventCacheUpdateViewModel?.mutableEventClick?.postValue("")
    }

    override fun addLoaderInList() {
        // The guard keeps a second placeholder from being appended while one is already at the
        // tail.
        if (!isLoadMoreInProgress()) {
            eventItemList.add(loadingItem)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun applyFilter() {
        fragmentListEventsBinding?.rvFilterChipView?.setVisible(filterList.isNotEmpty())
        fragmentListEventsBinding?.viewDivider?.setVisible(filterList.isNotEmpty())
        filterAdapter?.notifyDataSetChanged()
        if (filterList.isNotEmpty()) {
            fragmentListEventsBinding?.veilRecyclerView?.setPadding(
                0,
                0,
                0,
                resources.getDimensionPixelSize(R.dimen.dimen_20dp)
            )
        } else {
            fragmentListEventsBinding?.veilRecyclerView?.setPadding(0, 0, 0, 0)
        }
        // Every flag and both dates are reset first, so a removed chip stops applying.
        isFilterApplied = filterList.isNotEmpty()
        isPastEvents = false
        isMyEvent = false
        isSelfAttendingEvent = false
        isDateFilterApplied = false
        startDate = ""
        endDate = ""
        if (filterList.isNotEmpty()) {
            // Chips are applied in list order, so the last one wins; with [DATE(a, b), PAST],
            // startDate ends up empty, isPastEvents true and isDateFilterApplied still true.
            filterList.forEach {
                when (it.filterType) {
                    "PAST_EVENT_TYPE_FILTER" -> {
                        startDate = ""
                        endDate = ""
                        isPastEvents = true
                    }

                    "MY_EVENT_TYPE_FILTER" -> {
                        isMyEvent = true
                    }

                    "DATE_TYPE_FILTER" -> {
                        startDate = it.startDate
                        endDate = it.endDate
                        isDateFilterApplied = true
                    }

                    "I_AM_ATTENDING_EVENT_TYPE_FILTER" -> {
                        isSelfAttendingEvent = true
                    }
                }
            }
        }

        // With no date or past filter, the default range is restored and the list from before the
        // last first-page load is shown while the new request runs.
        if (startDate.isEmpty() && !isPastEvents) {
            dateReset()
            if (tempList.isNotEmpty()) {
                eventItemList.clear()
                eventItemList.addAll(tempList)
                checkDataExistOrNot()
                recyclerViewAdapter?.notifyDataSetChanged()
            }
        }

        // Pagination is reset before numberOfPages is read, so the fetch starts over; any request
        // still pending for this list type is cancelled first, so its result cannot mix in.
        resetPagination()
        fragmentListEventsBinding?.refreshLayout?.isRefreshing = true
        eventListViewModel?.cancelRequest((arguments?.getInt("type") ?: 0).toString())
        getListData(numberOfPages)
        Timber.d("observeOnEventFilter, startDate: $startDate, endDate: $endDate, isFilterApplied : $isFilterApplied, EVENT_TYPE : ${arguments?.getInt("type")}")
    }

    private fun checkDataExistOrNot() {
        // Both empty-state views are hidden first; an empty list then shows the search-error view
        // when filtered, or the plain no-results text otherwise.
        fragmentListEventsBinding?.clSearchError?.gone()
        fragmentListEventsBinding?.tvNoResults?.gone()
        if (isFilterApplied && eventItemList.size == 0) {
            fragmentListEventsBinding?.clSearchError?.visible()
        } else if (!isFilterApplied && eventItemList.size == 0) {
            fragmentListEventsBinding?.tvNoResults?.visible()
        }
    }

    private fun dateReset() {
        // Default range: from now in the property timezone to the end of the day five years from
        // today.
        this.startDate =
            TimeUtilsPropertyTimeZone.getCurrentTimeWithDate(dataManager.propertyTimezone)
        this.endDate = TimeUtilsPropertyTimeZone.getEndTimeOfDate(
            DateUtils.getDateToFormat(
                "yyyy-MM-dd", DateUtils.addYear(
                    DateUtils.getTodayDate(),
                    5
                )
            ),
            dataManager.propertyTimezone
        )
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager = WrapContentLinearLayoutManager(activity)

    override fun isContentLoadAlwaysNeeded(): Boolean = true

    override fun getDataListSize(): Int {
        return eventItemList.size
    }

    /**
     * Without access to the "events" service category, no request is made and only the loader row
     * is removed.
     */
    override fun getListData(page: Int) {
        Timber.d("getListData, page: $page")
        if (isServiceCategoryAccess("events")) {
            // The range is reset to the default unless a past or date filter is active, so a My
            // Events filter alone still asks for now through five years ahead.
            if (isFilterApplied) {
                if ((isPastEvents || isDateFilterApplied).not()) {
                    dateReset()
                }
            } else
                dateReset()

            val getEventsListRequest = GetEventsListRequest()
            getEventsListRequest.pageNumber = page
            getEventsListRequest.startDate = startDate
            getEventsListRequest.endDate = endDate
            getEventsListRequest.pastEvents = isPastEvents
            getEventsListRequest.myEvents = isMyEvent
            getEventsListRequest.selfAttendingEvents = isSelfAttendingEvent
            // The title search is sent only when search text is set; results arrive in
            // eventListObserver.
            if (searchString.isNotEmpty()) {
                getEventsListRequest.searchTitle = searchString
            }

            eventListViewModel?.getEventList(getEventsListRequest)?.observe(
                viewLifecycleOwner,
                eventListObserver
            )
        } else {
            removeLoadMoreLoader()
        }
    }

    override fun initAdapter() {
        // A new list is created here, and the adapter below is built on that same instance, so
        // later edits must go to eventItemList and then be notified.
        eventItemList = ArrayList()
        dateReset()
        recyclerViewAdapter =
            EventListAdapter(context, eventItemList, object : OnRecyclerItemClickListener {
                override fun onItemClick(position: Int) {
                    // The bounds check guards against a position that no longer exists after the
                    // list changed.
                    if (position in 0 until eventItemList.size) {
                        redirectOnEventsDetailsScreen(
                            eventItemList[position].id,
                            eventItemList[position]
                        )
                    }
                }
            })
    }

    override fun isLoadMoreInProgress(): Boolean {
        return try {
            // True when the last row is the loading placeholder; an empty list throws on index -1,
            // which is caught and reported as false.
            eventItemList[eventItemList.size - 1].showLoading
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.e("EventListFragment - isLoadMoreInProgress - errMessage: ${e.message}")
            return false
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Posts an empty id, which the click observer added in onViewCreated skips.
        eventCacheUpdateViewModel?.mutableEventClick?.postValue("")
        fragmentListEventsBinding = FragmentEventsBinding.inflate(inflater, container, false)
        return fragmentListEventsBinding?.root
    }

    override fun onDestroy() {
        // The filter list lives in an activity-scoped view model that outlives this fragment, so
        // it is cleared here to keep old chips from reaching the next list.
        filterList.clear()
        eventFilterViewModel.eventFilterList.clear()
        super.onDestroy()
    }

    fun onEventAddUpdateProcess(intent: Intent?) {
        // Marks the next response for updateListingWithDeatils and opens the details for
        // service_id; with no item passed, no SELECTED_DATE is added.
        isEventDBUpdate = true
        redirectOnEventsDetailsScreen(intent?.getStringExtra("service_id"), null)
    }

    override fun onResume() {
        super.onResume()
        if (dataManager.isResident) {
            sendFirebaseAnalyticsScreenView(analyticsNames.residentEventsListFragment)
        } else {
            sendFirebaseAnalyticsScreenView(analyticsNames.staffEventsListFragment)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadingItem.showLoading = true
        setSpaceItemDecoration()

        eventFilterViewModel.mutableEventFilter.observe(viewLifecycleOwner) {
            // Each emission replaces all chips: the search chip first when search text exists,
            // then the emitted filters, mirrored into the view model's list.
            filterList.clear()
            eventFilterViewModel.eventFilterList.clear()
            if (searchString.isNotEmpty()) {
                filterList.add(
                    NewsFeedFilter(
                        filterType = "SEARCH_FILTER",
                        filterName = searchString,
                        isFilterVisible = true
                    )
                )
            }
            filterList.addAll(it)
            eventFilterViewModel.eventFilterList.addAll(it)
            applyFilter()
        }


        eventCacheUpdateViewModel?.mutableEventClick?.observe(viewLifecycleOwner) {
            // A non-empty id fetches that event, and the result patches the matching row.
            if (!it.isNullOrEmpty()) {
                eventCacheUpdateViewModel?.getCacheChangeUpdate(it)
                    ?.observe(viewLifecycleOwner) { response ->
                        checkCacheUpdatedEvent(response!!)
                    }

            }
        }

        // Deletions take the same path; an item with isDeleted true is removed from the list.
        eventCacheUpdateViewModel?.getEventDeleted()?.observe(viewLifecycleOwner) {
            checkCacheUpdatedEvent(it!!)
        }

        // The cached list for this type is appended without clearing and shown only until the
        // first server response sets isServerDataLoaded.
        eventListViewModel?.getEventListCache(arguments?.getInt("type") ?: 0)
            ?.observe(viewLifecycleOwner) { list ->
                if (!isServerDataLoaded) {
                    eventItemList.addAll(list)
                    recyclerViewAdapter?.notifyDataSetChanged()
                }
            }
        val layoutManager = WrapContentLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        fragmentListEventsBinding?.rvFilterChipView?.isNestedScrollingEnabled = false
        fragmentListEventsBinding?.rvFilterChipView?.layoutManager = layoutManager
        filterAdapter =
            context?.let {
                NewsFeedFilterChipAdapter(
                    it,
                    filterList,
                    object : NewsFeedFilterChipAdapter.NewsFeedFilterAdapterListener {
                        override fun deleteFilter(position: Int) {
                            if (position in 0 until filterList.size) {
                                // Removing the search chip also clears searchString, so the next
                                // request carries no title search.
                                if (filterList[position].filterType == "SEARCH_FILTER") {
                                    searchString = ""
                                }
                                filterList.removeAt(position)
                                // The view model's list is emptied before applyFilter and refilled
                                // afterward, so it ends up matching filterList.
                                eventFilterViewModel.eventFilterList.clear()
                                applyFilter()
                                eventFilterViewModel.eventFilterList.addAll(filterList)
                            }
                        }
                    })
            }
        fragmentListEventsBinding?.rvFilterChipView?.adapter = filterAdapter
    }

    private fun redirectOnEventsDetailsScreen(id: String?, item: EventItem?) {
        val mBundle = Bundle()
        mBundle.putString("toolbarType", "toolbarWithBackIcon")
        mBundle.putBoolean("isDefaultToolbarVisible", false)
        mBundle.putBoolean("isVisibleBottomTabs", false)
        mBundle.putString("CONTENT_ID", id)
        // A selected date is passed only for a past-events filter on an item with a recurring
        // start time.
        if (isFilterApplied && isPastEvents &&
            !item?.recurringEventStartTime.isNullOrEmpty()
        ) {
            mBundle.putString("SELECTED_DATE", item?.recurringEventStartTime)
        }
        HandleBackStack.addFragmentAndBackStack(
            HandleBackStack.activeMenu,
            EventDetailsFragment.newInstance(mBundle)
        )
    }

    @SuppressLint("NotifyDataSetChanged")
    private val eventListObserver: Observer<EventsListResponse?> =
        Observer { response ->
            Timber.d("getEventList, numberOfPages: $numberOfPages")
            // The loader is removed and isServerDataLoaded is set before merging, so cached
            // emissions no longer append to the list.
            onContentLoadEnd()
            removeLoadMoreLoader()
            isServerDataLoaded = true

            val events = response?.eventData?.eventList
            if (events?.isNotEmpty() == true) {
                // The first page replaces the list (the one shown is kept in tempList).
                if (numberOfPages == 1) {
                    if (eventItemList.isNotEmpty()) {
                        tempList.clear()
                        tempList.addAll(eventItemList)
                        eventItemList.clear()
                    }
                }
                // When neither a start date nor the past filter is set, tempList takes this page
                // alone rather than the previous list.
                if (startDate.isEmpty() && isPastEvents.not()) {
                    tempList.clear()
                    tempList.addAll(events)
                }
                eventItemList.addAll(events)
                // The unfiltered first page is what getEventListCache shows on the next visit without a connection.
                if (numberOfPages == 1 && !isFilterApplied) {
                    dbHelper.updateArrayListDBAsync("eventType", arguments?.getInt("type") ?: 0, EventItem(), events)
                }
            } else if (numberOfPages == 1 && response?.eventData != null) {
                eventItemList.clear()
            }
            // After an add or update from another screen, the redraw also scrolls to the changed
            // event.
            if (!isEventDBUpdate) {
                checkDataExistOrNot()
                recyclerViewAdapter?.notifyDataSetChanged()
            } else {
                updateListingWithDeatils(
                    eventItemList,
                    Utility.fragmentEventItem?.id,
                    Utility.isRefreshData
                )
            }
        }

    /**
     * Redraws the list after an event was added or changed on another screen, and brings the
     * changed event (eventId) into view; isRefreshData: the list was loaded again for it.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun updateListingWithDeatils(list: ArrayList<EventItem>, eventId: String?, isRefreshData: Boolean) {
        isEventDBUpdate = false
        checkDataExistOrNot()
        recyclerViewAdapter?.notifyDataSetChanged()
        // The index is -1 when the event is not in the list, and then no scroll happens.
        val index = list.indexOfFirst { it.id == eventId }
        if (isRefreshData && index >= 0) {
            recyclerView?.scrollToPosition(index)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun removeLoadMoreLoader() {
        // Every placeholder row is removed, not only the last one; when the list ends up empty,
        // the adapter is not notified here.
        eventItemList.removeAll { it.showLoading }
        if (eventItemList.isNotEmpty()) {
            recyclerViewAdapter?.notifyDataSetChanged()
        }
        onContentLoadEnd()
    }

    fun searchEvent(searchString: String) {
        this.searchString = searchString
        // Any existing search chip is removed, and a non-empty search puts a new one at the front,
        // matching the order used by the filter observer; an empty string only removes it.
        val searchIndex = filterList.indexOfFirst { it.filterType == "SEARCH_FILTER" }
        if (searchIndex in 0 until filterList.size) {
            filterList.removeAt(searchIndex)
        }
        if (this.searchString.isNotEmpty()) {
            filterList.add(
                index = 0,
                element = NewsFeedFilter(
                    filterType = "SEARCH_FILTER",
                    filterName = this.searchString,
                    isFilterVisible = true
                )
            )
        }
        applyFilter()
    }

    fun showEventFilter() {
        // Does nothing when the fragment is not attached to an activity.
        if (!isAdded) {
            return
        }
        val mBundle = Bundle()
        mBundle.putString("toolbarType", "toolbarWithBackIcon")
        // The current chips are passed to the filter view model so the filter screen opens with
        // them selected.
        eventFilterViewModel.updateList(filterList)
        mBundle.putBoolean("isDefaultToolbarVisible", false)
        mBundle.putBoolean("isVisibleBottomTabs", false)
        HandleBackStack.addFragmentAndBackStack(
            HandleBackStack.activeMenu,
            EventFilterFragment.newInstance(mBundle)
        )
    }

    companion object {
        /**
         * The type argument is the key for the cached list, the database update of the first page
         * and request cancellation.
         */
        fun newInstance(type: Int): EventListFragment {
            val fragment = EventListFragment()
            val mBundle = Bundle()
            mBundle.putInt("type", type)
            fragment.arguments = mBundle
            return fragment
        }

    }
}
