/*
 * Holds the staff reservation filter selection (date range, amenity ids, status ids), shows a
 * summary line for each and opens a sub-screen per filter. Initial values come from the arguments
 * in onCreate. Sub-screens report back through LiveData on the activity-scoped
 * ReservationSharedViewModel, and its observers overwrite the fields and refresh the matching
 * summary. Apply emits a refresh signal and a StaffReservationFilterModel built from the fields on
 * the shared view model's flows, then navigates back. Reset clears every field and summary.
 */
package com.garlero.riseliving.ui.staff.reservations.filters

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentStaffReservationFilterScreenBinding
import com.garlero.riseliving.models.common.reservations.ReservationStatusModel
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.reservation.amenity.ReservationSharedViewModel
import com.garlero.riseliving.ui.common.reservation.amenity.StaffReservationFilterModel
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.TimeUtil
import kotlinx.coroutines.launch

/**
 * Bundle keys with the same text as the literals onCreate reads for the amenity and status lists.
 */
const val SELECTED_AMENITY = "selected_amenity"
const val SELECTED_STATUS = "selected_status"

class StaffReservationFilterFragment : BaseFragment() {
    /**
     * Set in onCreateView; every use goes through safe calls, so summary updates made before
     * inflation do nothing.
     */
    private var fragmentStaffReservationFilterFragmentBinding: FragmentStaffReservationFilterScreenBinding? = null
    val reservationSharedViewModel: ReservationSharedViewModel by activityViewModels()
    private var isMultipleDateSelected = false
    /**
     * Dates stay as raw strings; an empty startDate means no date filter, and endDate is only
     * shown when isMultipleDateSelected is true.
     */
    var startDate = ""
    var endDate = ""
    /**
     * Lists of selected ids; an empty list shows as All in the summaries.
     */
    var selectedAmenityList: ArrayList<String> = arrayListOf()
    var selectedStatusList: ArrayList<String> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.getString("start_date")?.let {
            startDate = it
        }
        arguments?.getString("end_date")?.let {
            endDate = it
        }
        arguments?.let {
            isMultipleDateSelected = it.getBoolean("is_multiple_date")
        }
        // The list is cloned so that later assignments and edits here stay off the argument's
        // list; the clone is shallow, which is enough for strings.
        arguments?.getSerializable("selected_amenity", ArrayList<String>().javaClass)?.let {
            selectedAmenityList = it.clone() as ArrayList<String>
        }
        arguments?.getSerializable("selected_status", ArrayList<String>().javaClass)?.let {
            selectedStatusList = it.clone() as ArrayList<String>
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        fragmentStaffReservationFilterFragmentBinding =
            FragmentStaffReservationFilterScreenBinding.inflate(inflater, container, false)
        return fragmentStaffReservationFilterFragmentBinding?.root
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(getAnalyticsNames().staffReservationFragment)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A fresh MutableLiveData holds no value, so the new observer is not handed a result left
        // over from an earlier view. Sub-screens set values on this same object because the view
        // model is shared across the activity.
        reservationSharedViewModel.applyStatusFilterLiveData = MutableLiveData()
        reservationSharedViewModel.applyStatusFilterLiveData.observe(viewLifecycleOwner) {
            selectedStatusList = it
            setStatusStatus(it)
        }
        reservationSharedViewModel.applyAmenityFilterLiveData = MutableLiveData()
        reservationSharedViewModel.applyAmenityFilterLiveData.observe(viewLifecycleOwner) {
            selectedAmenityList = it
            setStatusAmenity(it)
        }
        reservationSharedViewModel.applyDateFilterLiveData = MutableLiveData()
        reservationSharedViewModel.applyDateFilterLiveData.observe(viewLifecycleOwner) {
            // A date result replaces all three date fields together, so the summary and a later
            // Apply stay consistent.
            startDate = it.startDate
            endDate = it.endDate
            isMultipleDateSelected = it.isMultipleDate
            setStatusDate(startDate, endDate, it.isMultipleDate)
        }
        // The two emissions run in order inside a coroutine on the view's lifecycle scope, refresh
        // signal first, while navigateBack is called straight after the coroutine is launched.
        fragmentStaffReservationFilterFragmentBinding?.btnApply?.setOnClickListener {
            viewLifecycleOwner.lifecycleScope.launch {
                reservationSharedViewModel.setRefreshStaffMainReservationScreenMutableSharedFlow(
                    Unit
                )
                reservationSharedViewModel.setStaffMainReservationFilterAppliedMutableSharedFlow(
                    StaffReservationFilterModel(
                        startDate,
                        endDate,
                        isMultipleDateSelected,
                        selectedAmenityList,
                        selectedStatusList
                    )
                )
            }
            navigateBack()
        }

        fragmentStaffReservationFilterFragmentBinding?.ivBack?.setOnClickListener {
            navigateBack()
        }

        fragmentStaffReservationFilterFragmentBinding?.clAmenityFilter?.setOnClickListener {
            // The current selection is passed as an array so the amenity screen receives it as an
            // argument.
            HandleBackStack.addFragmentAndBackStack(
                HandleBackStack.activeMenu, AmenityFilterFragment.newInstance(StaffReservationFilterFragmentDirections.actionStaffReservationFilterScreenToReservationFilterAmenityScreen(
                    selectedAmenity = selectedAmenityList.toTypedArray()
                ).arguments)
            )
        }

        // Each sub-screen gets the current selection through the arguments bundle of the generated
        // navigation directions, so it opens with the same items ticked.
        fragmentStaffReservationFilterFragmentBinding?.clStatusFilter?.setOnClickListener {
            HandleBackStack.addFragmentAndBackStack(
                HandleBackStack.activeMenu, StatusFilterFragment.newInstance(StaffReservationFilterFragmentDirections.actionStaffReservationFilterScreenToReservationFilterStatusScreen(
                    selectedStatus = selectedStatusList.toTypedArray()
                ).arguments)
            )
        }

        // The date screen receives both dates and the range flag.
        fragmentStaffReservationFilterFragmentBinding?.clDateFilter?.setOnClickListener {
            HandleBackStack.addFragmentAndBackStack(
                HandleBackStack.activeMenu, DateFilterFragment.newInstance(StaffReservationFilterFragmentDirections.actionStaffReservationFilterScreenToReservationFilterDateScreen(
                    selectedStartDate = startDate,
                    selectedEndDate = endDate,
                    isMultipleDate = isMultipleDateSelected
                ).arguments)
            )
        }

        // Reset clears only the fields and summaries; nothing is emitted until Apply is pressed.
        fragmentStaffReservationFilterFragmentBinding?.btnReset?.setOnClickListener {
            isMultipleDateSelected = false
            startDate = ""
            endDate = ""
            selectedAmenityList = arrayListOf()
            selectedStatusList = arrayListOf()

            setStatusAmenity(selectedAmenityList)
            setStatusDate(startDate, endDate, isMultipleDateSelected)
            setStatusStatus(selectedStatusList)
        }

        // Draws the summaries from the argument values before any sub-screen result arrives.
        setStatusAmenity(selectedAmenityList)
        setStatusDate(startDate, endDate, isMultipleDateSelected)
        setStatusStatus(selectedStatusList)
    }

