/*
 * Shows featured events in a horizontal, paged list. The list is filled first from a cached
 * featured list, then from server pages requested with featured set to true, covering the time
 * from now to five years ahead. Activity-scoped view models link it to other screens: a refresh
 * signal restarts loading, click and delete notices update single rows in place, and the
 * first-page count is posted back. isServerDataLoaded decides which source wins, because once a
 * server response arrives, cache emissions are ignored until a refresh resets the flag.
 */
package com.garlero.riseliving.ui.common.events.list.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentFeaturedEventsBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.common.events.detail.view.EventDetailsFragment
import com.garlero.riseliving.ui.common.events.list.model.EventItem
import com.garlero.riseliving.ui.common.events.list.model.EventsListResponse
import com.garlero.riseliving.ui.common.events.list.model.GetEventsListRequest
import com.garlero.riseliving.ui.common.events.list.view.adapter.FeaturedEventAdapter
import com.garlero.riseliving.ui.common.events.list.viewModel.EventCacheViewModel
import com.garlero.riseliving.ui.common.events.list.viewModel.EventListViewModel
import com.garlero.riseliving.ui.common.events.list.viewModel.FeaturedEventViewModel
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.ui.common.recyclerViewDecorator.SpacingItemDecoration
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.utils.DateUtils
import com.garlero.riseliving.utils.TimeUtilsPropertyTimeZone
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import timber.log.Timber

class FeaturedEventFragment: BaseFragmentWithScrollRecyclerView() {

    private lateinit var featuredEventsBinding: FragmentFeaturedEventsBinding
    /**
     * While false, isLoadMoreInProgress also reports true, so no loader row is added before the
     * first server response.
     */
    var isServerDataLoaded: Boolean = false
    private var startDate: String = ""
    private var endDate: String = ""
    /**
     * One shared placeholder row. Its showLoading flag, set in onViewCreated, is how
     * removeLoadMoreLoader and isLoadMoreInProgress find it.
     */
    private val loadingItem: EventItem = EventItem()
    private val featuredEventViewModel: FeaturedEventViewModel by activityViewModels()
    private val eventListViewModel: EventListViewModel by activityViewModels()
    private val eventCacheUpdateViewModel: EventCacheViewModel by activityViewModels()
    var featureEventList: ArrayList<EventItem> = ArrayList()
    private var clickedEventId: String? = null
    /**
     * Holds the per-event cache stream being observed, so a later click can detach it before
     * subscribing to the next event's stream.
     */
    private var cacheChangeLiveData: LiveData<*>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Clears the click id before observers attach, so the replayed empty value is skipped by
        // the click observer instead of reopening an old event.
        eventCacheUpdateViewModel.mutableEventClick?.value = ""
        featuredEventsBinding = FragmentFeaturedEventsBinding.inflate(inflater, container, false)
        return featuredEventsBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadingItem.showLoading = true

        context?.apply {
            featuredEventsBinding.rvData.addItemDecoration(
                SpacingItemDecoration(
                    resources.getDimensionPixelSize(R.dimen.dimen_15dp),
                    spacingBefore = true,
                    spacingBetween = false
                )
            )
        }

        featuredEventViewModel.mutableFeaturedEventRefresh?.observe(viewLifecycleOwner){
            // A true value drops the server flag so the cache may fill the list again, cancels the
            // pending request tagged "2", and restarts content loading.
            if (it!!){
                isServerDataLoaded = false
                eventListViewModel.cancelRequest("2")
                onContentLoadStart()
            }
        }
        eventCacheUpdateViewModel.mutableEventClick?.observe(viewLifecycleOwner) {
            if (!it.isNullOrEmpty()) {
                cacheChangeLiveData?.removeObservers(viewLifecycleOwner)
                // getCacheChangeUpdate may return null, and then nothing is stored or observed; a
                // non-null stream is remembered before it is observed.
                eventCacheUpdateViewModel.getCacheChangeUpdate(it)?.also { liveData -> cacheChangeLiveData = liveData }?.observe(viewLifecycleOwner) { event ->
                    checkCacheUpdatedEvent(eventItem = event!!)
                }
            }
        }

        eventCacheUpdateViewModel.getEventDeleted()?.observe(viewLifecycleOwner) { event ->
            checkCacheUpdatedEvent(eventItem = event!!)
        }

