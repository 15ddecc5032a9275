/*
 * Shows marketplace posts (news feed items with category 3) in a two-column paged grid. It fills
 * the grid first from the Realm cache and then from the server through NewsFeedViewModel. Search
 * text and filters from the activity-scoped MarketPlaceFilterViewModel are kept in filterList and
 * shown as chips. Every change to them goes through applyFilter, which resets paging and asks for
 * the first page again. The first server page replaces the cached rows and is saved back to the
 * database, and later pages are appended. Create, edit and delete events from
 * MarketPlaceSharedViewModel patch the list in place, and checkDataExistOrNot then picks the
 * empty-state view.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentMarketPlaceListBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.interfaces.OnCacheLoadListener
import com.garlero.riseliving.interfaces.OnItemClickListener
import com.garlero.riseliving.isVisible
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.community.marketplace.MarketPlaceCategoryResponse
import com.garlero.riseliving.models.common.community.newsfeed.CommunityPostListResponse
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedFilter
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem
import com.garlero.riseliving.models.resident.common.community.newsfeed.NewsFeedListRequest
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.common.community.filter.MarketPlaceFilterFragment
import com.garlero.riseliving.ui.common.community.filter.adapter.NewsFeedFilterChipAdapter
import com.garlero.riseliving.ui.common.community.filter.viewmodel.MarketPlaceFilterViewModel
import com.garlero.riseliving.ui.common.community.marketplaces.adapter.MarketPlaceListAdapter
import com.garlero.riseliving.ui.common.community.marketplaces.viewmodel.MarketPlaceSharedViewModel
import com.garlero.riseliving.ui.common.community.newsfeed.viewmodel.NewsFeedViewModel
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import io.realm.RealmChangeListener
import timber.log.Timber

/**
 * Overrides the hooks of BaseFragmentWithScrollRecyclerView for paging, the loader row and layout.
 * Paging state such as numberOfPages, isLastPage and resetPagination comes from that base class.
 */
class MarketPlaceListFragment : BaseFragmentWithScrollRecyclerView() {

    companion object {

        /**
         * The bundle is empty, so the "type" read in onCreateView and the "isManagementUpdates"
         * read for each loaded post fall back to 0 and false.
         */
        fun newInstance(): MarketPlaceListFragment {
            val fragment = MarketPlaceListFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Set in onCreateView. Every use goes through safe calls, so view updates made without a view
     * do nothing.
     */
    private var binding: FragmentMarketPlaceListBinding? = null
    private val newsFeedViewModel: NewsFeedViewModel by viewModels()
    /**
     * Both activity-scoped view models are shared with the detail and filter fragments opened from
     * here, which is how edits, deletions and chosen filters come back to this list.
     */
    private val marketPlaceSharedViewModel: MarketPlaceSharedViewModel by activityViewModels()
    private val marketPlaceFilterViewModel: MarketPlaceFilterViewModel by activityViewModels()

    /**
     * The adapter's backing list, changed in place and then notified. When a page is loading, its
     * last element can be loadingItem.
     */
    var listMarketPlace = ArrayList<NewsFeedItem>()
    private var filterAdapter: NewsFeedFilterChipAdapter? = null
    /**
     * One placeholder row with showLoading set in onViewCreated. addLoaderInList appends it, and
     * removeAll { it.showLoading } takes it out again.
     */
    var loadingItem = NewsFeedItem()
    /**
     * Becomes true on the first server page with a post list. From then on the cache callback is
     * ignored, so a late Realm result cannot overwrite server rows.
     */
    var isServerDataLoaded = false
    /**
     * The chips on screen. A SEARCH_FILTER entry is put at index 0 by searchMarketPlace and the
     * filter observer.
     */
    val filterList = ArrayList<NewsFeedFilter>()
    var searchString: String = ""

    override fun getDataListSize(): Int {
        return listMarketPlace.size
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        // The loader row spans both columns and every post takes one. For example, the position
        // holding loadingItem reports viewTypeLoader and gets span 2.
        val lm = GridLayoutManager(activity, 2)
        lm.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when ((recyclerViewAdapter as MarketPlaceListAdapter).getItemViewType(position)) {
                    (recyclerViewAdapter as MarketPlaceListAdapter).viewTypeLoader -> 2
                    else -> 1
                }
            }
        }
        return lm
    }