    /**
     * Shows All for an empty list, otherwise the count followed by the common_selected string; for
     * example, three ids give "3 " followed by that text.
     */
    fun setStatusAmenity(list: ArrayList<String>) {
        fragmentStaffReservationFilterFragmentBinding?.tvFilterAmenityStatus?.text = if (list.isEmpty() == true) {
            resources.getString(R.string.common_all)
        } else {
            "${list.size} ${resources.getString(R.string.common_selected)}"
        }
    }

    /**
     * An empty start gives All. With the range flag, both dates are formatted as MMM dd, yyyy and
     * joined by " - "; otherwise only start is shown.
     */
    fun setStatusDate(
        start: String,
        end: String,
        isMultipleDateSelected: Boolean
    ) {
        fragmentStaffReservationFilterFragmentBinding?.tvFilterDateStatus?.text =
            if (start.isEmpty()) {
                resources.getString(R.string.common_all)
            } else if (isMultipleDateSelected) {
                "${
                    TimeUtil.getDateByFormat(
                        "MMM dd, yyyy", start,
                        context
                    )
                } - ${
                    TimeUtil.getDateByFormat(
                        "MMM dd, yyyy",
                        end, context
                    )
                }"
            } else {
                TimeUtil.getDateByFormat("MMM dd, yyyy", start, context)
            }
    }

    /**
     * The parameter decides only the empty case; the names come from the selectedStatusList field,
     * which the observer and Reset set before calling.
     */
    fun setStatusStatus(
        list: java.util.ArrayList<String>
    ) {
        fragmentStaffReservationFilterFragmentBinding?.tvFilterStatusStatus?.text =
            if (list.isNotEmpty() == true) {
                val statusFilterList: ArrayList<ReservationStatusModel> = BaseUtil.getStatusFilterList(context)
                // Every status whose id list holds a selected id contributes its name once
                val result = selectedStatusList.flatMap { selectedId ->
                    statusFilterList.filter { it.idList?.contains(selectedId) == true }
                }.mapNotNull { it.name }.distinct().joinToString { name -> name }
                // With selected ids [a, b] and a status whose idList is [a, b], that status's name
                // appears once. Ids that match no status leave the text empty, so All is shown.
                result.ifEmpty {
                    resources.getString(R.string.common_all)
                }
            } else {
                resources.getString(R.string.common_all)
            }
    }

    /**
     * Builds the fragment with the given bundle as its arguments, which onCreate reads.
     */
    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle) =
            StaffReservationFilterFragment().apply {
                arguments = bundle
            }
    }
}