        eventListViewModel.getFeaturedEventListCache()?.observe(viewLifecycleOwner) { unitList ->
            if (!isServerDataLoaded) {
                featureEventList.clear()
                featureEventList.addAll(unitList)
                recyclerViewAdapter?.notifyDataSetChanged()
                notifyFeaturedEventObserver()
            }
        }
    }

    companion object {
        fun newInstance(): FeaturedEventFragment {
            return FeaturedEventFragment()
        }
    }

    override fun getListData(page: Int) {
        Timber.d("getListData, page: $page")
        // When rows already exist, the shimmer is hidden so the current data stays visible while
        // the page loads.
        if (featureEventList.isNotEmpty()) {
            shimmerViewContainer?.gone()
        }
        // Without access to the events category no request is sent, but removeLoadMoreLoader still
        // runs to drop any loader row and end the loading state.
        if (isServiceCategoryAccess("events")) {
            val eventsListRequest = GetEventsListRequest()
            eventsListRequest.pageNumber = page
            eventsListRequest.startDate = startDate
            eventsListRequest.endDate = endDate
            eventsListRequest.featured = true
            // Each page call attaches the same featuredEventListObserver to the LiveData returned
            // for that request.
            eventListViewModel.getEventList(eventsListRequest)?.observe(viewLifecycleOwner, featuredEventListObserver)
        } else {
            removeLoadMoreLoader()
        }
    }

    override fun getDataListSize(): Int = featureEventList.size

    override fun addLoaderInList() {
        // Skips adding when a loader row already exists or no server response has come yet, so
        // this path adds at most one loader row.
        if (!isLoadMoreInProgress()) {
            featureEventList.add(loadingItem)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private val featuredEventListObserver: Observer<EventsListResponse> =
        Observer { response ->
            isServerDataLoaded = true
            removeLoadMoreLoader()
            if (response.errorMessage.isNullOrEmpty() && response.eventData?.eventList != null) {
                val unitList = response.eventData?.eventList
                if (unitList != null) {
                    // A short page, for example 7 items (or 0), marks the last page so paging
                    // stops; a full page of 10 keeps paging open.
                    if (unitList.isEmpty() || unitList.size < 10) {
                        isLastPage = true
                    }
                    // numberOfPages still being 1 means this is the first page. The cached rows
                    // are cleared, and the fresh rows are saved through dbHelper under isFeatured
                    // set to true.
                    if (numberOfPages == 1) {
                        featureEventList.clear()
                        dbHelper.updateArrayListDBAsync(
                            "isFeatured",
                            true,
                            EventItem(),
                            unitList
                        )
                    }
                    featureEventList.addAll(unitList)
                    recyclerViewAdapter?.notifyDataSetChanged()
                    notifyFeaturedEventObserver()
                }
                // Advances only when there is no error and the list is non-null, so a failed
                // response leaves the page number unchanged.
                numberOfPages++
            }
        }

    fun notifyFeaturedEventObserver() {
        // Posts only while numberOfPages is 1. In the server observer this runs before the counter
        // is increased, so the first page's count is posted and later pages are not.
        if (numberOfPages == 1) {
            val featuredEventCount = featureEventList.size
            featuredEventViewModel.mutableFeaturedEvent?.postValue(featuredEventCount)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun removeLoadMoreLoader() {
        // Removes every row flagged showLoading, not only the last one; the adapter is notified
        // only if rows remain.
        featureEventList.removeAll { it.showLoading }
        if (featureEventList.isNotEmpty()) {
            recyclerViewAdapter?.notifyDataSetChanged()
        }
        onContentLoadEnd()
    }

    private fun checkCacheUpdatedEvent(eventItem: EventItem) {
        try {
            if (eventItem.id != null) {
                // Matches by id; an event not in the list gives position -1 and is ignored.
                val position = featureEventList.indexOfFirst { it.id == eventItem.id }
                if (position >= 0) {
                    // A deleted event removes its row with a positional notify; any other update
                    // replaces the item in place.
                    if (eventItem.isDeleted == true) {
                        featureEventList.removeAt(position)
                        recyclerViewAdapter?.notifyItemRemoved(position)
                    } else {
                        featureEventList[position] = eventItem
                        recyclerViewAdapter?.notifyItemChanged(position)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager =
        WrapContentLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)

    override fun isContentLoadAlwaysNeeded(): Boolean = true

    /**
     * True while a loader row exists or before the first server response arrives, which blocks
     * addLoaderInList during the initial load.
     */
    override fun isLoadMoreInProgress(): Boolean =
        (featureEventList.firstOrNull { it.showLoading } != null) || !isServerDataLoaded

    override fun initAdapter() {
        context?.apply {
            // The window runs from the current time in the property's time zone to the end of the
            // day five years from today, and it is recomputed each time the adapter is built.
            startDate = TimeUtilsPropertyTimeZone.getCurrentTimeWithDate(dataManager.propertyTimezone)
            endDate = TimeUtilsPropertyTimeZone.getEndTimeOfDate(
                DateUtils.getDateToFormat(
                    "yyyy-MM-dd",
                    DateUtils.addYear(DateUtils.getTodayDate(), 5)
                ), dataManager.propertyTimezone
            )
            // A new list is handed to the adapter, and later code changes this same instance;
            // assigning a new list elsewhere would leave the adapter showing the old one.
            featureEventList = ArrayList()
            recyclerViewAdapter = FeaturedEventAdapter(this, featureEventList, object : OnRecyclerItemClickListener {
                override fun onItemClick(position: Int) {

                    // The bounds check ignores positions that are stale after rows were removed.
                    if (position >= 0 && position < featureEventList.size) {
                        val item = featureEventList[position]

                        val bundle = Bundle()
                        bundle.putString("toolbarType", "toolbarWithBackIcon")
                        bundle.putBoolean("isDefaultToolbarVisible", false)
                        bundle.putBoolean("isVisibleBottomTabs", false)
                        // If the item has no id, CONTENT_ID is stored as null and clickedEventId
                        // keeps its previous value.
                        bundle.putString("CONTENT_ID", item.id)
                        item.id?.let {
                            clickedEventId = it
                        }
                        // Pushes the details screen onto the back stack of the currently active
                        // menu.
                        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, EventDetailsFragment.newInstance(bundle))
                    }
                }
            })

        }
    }
}