    override fun getListData(pageNumber: Int) {
        // Requests are skipped until onViewCreated has set isFragmentInitialized.
        if (isFragmentInitialized()) {
            val request = NewsFeedListRequest()

            if (searchString.isNotEmpty()) {
                request.searchTitle = searchString
            }

            // Sort chips set sortField and sortOrder, and the last one wins. The my-listing chip
            // sends the current user id. Every other chip except search appends its postFilter to
            // marketPlaceCategoryId. For example, chips with values A and then B give [A], then
            // [A, B]. Search goes only through searchTitle.
            if (filterList.isNotEmpty()) {
                for (listIndex in filterList) {
                    if (listIndex.filterType == "SORT_TYPE_FILTER") {
                        request.sortField = listIndex.sortField
                        request.sortOrder = listIndex.sortOrder

                    } else if (listIndex.filterType == "MY_LISTING_TYPE_FILTER" && isDataManagerInitialized()) {
                        request.myPost = dataManager.userId

                    } else if (listIndex.filterType != "SEARCH_FILTER") {
                        val postFilterData = listIndex.postFilter

                        if (postFilterData != null) {
                            val newsFeedId = request.marketPlaceCategoryId
                            if (newsFeedId == null || newsFeedId.isEmpty()) {
                                request.marketPlaceCategoryId = arrayOf(postFilterData)
                            } else {
                                request.marketPlaceCategoryId = newsFeedId.plus(postFilterData)
                            }
                        }
                    }
                }
            }

            request.pageNumber = pageNumber
            if (isDataManagerInitialized()) {
                dataManager.propertyId?.let {
                    request.propertyId = it
                }
            }
            // Always category 3, the same value the Realm cache query in onViewCreated uses.
            request.category = arrayOf(3)
            newsFeedViewModel.getNewsFeedList(request)
        }
    }

    override fun initAdapter() {
        // A fresh list is made before the adapter, so the adapter and this fragment share that one
        // instance. If there is no context, no adapter is built.
        listMarketPlace = ArrayList()

        context?.let {
            recyclerViewAdapter = MarketPlaceListAdapter(
                it, listMarketPlace,
                dataManager,
                object : OnItemClickListener {
                    override fun onClick(position: Int) {
                        // The position is checked against the current list before use.
                        if (position >= 0 && position < listMarketPlace.size) {
                            // Calls the two reset methods on the shared view model, then posts the
                            // tapped item before opening MarketPlaceDetailFragment with the item
                            // id under "service_id".
                            marketPlaceSharedViewModel.resetEditedMarketPlaceItemPreviousInstance()
                            marketPlaceSharedViewModel.resetMarketPlaceDetailPreviousInstance()
                            marketPlaceSharedViewModel.mutableSetMarketPlaceDetail.postValue(listMarketPlace[position])
                            val bundle = Bundle()
                            bundle.putString("toolbarType", "toolbarWithBackIcon")
                            bundle.putBoolean("isDefaultToolbarVisible", false)
                            bundle.putBoolean("isVisibleBottomTabs", false)
                            bundle.putString("service_id", listMarketPlace[position].id)
                            HandleBackStack.addFragmentAndBackStack(HandleBackStack.getActiveMenu(), MarketPlaceDetailFragment.newInstance(bundle))
                        }
                    }
                }
            )
        }
    }

