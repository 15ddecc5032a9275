/*
 * Shows a checkable list of amenities that staff can use to filter reservations. The selection is
 * kept as a list of amenity ids, seeded from the "selected_items" argument. The list is first
 * filled from a locally stored copy through the view model. A server response then replaces those
 * items, is saved through dbHelper and sets isServerDataLoaded so later local results are ignored.
 * Apply passes the id list and a refresh flag to the activity-scoped shared view model, then
 * navigates back.
 */
package com.garlero.riseliving.ui.staff.reservations.filters

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.gone
import com.garlero.riseliving.databinding.FragmentAmenityFilterBinding
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.reservations.ListAmenityResponse
import com.garlero.riseliving.models.staff.reservations.staffbookinglist.FilterAmenityItem
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.common.reservation.amenity.ReservationSharedViewModel
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

class AmenityFilterFragment : BaseFragmentWithScrollRecyclerView() {

    private var fragmentAmenityFilterBinding: FragmentAmenityFilterBinding? = null
    private val amenityFilterViewModel: AmenityFilterViewModel by viewModels()
    private val reservationSharedViewModel: ReservationSharedViewModel by activityViewModels()

    /**
     * Ids of the checked amenities; each item's checked state is derived from this list, not the
     * other way round.
     */
    private var selectedList: ArrayList<String> = ArrayList()
    var amenityList:ArrayList<FilterAmenityItem> = ArrayList()
    /**
     * Becomes true on the first server success so the cached local list can no longer be appended
     * on top of server data.
     */
    private var isServerDataLoaded: Boolean = false

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return WrapContentLinearLayoutManager(context)
    }

    override fun isLoadMoreInProgress(): Boolean {
        // The whole list arrives in one response, so no further page is ever loading.
        return false
    }

    override fun getDataListSize(): Int {
        return amenityList.size
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the argument is missing, selectedList stays empty and nothing starts checked.
        arguments?.getSerializable("selected_items", ArrayList<String>().javaClass)?.let { selectedList = it }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentAmenityFilterBinding = FragmentAmenityFilterBinding.inflate(inflater, container, false)
        if (context == null) {
            return fragmentAmenityFilterBinding?.root
        }
        return fragmentAmenityFilterBinding?.root
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.amenityFilterFragment)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentAmenityFilterBinding?.ivBack?.setOnClickListener {
            navigateBack()
        }

        fragmentAmenityFilterBinding?.btnApply?.setOnClickListener {
            // Apply is the only path that hands the selection back; leaving through the back arrow
            // discards any toggles made here.
            reservationSharedViewModel.setNeedRefreshData(true)
            reservationSharedViewModel.setFilterAmenityList(selectedList)
            navigateBack()
        }

        // Cleared in place so items from an earlier view are not appended a second time.
        amenityList.clear()

        amenityFilterViewModel.amenityLocalListLiveData.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Success -> {
                    onContentLoadEnd()
                    val list = result.data as ArrayList<FilterAmenityItem>
                    // Cached items are shown only until server data has loaded; a cached result
                    // that arrives later is dropped.
                    if (!isServerDataLoaded) {
                        list.forEach { item ->
                            item.selected = false
                            // Checked state is recomputed from selectedList, so a stored item
                            // marked selected whose id is not in the list shows unchecked.
                            item.selected = selectedList.contains(item.id)
                            amenityList.add(item)
                        }
                        recyclerViewAdapter?.notifyDataSetChanged()
                    }
                }

                else -> {}
            }
        }

        amenityFilterViewModel.getAmenityLocalList()
    }

    override fun getListData(page: Int) {
        // The page number is not used; one request returns every amenity.
        amenityFilterViewModel.getAmenityList(dataManager.propertyId, "")
    }

    override fun initAdapter() {
        // The adapter receives this same list instance, so the clear and add calls in the
        // observers followed by notifyDataSetChanged change what is displayed.
        amenityList = ArrayList()
        amenityFilterViewModel.amenityFilterListLiveData.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Loading -> showVeilShimmer()
                is Result.Failure -> {
                    onContentLoadEnd()
                    displayError(result.exception.message)
                }

                is Result.Success -> {
                    // Clears any cached items so the server list replaces them instead of
                    // extending them.
                    amenityList.clear()
                    onContentLoadEnd()
                    isServerDataLoaded = true
                    val response = result.data as ListAmenityResponse
                    val list = response.amenityListData?.amenityList
                    // When the response has no amenity list, the displayed items and the
                    // no-results label are left unchanged.
                    if (list != null) {
                        isLastPage = true
                        list.forEach { item ->
                            val selectedAmenityItem =  FilterAmenityItem().apply {
                                name = item.name
                                id = item.id
                                selected = selectedList.contains(item.id)
                            }
                            amenityList.add(selectedAmenityItem)

                        }
                        // Saves the freshly built list asynchronously through dbHelper.
                        dbHelper.updateArrayListDBAsync("showLoading", false, FilterAmenityItem(), amenityList)
                        recyclerViewAdapter?.notifyDataSetChanged()
                        fragmentAmenityFilterBinding?.tvNoResults?.gone()
                        // The label appears only when the server returned an empty list.
                        fragmentAmenityFilterBinding?.tvNoResults?.setVisible(amenityList.size == 0)
                    }
                }
            }
        }
        recyclerViewAdapter = AmenityFilterAdapter(amenityList, object : OnFilterListItemClickListener {
            override fun onItemClick(position: Int, id: String) {
                // Tapping toggles the id: a checked id is removed and unchecked at that position,
                // an unchecked one is added and checked.
                if (selectedList.contains(id)) {
                    selectedList.remove(id)
                    (recyclerViewAdapter as AmenityFilterAdapter).updateItem(position, false)
                } else {
                    selectedList.add(id)
                    (recyclerViewAdapter as AmenityFilterAdapter).updateItem(position, true)
                }

            }
        })
    }

    companion object {
        /**
         * The bundle is read in onCreate, where an ArrayList<String> under "selected_items" sets
         * the starting selection.
         */
        fun newInstance(bundle: Bundle): AmenityFilterFragment {
            val fragment = AmenityFilterFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
