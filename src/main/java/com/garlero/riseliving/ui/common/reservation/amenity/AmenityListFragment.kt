/*
 * Shows a property's amenities as a paged list, either the whole list or one category's list, and
 * lets the user search it. onViewCreated first asks the view model for the locally stored list.
 * Server pages of 20 are then requested through getListData, and three observers handle them:
 * plain list, category list and search. Each observer strips the loading placeholder, appends the
 * page to amenityList, saves it through dbHelper and sets isLastPage when a page is short.
 * amenityList is the adapter's backing list and is only changed in place, each change followed by
 * notifyDataSetChanged. isSearchViewActive decides which request is made, which layout manager is
 * used and where incoming pages go.
 */
package com.garlero.riseliving.ui.common.reservation.amenity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.addAllListItem
import com.garlero.riseliving.afterTextChanged
import com.garlero.riseliving.databinding.FragmentAmenitiesBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.common.AvailableReservationsItem
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.resident.reservations.available.AmenityAdapter
import com.garlero.riseliving.ui.staff.reservations.availableSubcategory.AvailableSubCategoryFragment
import com.garlero.riseliving.utils.WrapContentGridLayoutManager
import com.garlero.riseliving.utils.views.SnackbarUtil
import com.garlero.riseliving.visible
import timber.log.Timber

/**
 * One class serves both the top-level amenity list and a single category's list; a non-empty
 * amenityCategoryId from the arguments selects the category mode.
 */
class AmenityListFragment : BaseFragmentWithScrollRecyclerView() {



    /**
     * Reassigned once in initAdapter before AmenityAdapter is built, so the adapter holds that
     * instance; after that the list is only cleared, added to or filtered in place.
     */
    var amenityList = arrayListOf<AvailableReservationsItem>()
    private var title: String? = null
    /**
     * Collects pages from amenityListLiveData that arrive while search is open. They are put back
     * into amenityList when the query drops below two characters and discarded in closeSearchView.
     */
    private var tempAmenityList = ArrayList<AvailableReservationsItem>()
    /**
     * Null or empty means the top-level list, which requests getAmenityList; otherwise
     * getCategoryAmenityList is used and a close request pops this screen.
     */
    private var amenityCategoryId: String? = null
    /**
     * Stays true unless the arguments carry hide_nav_bar. Category screens opened from this list
     * pass false, so their toolbar container is shown.
     */
    private var hideNavBar = true
    /**
     * The single placeholder row for paging. showLoading is set in onViewCreated, addLoaderInList
     * appends it at the end, and every result handler removes it with removeAll { it.showLoading
     * }.
     */
    private val loadingItem = AvailableReservationsItem()
    private var fragmentAmenitiesBinding: FragmentAmenitiesBinding? = null
    private val amenitiesListViewModel by viewModels<AmenitiesListViewModel>()
    private var isSearchViewActive = false
    private var searchText = ""
    /**
     * Once any server page has arrived, results from the local store are ignored, so a late local
     * load cannot append copies after server data. closeSearchView sets it back to false so the
     * local list shows again.
     */
    private var isServerDataLoaded = false
    private val reservationSharedViewModel by activityViewModels<ReservationSharedViewModel>()