    override fun isLoadMoreInProgress(): Boolean {
        var isLoadMoreData = false
        try {
            // The loader is always the last element when present. On an empty list, index -1
            // throws, which is logged, and the method returns false.
            isLoadMoreData = listMarketPlace[listMarketPlace.size - 1].showLoading
        } catch (e: Exception) {
            Timber.e("MarketPlaceListFragment - isLoadMoreInProgress - errMessage: " + e.message)
        }
        return isLoadMoreData
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        arguments?.let {
            // The value read here is not stored or used.
            it.getInt("type", 0)
        }
        binding = FragmentMarketPlaceListBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // getListData loads only once the fragment is initialized, and the base's onViewCreated
        // asks for the first page.
        isFragmentInitialized = true
        super.onViewCreated(view, savedInstanceState)
        loadingItem.showLoading = true

        // The chip row scrolls horizontally and does not take part in nested scrolling.
        val linearLayoutManager = WrapContentLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding?.rvFilterChipView?.isNestedScrollingEnabled = false
        binding?.rvFilterChipView?.layoutManager = linearLayoutManager
        filterAdapter = context?.let {
            NewsFeedFilterChipAdapter(it, filterList, object : NewsFeedFilterChipAdapter.NewsFeedFilterAdapterListener {
                override fun deleteFilter(position: Int) {
                    // Removing the search chip also clears searchString, so the next request drops
                    // searchTitle.
                    if (position in 0..< filterList.size) {
                        if (filterList[position].filterType == "SEARCH_FILTER") {
                            searchString = ""
                        }
                        val item = filterList.removeAt(position)
                        // The view model's list is emptied before applyFilter and refilled from
                        // filterList afterwards, so it ends up matching the remaining chips.
                        marketPlaceFilterViewModel.marketPlaceFilterList.clear()
                        applyFilter()
                        marketPlaceFilterViewModel.marketPlaceFilterList.addAll(filterList)

                        // Unchecks category entries with the removed chip's name so the filter
                        // screen no longer shows them as selected.
                        marketPlaceFilterViewModel.categoryFilterDataList?.filter { it.filterName == item.filterName }?.
                        onEach {it.isChecked = false }
                    }
                }
            })
        }
        binding?.rvFilterChipView?.adapter = filterAdapter

        val selectedIndices = ArrayList<Int>()
        // With a single index the loop below takes the plain equalTo branch. The or() branch runs
        // only when more than one index is listed.
        selectedIndices.add(3)

        val onResponse = object : OnCacheLoadListener<NewsFeedItem> {
            @SuppressLint("NotifyDataSetChanged")
            override fun onResponse(response: List<NewsFeedItem>) {
                // Cached rows are shown only if there are some and no server page has arrived yet.
                if (response.isNotEmpty() && !isServerDataLoaded) {
                    listMarketPlace.clear()
                    listMarketPlace.addAll(response)
                    recyclerViewAdapter?.notifyDataSetChanged()
                    onContentLoadEnd()
                }
            }
        }
        try {
            val query = dbHelper.mRealm.where(NewsFeedItem::class.java)
            for (listIndex in selectedIndices) {
                if (selectedIndices.size > 1) {
                    query.or().equalTo("category", listIndex)
                } else {
                    query.equalTo("category", listIndex)
                }
            }
            // The query runs off the main thread. The listener is removed after its first call, so
            // the cache is applied at most once.
            query.findAllAsync()
                .addChangeListener(RealmChangeListener { items ->
                    if (items.isLoaded) {
                        var list = ArrayList<NewsFeedItem>()
                        for (item in items) {
                            if (item is NewsFeedItem)
                                list.add(item)
                        }
                        // If any result is not a NewsFeedItem, an empty list is passed on, and
                        // onResponse then ignores it.
                        if (list.size != items.size) {
                            list = ArrayList()
                        }

                        if (items.isValid && items.isValid) {
                            onResponse.onResponse(list)
                        }
                    }

                    items.removeAllChangeListeners()
                })

        } catch (e: Exception) {
            Timber.d("getDataListByParameter Exception " + e.message)
        }

        // The category list only feeds the database. Its observer below saves the results and
        // shows nothing on screen.
        newsFeedViewModel.getMarketPlaceCategory()

        newsFeedViewModel.newsFeedListEvent.observe(viewLifecycleOwner) { it ->
            when (it) {
                is Result.Success -> {
                    // Takes out the loader row before the page is merged. onContentLoadEnd runs
                    // even when the response has no post list.
                    listMarketPlace.removeAll { it.showLoading }

                    if (listMarketPlace.isNotEmpty()) {
                        recyclerViewAdapter?.notifyDataSetChanged()
                    }
                    onContentLoadEnd()
                    val newsFeedListResponse = it.data as CommunityPostListResponse
                    newsFeedListResponse.data?.communityPostList?.let {
                        isServerDataLoaded = true

                        // Pages hold up to 20 posts. For example, a page of 12 posts marks the
                        // last page, so no further page is requested.
                        if (it.isEmpty() || it.size < 20) {
                            isLastPage = true
                        }

                        // On the first page this also drops the cached rows and any items inserted
                        // earlier, so the server data replaces them.
                        if (numberOfPages == 1) {
                            listMarketPlace.clear()
                        }
                        for (listIndex in it) {
                            arguments?.let {
                                listIndex.managementUpdates = it.getBoolean("isManagementUpdates", false)
                            }
                        }

                        // isLiked is true only when the current user's id is in likedUserIdList. A
                        // null list leaves the flag unchanged.
                        for (listIndex in it) {
                            listIndex.likedUserIdList?.let { userIds ->
                                listIndex.isLiked = userIds.any { localIndex -> localIndex == dataManager.userId }
                            }
                        }

                        // An owner whose edit is still pending approval sees the pending version.
                        // A null title or content keeps the current value, while images are
                        // replaced even when the pending list is null.
                        for (listIndex in it) {
                            listIndex.approvalData?.let { approvalData ->
                                if (dataManager.userId == listIndex.postOwnerId && listIndex.isEditApprovalPending == true) {
                                    if (approvalData.title != null) {
                                        listIndex.title = approvalData.title
                                    }

                                    if (approvalData.content != null) {
                                        listIndex.content = approvalData.content
                                    }

                                    listIndex.images = approvalData.imageList
                                }
                            }
                        }

                        listMarketPlace.addAll(it)
                        recyclerViewAdapter?.notifyDataSetChanged()

                        // Only the first page is written to the database, so the cache holds the
                        // newest first page.
                        if (numberOfPages == 1) {
                            dbHelper.saveArrayToDBAsync(listMarketPlace)
                        }

                        // numberOfPages is advanced only after a page with a post list, so it is
                        // the page number of the next request.
                        numberOfPages++
                        checkDataExistOrNot()
                    }
                }
                Result.Loading -> {}
                is Result.Failure -> {
                    listMarketPlace.removeAll { it.showLoading }

                    if (listMarketPlace.isNotEmpty()) {
                        recyclerViewAdapter?.notifyDataSetChanged()
                    }
                    onContentLoadEnd()

                    // The exception message is used when there is one, and the generic string
                    // resource otherwise.
                    val error = it.exception.message
                        ?: context?.resources?.getString(R.string.common_something_went_wrong)
                    displayError(error)
                }
            }
        }

        newsFeedViewModel.marketPlaceCategoryListPostEvent.observe(viewLifecycleOwner) {result->
            listMarketPlace.removeAll { it.showLoading }

            if (listMarketPlace.isNotEmpty()) {
                recyclerViewAdapter?.notifyDataSetChanged()
            }
            onContentLoadEnd()
            when (result) {
                is Result.Success -> {
                    val response = result.data as MarketPlaceCategoryResponse
                    response.marketPlaceData?.let { data ->
                        data.results?.let { item ->
                            if (item.isNotEmpty()) {
                                // Only a non-empty list of results is saved.
                                dbHelper.saveArrayToDBAsync(ArrayList(item))
                            }
                        }
                    }
                }
                Result.Loading -> {}
                is Result.Failure -> {
                    val error = result.exception.message
                        ?: context?.resources?.getString(R.string.common_something_went_wrong)
                    displayError(error)
                }
            }
        }

        marketPlaceSharedViewModel.deletedMarketPlace.observe(viewLifecycleOwner) { result ->
            updateMarketPlaceList(result, true, null)
        }

        marketPlaceSharedViewModel.marketPlaceEditedListItem.observe(viewLifecycleOwner) { result ->
            updateMarketPlaceList(result.id, false, result)
        }

        marketPlaceSharedViewModel.marketPlaceItem.observe(viewLifecycleOwner) { result ->
            if (result.id.isNotEmpty()) {
                listMarketPlace.add(0, result)
                recyclerViewAdapter?.notifyItemInserted(0)
            }
            checkDataExistOrNot()
        }

        marketPlaceFilterViewModel.mutableMarketPlaceFilter.observe(viewLifecycleOwner) {
            // filterList is rebuilt with the search chip first and then the emitted filters. The
            // view model's list gets only the emitted filters.
            filterList.clear()
            marketPlaceFilterViewModel.marketPlaceFilterList.clear()

            if (searchString.isNotEmpty()) {
                filterList.add(NewsFeedFilter("SEARCH_FILTER", searchString, isFilterVisible = true))
            }
            filterList.addAll(it)
            marketPlaceFilterViewModel.marketPlaceFilterList.addAll(it)
            applyFilter()
        }
    }

