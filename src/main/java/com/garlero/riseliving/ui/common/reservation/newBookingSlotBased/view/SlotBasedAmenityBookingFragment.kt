/*
 * Draws a day's slots from one shared list, which is refilled either from a per-day cache or from
 * the repository. The view-building step creates the adapter around slotsList and hands day
 * changes from CalendarOneDayController to showSlots with the cache allowed, while pull-to-refresh
 * bypasses the cache. Each server reply is matched to the day it was asked for, shown, and stored
 * as a copy in cacheSlotListMap. A tap on a slot builds an AddReservationsRequest, parks it in
 * ReservationsAPIHelper and pushes CreateReservationFragment. The binding is nulled when the view
 * goes, so every later callback reads it through a null check.
 */
package com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentSlotBookingBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.reservations.ListSlotAvailabilityResponse
import com.garlero.riseliving.models.common.reservations.SlotDetail
import com.garlero.riseliving.models.resident.reservations.AddReservationsRequest
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.reservation.amenity.ReservationSharedViewModel
import com.garlero.riseliving.ui.common.reservation.createreservation.CreateReservationFragment
import com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.model.GetSlotAvailabilityRequest
import com.garlero.riseliving.ui.common.reservation.repository.ReservationRepository
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.staff.reservations.newBooking.viewHelpers.CalendarOneDayController
import com.garlero.riseliving.ui.staff.reservations.reservationsDetails.ReservationsAPIHelper
import com.garlero.riseliving.utils.TimeUtilsPropertyTimeZone
import com.garlero.riseliving.visible
import com.norvevik.mobileaccesscore.SyntheticRunnable4
import org.threeten.bp.LocalDate

/**
 * Booking an amenity by its slots (bundle "service_id", the amenity the shared view model holds):
 * the slots of a day, a day at a time from today (property days); a day once loaded is kept
 * (cacheSlotListMap) until pulled to refresh. A tap on a free slot carries it on to the booking's
 * steps.
 */
class SlotBasedAmenityBookingFragment : BaseFragment() {

    /**
     * Scoped to the activity, so the amenity picked on an earlier screen is read here for the
     * title.
     */
    val reservationSharedViewModel: ReservationSharedViewModel by activityViewModels()

    var fragmentSlotBookingBinding: FragmentSlotBookingBinding? = null
    /**
     * The same list instance the adapter holds; it is only cleared and refilled, never reassigned,
     * so the adapter sees each change after notifyDataSetChanged.
     */
    val slotsList = ArrayList<SlotDetail>()
    var slotAmenityAdapter: SlotAmenityAdapter? = null
    /**
     * Keyed by day; an empty list is cached too, so a day without slots shows the message again
     * from the cache with no new request.
     */
    val cacheSlotListMap = HashMap<LocalDate, ArrayList<SlotDetail>>()
    /**
     * Lives on the fragment instance, so when the view is rebuilt the isInitialized check keeps
     * the day the user was on.
     */
    lateinit var calendarOneDayController: CalendarOneDayController

    /**
     * Built on first use from the BaseFragment's dataManager and dbHelper.
     */
    private val reservationRepository by lazy {
        ReservationRepository(App.serverResidentAPI, App.appComponent.serverAPI, dataManager, dbHelper)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentSlotBookingBinding = FragmentSlotBookingBinding.inflate(inflater, container, false)
        return fragmentSlotBookingBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = fragmentSlotBookingBinding ?: return
        binding.tvTitle.text = reservationSharedViewModel.availableReservationsItem?.name
        binding.ivBack.setOnClickListener { activity?.onBackPressed() }
        slotAmenityAdapter = SlotAmenityAdapter(slotsList) { goToCreateReservation(it) }
        binding.rvSlot.layoutManager = LinearLayoutManager(context)
        binding.rvSlot.adapter = slotAmenityAdapter
        binding.refreshLayout.setOnRefreshListener { showSlots(fromCache = false) }
        // Today by the property's time zone, not the device's, so the first day matches the
        // property's calendar.
        val today = LocalDate.now(TimeUtilsPropertyTimeZone.getTimeZone(dataManager.propertyTimezone))
        val shownDate = if (::calendarOneDayController.isInitialized) calendarOneDayController.selectedDate else today
        // The callback asks for the selected day with the cache allowed, so moving back to a day
        // already seen makes no request.
        calendarOneDayController = CalendarOneDayController(binding.ivPrevDay, binding.tvDate, binding.ivNextDay, today) {
            showSlots(fromCache = true)
        }
        calendarOneDayController.selectDay(shownDate)
    }