    override fun initAdapter() {
        amenityList = arrayListOf()
        // Search results. Unlike the other two server observers, a failure goes to displayError
        // and the separate progressSearch spinner is used instead of the shimmer.
        amenitiesListViewModel.amenitySearchListLiveData.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Loading -> fragmentAmenitiesBinding?.progressSearch?.visible()
                is Result.Failure -> {
                    fragmentAmenitiesBinding?.progressSearch?.gone()
                    displayError(result.exception.message)
                }

                is Result.Success -> {
                    fragmentAmenitiesBinding?.progressSearch?.gone()
                    // The placeholder must go before the page is appended, or it would sit in the
                    // middle of the list and isLoadMoreInProgress would stop seeing it at the end.
                    amenityList.removeAll { it.showLoading }
                    if (amenityList.isNotEmpty()) {
                        recyclerViewAdapter?.notifyDataSetChanged()
                    }
                    onContentLoadEnd()
                    isServerDataLoaded = true
                    result.data.amenityListData?.amenityList?.let { amenityListData ->
                        if (amenityListData.isEmpty() || amenityListData.size < 20) {
                            isLastPage = true
                        }
                        // numberOfPages is the page just requested and rises by one per page, so
                        // the value 1 means the first page of this query and earlier results are
                        // dropped.
                        if (numberOfPages == 1) {
                            amenityList.clear()
                        }
                        dbHelper.saveAmenityListToDBAsync(amenityListData)
                        numberOfPages += 1
                        amenityListData.forEach { amenityItem ->
                            val amentiyCount = amenityItem.amentiyCount ?: 0
                            amenityItem.searchItem = true
                            // Only items whose amentiyCount is 0 (null counts as 0) are listed,
                            // and an id already present is skipped, so overlapping pages add no
                            // duplicates. Every item is still marked as a search item.
                            if (amentiyCount == 0 && amenityList.none { amenity -> amenity.id == amenityItem.id }) {
                                amenityList.add(amenityItem)
                            }
                        }
                        recyclerViewAdapter?.notifyDataSetChanged()
                        // The "no results" text shows only when nothing survived the filter across
                        // all pages so far.
                        fragmentAmenitiesBinding?.tvNoResults?.setVisible(amenityList.size == 0)
                    }
                }
            }
        }

        // Top-level list pages. Loading shows the shimmer, and a failure removes the placeholder
        // and reports through a snackbar.
        amenitiesListViewModel.amenityListLiveData.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Loading -> showVeilShimmer()
                is Result.Failure -> {
                    amenityList.removeAll { it.showLoading }
                    if (amenityList.isNotEmpty()) {
                        recyclerViewAdapter?.notifyDataSetChanged()
                    }
                    onContentLoadEnd()
                    SnackbarUtil.displaySnackbar(fragmentAmenitiesBinding?.root, result.exception.message)
                }
                is Result.Success -> {
                    amenityList.removeAll { it.showLoading }
                    if (amenityList.isNotEmpty()) {
                        recyclerViewAdapter?.notifyDataSetChanged()
                    }
                    onContentLoadEnd()
                    isServerDataLoaded = true
                    result.data.amenityListData?.amenityList?.let { amenityListData ->
                        if (amenityListData.isEmpty() || amenityListData.size < 20) {
                            isLastPage = true
                        }
                        // While search is open, amenityList holds search results, so the first
                        // page does not clear it.
                        if (numberOfPages == 1 && !isSearchViewActive) {
                            amenityList.clear()
                        }
                        numberOfPages += 1

                        // Pages are stored in both modes, so the local list stays current even
                        // when a page is held back during search.
                        dbHelper.saveAmenityListToDBAsync(amenityListData)
                        // While search is open this page is not added to amenityList, and copies
                        // marked as search items go to tempAmenityList. They are shown again when
                        // the query drops below two characters.
                        if (!isSearchViewActive) {
                            amenityList.addAll(amenityListData)
                            recyclerViewAdapter?.notifyDataSetChanged()
                            fragmentAmenitiesBinding?.tvNoResults?.setVisible(amenityList.size == 0)
                        } else {
                            amenityListData.forEach { amenityItem ->
                                amenityItem.searchItem = true
                                tempAmenityList.add(amenityItem)
                            }
                        }
                    }
                }
            }
        }

        // Same handling as the top-level list but with no search branch, because getListData never
        // asks for category pages while searching.
        amenitiesListViewModel.amenityCategoryListLiveData.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Loading -> showVeilShimmer()
                is Result.Failure -> {
                    amenityList.removeAll { it.showLoading }
                    if (amenityList.isNotEmpty()) {
                        recyclerViewAdapter?.notifyDataSetChanged()
                    }
                    onContentLoadEnd()
                    SnackbarUtil.displaySnackbar(fragmentAmenitiesBinding?.root, result.exception.message)
                }
                is Result.Success -> {
                    amenityList.removeAll { it.showLoading }
                    if (amenityList.isNotEmpty()) {
                        recyclerViewAdapter?.notifyDataSetChanged()
                    }
                    onContentLoadEnd()
                    isServerDataLoaded = true
                    result.data.amenityListData?.amenityList?.let { amenityListData ->
                        if (amenityListData.isEmpty() || amenityListData.size < 20) {
                            isLastPage = true
                        }
                        if (numberOfPages == 1) {
                            amenityList.clear()
                        }
                        numberOfPages += 1

                        dbHelper.saveAmenityListToDBAsync(amenityListData)
                        amenityList.addAll(amenityListData)
                        recyclerViewAdapter?.notifyDataSetChanged()
                        fragmentAmenitiesBinding?.tvNoResults?.setVisible(amenityList.size == 0)
                    }
                }
            }
        }

        // A fresh LiveData replaces the shared field, so a value posted for an earlier screen is
        // not redelivered to this new observer. A false value from the details screen makes the
        // booked-reservation list refresh by posting true.
        reservationSharedViewModel.amenityDetailsScreenClosed = MutableLiveData()
        reservationSharedViewModel.amenityDetailsScreenClosed.observe(viewLifecycleOwner) { viewClosed ->
            if (!viewClosed) {
                reservationSharedViewModel.updateBookedReservationListLiveData.postValue(true)
            }
        }

        // Only the top-level list starts with a fresh close signal. A category instance observes
        // the LiveData already held by the activity-scoped view model.
        if (amenityCategoryId.isNullOrEmpty()) {
            reservationSharedViewModel.closeAmenityListScreen = MutableLiveData()
        }


        // For residents, a close request on the top-level list only leaves search, while a
        // category list pops itself. For staff, the screen always pops. The field is then replaced
        // whenever this is the top-level list.
        reservationSharedViewModel.closeAmenityListScreen.observe(viewLifecycleOwner) { isCloseNeeded ->
            if (isCloseNeeded) {
                if (dataManager.isResident) {
                    if (amenityCategoryId.isNullOrEmpty()) {
                        if (isSearchViewActive) {
                            closeSearchView()
                        }
                    } else {
                        activity?.onBackPressed()
                    }
                    reservationSharedViewModel.closeAmenityListScreen = MutableLiveData()
                } else {
                    activity?.onBackPressed()
                    if (amenityCategoryId.isNullOrEmpty()) {
                        reservationSharedViewModel.closeAmenityListScreen = MutableLiveData()
                    }
                }
            }
        }


        // Local results are used only before any server page has arrived, and they are marked as
        // non-search items. Loading and failure states are ignored.
        amenitiesListViewModel.amenityLocalListLiveData.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Failure -> {}
                Result.Loading -> {}
                is Result.Success -> {
                    amenityList.removeAll { it.showLoading }
                    if (amenityList.isNotEmpty()) {
                        recyclerViewAdapter?.notifyDataSetChanged()
                    }
                    onContentLoadEnd()
                    if (!isServerDataLoaded) {
                        result.data.forEach { amenityItem ->
                            amenityItem.searchItem = false
                            amenityList.add(amenityItem)
                        }
                        recyclerViewAdapter?.notifyDataSetChanged()
                    }
                }
            }
        }

        // The adapter is built only while attached to an activity and shares the amenityList
        // instance, which is why the list is never reassigned after this point.
        if (activity != null) {
            recyclerViewAdapter = AmenityAdapter(amenityList, object : OnRecyclerItemClickListener {
                override fun onItemClick(position: Int) {
                    hideKeyboard(fragmentAmenitiesBinding?.root)
                    // The position is checked against the current list because the list is cleared
                    // and refilled as results arrive.
                    if (position in 0 until amenityList.size) {
                        reservationSharedViewModel.availableReservationsItem = amenityList[position]
                        val bundle = Bundle()
                        bundle.putString("service_id", amenityList[position].id)
                        val amenityType = amenityList[position].type
                        // A "category" item opens another AmenityListFragment for that category,
                        // with its name as title and the toolbar container shown.
                        if (!amenityType.isNullOrEmpty() && amenityType == "category") {
                            bundle.putBoolean("IS_CATEGORY_AMENITIES", true)
                            bundle.putString("CATEGORY_ID", amenityList[position].id)
                            bundle.putString("title", amenityList[position].name)
                            bundle.putBoolean("hide_nav_bar", false)
                            bundle.putString("toolbarType", "toolbarWithBackIcon")
                            bundle.putBoolean("isDefaultToolbarVisible", false)
                            bundle.putBoolean("isVisibleBottomTabs", false)
                            HandleBackStack.addFragmentAndBackStack(
                                HandleBackStack.activeMenu,
                                newInstance(bundle)
                            )
                        } else {
                            // Items with a calendar, or with amenityType 3, open the details
                            // screen. Type 1 is used for "daywise" bookings or amenityType 3, and
                            // type 2 for any other bookingType. Every other item opens the
                            // subcategory screen keyed by amenity_id.
                            if (amenityList[position].isCalendar == true ||
                                amenityList[position].amenityType == 3
                            ) {
                                if (amenityList[position].bookingType == "daywise" ||
                                    amenityList[position].amenityType == 3
                                ) {
                                    bundle.putInt("type", 1)
                                    redirectToAmenityDetails(bundle)
                                } else {
                                    bundle.putInt("type", 2)
                                    redirectToAmenityDetails(bundle)
                                }
                            } else {
                                val subCategoryBundle = Bundle()
                                subCategoryBundle.putString("amenity_id", amenityList[position].id)
                                subCategoryBundle.putString("toolbarType", "toolbarWithBackIcon")
                                subCategoryBundle.putBoolean("isDefaultToolbarVisible", false)
                                subCategoryBundle.putBoolean("isVisibleBottomTabs", false)
                                HandleBackStack.addFragmentAndBackStack(
                                    HandleBackStack.activeMenu,
                                    AvailableSubCategoryFragment.newInstance(subCategoryBundle)
                                )
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * Adds the toolbar keys every details screen gets and pushes it onto the active menu's back
     * stack. Used both for item taps and for the My Reservation button.
     */
    fun redirectToAmenityDetails(bundle: Bundle) {
        bundle.putString("toolbarType", "toolbarWithBackIcon")
        bundle.putBoolean("isDefaultToolbarVisible", false)
        bundle.putBoolean("isVisibleBottomTabs", false)
        HandleBackStack.addFragmentAndBackStack(
            HandleBackStack.activeMenu,
            AmenityDetailsFragment.newInstance(bundle)
        )
    }

    /**
     * Reads the last element, so it requires a non-empty list. It is true only while the
     * placeholder is the last row.
     */
    override fun isLoadMoreInProgress(): Boolean {
        return amenityList[amenityList.size - 1].showLoading
    }

    override fun getDataListSize(): Int {
        return amenityList.size
    }

    /**
     * The check keeps the shared placeholder from being appended twice while a page is pending.
     */
    override fun addLoaderInList() {
        if (!isLoadMoreInProgress()) {
            amenityList.add(loadingItem)
        }
    }

    /**
     * The page size of 20 here matches the short-page test in the observers. In search mode with
     * an empty query nothing is requested, and search always covers the whole property, never just
     * a category.
     */
    override fun getListData(pageNumber: Int) {
        Timber.d("getListData, page: $pageNumber")
        if (isSearchViewActive) {
            if (searchText.isNotEmpty()) {
                fragmentAmenitiesBinding?.progressSearch?.visible()
                amenitiesListViewModel.searchAmenityList(pageNumber, 20, dataManager.getPropertyId(), searchText)
            }
        } else {
            if (amenityCategoryId.isNullOrEmpty()) {
                amenitiesListViewModel.getAmenityList(dataManager.getPropertyId(), pageNumber, 20)
            } else {
                amenitiesListViewModel.getCategoryAmenityList(pageNumber, 20, dataManager.getPropertyId(), amenityCategoryId)
            }
        }
    }

    companion object {
        /**
         * Arguments are attached only when a bundle is given; without one, onCreate keeps the
         * defaults, giving a top-level list with the toolbar container hidden.
         */
        fun newInstance(bundle: Bundle? = null): AmenityListFragment {
            val amenitiesListFragment = AmenityListFragment()
            if (bundle != null) {
                amenitiesListFragment.arguments = bundle
            }
            return amenitiesListFragment
        }
    }

    /**
     * Search uses a single column. The grid has two spans: view type 1 takes one span, so two fit
     * per row, and view type 3 takes both spans.
     */
    override fun getLayoutManager(): RecyclerView.LayoutManager {
        if (isSearchViewActive) {
            return LinearLayoutManager(context)
        } else {
            val layoutManager = WrapContentGridLayoutManager(activity, 2)
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return when (recyclerViewAdapter?.getItemViewType(position)) {
                        1 -> {
                            1
                        }

                        3 -> {
                            2
                        }

                        else -> {
                            -1
                        }
                    }
                }
            }
            return layoutManager
        }
    }

    /**
     * Clears the dataManager flag and the shared selected item so a previous selection is not
     * carried into this screen. hide_nav_bar is read only when present, so its default of true
     * survives otherwise.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dataManager.reservationListCloseNeeded = false
        reservationSharedViewModel.availableReservationsItem = null
        arguments?.let { bundle ->
            bundle.getBoolean("IS_CATEGORY_AMENITIES")
            amenityCategoryId = bundle.getString("CATEGORY_ID")
            title = bundle.getString("title")
            if (bundle.containsKey("hide_nav_bar")) {
                hideNavBar = bundle.getBoolean("hide_nav_bar")
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        fragmentAmenitiesBinding = FragmentAmenitiesBinding.inflate(inflater, container, false)
        return fragmentAmenitiesBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        searchText = ""
        fragmentAmenitiesBinding?.ivBack?.setOnClickListener {
            activity?.onBackPressed()
        }

        if (dataManager.isResident) {
            fragmentAmenitiesBinding?.ivSearch?.visible()
            fragmentAmenitiesBinding?.ivFilter?.gone()
            fragmentAmenitiesBinding?.ivMyReservation?.visible()
        } else {
            fragmentAmenitiesBinding?.ivSearch?.visible()
            fragmentAmenitiesBinding?.ivFilter?.gone()
            fragmentAmenitiesBinding?.ivMyReservation?.gone()
        }

        // A title, as passed when opening a category, replaces the action icons with that title.
        if (title != null) {
            fragmentAmenitiesBinding?.ivSearch?.gone()
            fragmentAmenitiesBinding?.ivFilter?.gone()
            fragmentAmenitiesBinding?.ivMyReservation?.gone()
            fragmentAmenitiesBinding?.tvTitle?.text = title
        }

        // added_from_features shows the search and My Reservation icons again, even when a title
        // hid them.
        arguments?.let { bundle ->
            val isMyAmenities = bundle.getBoolean("added_from_features", false)
            if (isMyAmenities) {
                fragmentAmenitiesBinding?.ivSearch?.visible()
                fragmentAmenitiesBinding?.ivMyReservation?.visible()
            }
        }

        // The toolbar container is visible only when hideNavBar is false.
        fragmentAmenitiesBinding?.clContainerToolbar?.setVisible(!hideNavBar)

        // Opening search clears the query before isSearchViewActive is set, then asks for the
        // local list of every category. That result is added only if no server page has arrived
        // yet.
        fragmentAmenitiesBinding?.ivSearch?.setOnClickListener {
            fragmentAmenitiesBinding?.clSearchToolbar?.visible()
            fragmentAmenitiesBinding?.clToolBar?.gone()
            fragmentAmenitiesBinding?.etSearch?.setText("")
            isSearchViewActive = true
            searchText = ""
            amenitiesListViewModel.getAmenityLocalList(null)
            fragmentAmenitiesBinding?.rootView?.setBackgroundColor(requireContext().getColor(R.color.defaultThemeColor))
        }

        fragmentAmenitiesBinding?.ivClose?.setOnClickListener {
            closeSearchView()
        }

        // Every edit cancels pending search requests first, so results for an older query are
        // dropped.
        fragmentAmenitiesBinding?.etSearch?.afterTextChanged { textData ->
            amenitiesListViewModel.cancelSearchRequests()
            // Two or more characters start a new search from the first page and empty the list.
            // For example, "po" searches, while "p" or an empty field puts back the pages held in
            // tempAmenityList.
            if (textData.length > 1) {
                resetPagination()
                searchText = textData
                getListData(numberOfPages)
                amenityList.clear()
                recyclerViewAdapter?.notifyDataSetChanged()
            } else {
                searchText = ""
                amenityList.clear()
                fragmentAmenitiesBinding?.progressSearch?.gone()
                fragmentAmenitiesBinding?.tvNoResults?.gone()
                amenityList.addAllListItem(tempAmenityList)
                recyclerViewAdapter?.notifyDataSetChanged()
            }
        }

        fragmentAmenitiesBinding?.ivMyReservation?.setOnClickListener {
            val bundle = Bundle()
            bundle.putBoolean("is_from_my_reservation_list", true)
            redirectToAmenityDetails(bundle)
        }

        // Must be set before any placeholder is added, since the removeAll filters and
        // isLoadMoreInProgress recognise the placeholder only by this flag.
        loadingItem.showLoading = true
        // On a first view this is false, so the list starts from the local store for this screen's
        // category (or all categories when none is set).
        if (!isSearchViewActive) {
            amenityList.clear()
            amenitiesListViewModel.getAmenityLocalList(amenityCategoryId)
        }
    }

    /**
     * Restores the normal list. isSearchViewActive must be false before resetLayoutManager,
     * because getLayoutManager chooses the grid from it. isServerDataLoaded is cleared so the
     * local list requested at the end is shown.
     */
    fun closeSearchView() {
        searchText = ""
        fragmentAmenitiesBinding?.etSearch?.setText("")
        hideKeyboard(fragmentAmenitiesBinding?.rootView)
        fragmentAmenitiesBinding?.tvNoResults?.gone()
        isSearchViewActive = false
        isServerDataLoaded = false
        fragmentAmenitiesBinding?.clSearchToolbar?.gone()
        fragmentAmenitiesBinding?.clToolBar?.visible()
        context?.let { context ->
            fragmentAmenitiesBinding?.rootView?.setBackgroundColor(ContextCompat.getColor(context, R.color.defaultThemeColor))
        }

        tempAmenityList.clear()
        resetLayoutManager()
        amenityList.clear()
        amenitiesListViewModel.getAmenityLocalList(amenityCategoryId)
    }
}