    fun searchMarketPlace(searchString: String) {
        this.searchString = searchString
        // Any earlier search chip is replaced, and an empty string just removes it. applyFilter
        // then reloads from the first page.
        val indexData = filterList.indexOfFirst { it.filterType == "SEARCH_FILTER" }

        if ((indexData >= 0) && (indexData < filterList.size)) {
            filterList.removeAt(indexData)
        }

        if (searchString.isNotEmpty()) {
            filterList.add(0, NewsFeedFilter("SEARCH_FILTER", this.searchString, isFilterVisible = true))
        }
        applyFilter()
    }

    fun showMarketPlaceFilter() {
        // Does nothing when the fragment is not attached, so it never opens the filter screen from
        // a detached fragment.
        if (!isAdded) {
            return
        }

        val bundle = Bundle()
        bundle.putString("toolbarType", "toolbarWithBackIcon")
        // Refreshes the view model's category list before the filter screen opens.
        marketPlaceFilterViewModel.updateCategoryTypeList()

        bundle.putBoolean("isDefaultToolbarVisible", false)
        bundle.putBoolean("isVisibleBottomTabs", false)

        HandleBackStack.addFragmentAndBackStack(HandleBackStack.getActiveMenu(), MarketPlaceFilterFragment.newInstance(bundle))
    }