    /** The slots of the chosen day: the kept ones, or else the server's. */
    private fun showSlots(fromCache: Boolean) {
        val binding = fragmentSlotBookingBinding ?: return
        // Hidden up front; each branch below shows it again only if its list is empty.
        binding.tvNoAvailableSlot.gone()
        // Cleared before either branch so the previous day's slots never stay on screen under
        // another date.
        slotsList.clear()
        val cached = cacheSlotListMap[calendarOneDayController.selectedDate]
        // Pull-to-refresh passes fromCache = false and always goes to the server, even for a
        // cached day.
        if (fromCache && cached != null) {
            slotsList.addAll(cached)
            slotAmenityAdapter?.notifyDataSetChanged()
            if (slotsList.isEmpty()) showNoSlotsMessage()
            return
        }
        // The list is shown empty while the request runs.
        slotAmenityAdapter?.notifyDataSetChanged()
        // During a pull-to-refresh the refresh layout already shows progress, so the loader is not
        // shown as well.
        if (!binding.refreshLayout.isRefreshing) binding.pbLoader.visible()
        // Captured before the request so the reply can be checked against the day still selected.
        val day = calendarOneDayController.selectedDate
        val date = day.toString()
        // One day only: LocalDate.toString gives "yyyy-MM-dd", used as both start and end.
        val request = GetSlotAvailabilityRequest(
            amenityId = arguments?.getString("service_id"),
            startDate = date,
            endDate = date,
        )
        reservationRepository.getSlotAvailability(request).observe(viewLifecycleOwner) { response: ListSlotAvailabilityResponse ->
            // As AddEditLaborFragmentLambda0's slot-availability branch does for this screen.
            fragmentSlotBookingBinding?.pbLoader?.gone()
            fragmentSlotBookingBinding?.refreshLayout?.post(SyntheticRunnable4(this, 1))
            // A reply for a day no longer shown leaves the list and the cache alone.
            if (day != calendarOneDayController.selectedDate) return@observe
            // A null list counts as an error; an empty list is a success that caches and shows the
            // no-slots message.
            if (response.slotsList != null) {
                slotsList.clear()
                response.slotsList?.let { slotsList.addAll(it) }
                slotAmenityAdapter?.notifyDataSetChanged()
                // A copy, so the next slotsList.clear() does not empty the cached entry.
                val list = ArrayList<SlotDetail>()
                list.addAll(slotsList)
                // selectedDate equals day here because of the check above; a refresh overwrites
                // that day's entry.
                cacheSlotListMap[calendarOneDayController.selectedDate] = list
                if (slotsList.isEmpty()) showNoSlotsMessage()
            } else {
                displayError(response.message)
            }
        }
    }

    private fun showNoSlotsMessage() {
        val tvNoAvailableSlot = fragmentSlotBookingBinding?.tvNoAvailableSlot ?: return
        tvNoAvailableSlot.visible()
        val string = resources.getString(R.string.reservation_no_time_slots_available)
        // The resource's format argument is filled with the controller's dateView.
        tvNoAvailableSlot.text = String.format(string, calendarOneDayController.dateView)
    }

    /** Keeps the slot in the booking being made and opens the booking's steps. */
    private fun goToCreateReservation(slot: SlotDetail) {
        // The times are copied from the slot in server form; only the formatted text goes in the
        // bundle.
        val request = AddReservationsRequest()
        request.amenityId = arguments?.getString("service_id")
        request.timefrom = slot.timeFrom
        request.timeto = slot.timeTo
        request.slot = slot.id
        request.unitId = dataManager.unitsId
        // The request travels through ReservationsAPIHelper, not through the bundle.
        ReservationsAPIHelper.setReservationRequest(request)

        // A copy of this fragment's arguments, so service_id carries on and the original arguments
        // stay as they were.
        val bundle = Bundle(arguments ?: Bundle())
        bundle.putString("RESERVATION_SLOT_ID", slot.id)
        // Formatted by the adapter: a timeTo of 10:59 shows as "10:00 AM - 11:00 AM".
        bundle.putString("RESERVATION_SLOT_TIME", SlotAmenityAdapter.slotTime(slot))
        bundle.putString("toolbarType", "toolbarWithBackIcon")
        bundle.putBoolean("isDefaultToolbarVisible", false)
        bundle.putBoolean("isVisibleBottomTabs", false)
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, CreateReservationFragment.newInstance(bundle))
    }

    override fun onDestroyView() {
        // Nulled before super so that replies arriving after the view is gone return early.
        fragmentSlotBookingBinding = null
        super.onDestroyView()
    }

    companion object {
        fun newInstance(bundle: Bundle?): SlotBasedAmenityBookingFragment {
            val fragment = SlotBasedAmenityBookingFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