    fun updateMarketPlaceList(postId: String?, isRemove: Boolean, data: NewsFeedItem?) {
        // Nothing happens for a null or empty id, or an id that is not in the list.
        if (postId.isNullOrEmpty()) {
            return
        }

        val indexData = listMarketPlace.indexOfFirst { it.id == postId }

        if ((indexData >= 0) && (indexData < listMarketPlace.size)) {
            val dataItem = listMarketPlace[indexData]

            if (isRemove) {
                listMarketPlace.remove(dataItem)
                recyclerViewAdapter?.notifyItemRemoved(indexData)
            } else {
                // A null data still calls notifyItemChanged on the existing row.
                data?.let {
                    listMarketPlace[indexData] = data
                }
                recyclerViewAdapter?.notifyItemChanged(indexData)
            }
            // After each handled remove or edit, posts an empty string to the delete id.
            marketPlaceSharedViewModel.mutableMarketPlaceDeleteId.postValue("")
            checkDataExistOrNot()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun applyFilter() {
        // The chip row and divider show only when at least one filter is marked visible. While
        // they show, 60dp of bottom padding is added to the list.
        val isFilterExist = filterList.find { localIndex -> localIndex.isFilterVisible } != null
        binding?.rvFilterChipView?.setVisible(filterList.isNotEmpty() && isFilterExist)
        binding?.viewDivider?.setVisible(filterList.isNotEmpty() && isFilterExist)
        filterAdapter?.notifyDataSetChanged()

        if (filterList.isNotEmpty() && isFilterExist) {
            binding?.veilRecyclerView?.setPadding(0, 0, 0, resources.getDimensionPixelSize(R.dimen.dimen_60dp))
        } else {
            binding?.veilRecyclerView?.setPadding(0, 0, 0, 0)
        }

        // Every filter or search change starts paging again and shows the refresh spinner while
        // the first page loads.
        resetPagination()
        binding?.refreshLayout?.isRefreshing = true
        getListData(numberOfPages)
    }

   override fun isContentLoadAlwaysNeeded(): Boolean {
        return true
    }

    override fun addLoaderInList() {
        // Adds the loader only when the last row is not already a loader, so it never appears
        // twice.
        if (!isLoadMoreInProgress()) {
            listMarketPlace.add(loadingItem)
        }
    }

    fun checkDataExistOrNot() {
        // With no search and no visible chips, an empty list shows tvNoResults. Otherwise it shows
        // clSearchError. For example, searching a term with zero results shows clSearchError and
        // hides tvNoResults.
        if (searchString.isEmpty() && binding?.rvFilterChipView?.isVisible() != true) {
            binding?.tvNoResults?.setVisible(listMarketPlace.isEmpty())
            binding?.clSearchError?.gone()
        } else {
            binding?.clSearchError?.setVisible(listMarketPlace.isEmpty())
            binding?.tvNoResults?.gone()
        }
    }
}
