/*
 * Shows a day's hour slots and turns the user's first and last pick into a time range to book. The
 * view-building step wires the adapter, whose callback copies the picked positions into
 * startPosition and endPosition and redraws the time label. The arrows and the first load all go
 * through showDay, which resets both picks, empties the list and asks the repository for that day.
 * The reply refills hourlySlotsList, the list the adapter holds. showSelectedTime and
 * goToCreateReservation read the range the same way, with an unset end meaning the start slot
 * alone.
 */
package com.garlero.riseliving.ui.common.reservation.newHourlyAmenity.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlero.riseliving.App
import com.garlero.riseliving.databinding.FragmentNewBookingBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.reservations.ListSlotAvailabilityResponse
import com.garlero.riseliving.models.common.reservations.SlotDetail
import com.garlero.riseliving.models.resident.reservations.AddReservationsRequest
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.reservation.amenity.ReservationSharedViewModel
import com.garlero.riseliving.ui.common.reservation.createreservation.CreateReservationFragment
import com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.model.GetSlotAvailabilityRequest
import com.garlero.riseliving.ui.common.reservation.repository.ReservationRepository
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.staff.reservations.reservationsDetails.ReservationsAPIHelper
import com.garlero.riseliving.utils.TimeUtilsPropertyTimeZone
import com.garlero.riseliving.visible
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import java.util.Locale

/**
 * Booking an amenity by the hour (bundle "service_id", the amenity the shared view model holds):
 * the free hours of a day, a day at a time from today (property days), from which the resident
 * picks the first and the last hour; Next carries the time on to the booking's steps.
 */
class HourlyAmenityBookingFragment : BaseFragment() {

    val reservationSharedViewModel: ReservationSharedViewModel by activityViewModels()

    var fragmentNewBookingBinding: FragmentNewBookingBinding? = null
    val hourlySlotsList = ArrayList<SlotDetail>()
    var hourlySlotAdapter: HourlySlotAdapter? = null

    private val reservationRepository by lazy {
        ReservationRepository(App.serverResidentAPI, App.appComponent.serverAPI, dataManager, dbHelper)
    }
    /**
     * Null until the first showDay; it is kept on the instance, so a rebuilt view returns to the
     * same day.
     */
    private var selectedDate: LocalDate? = null
    /**
     * 500 is the unset value, as in the adapter; positions are read with getOrNull, so one outside
     * the list yields no slot.
     */
    private var startPosition = 500
    private var endPosition = 500

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentNewBookingBinding = FragmentNewBookingBinding.inflate(inflater, container, false)
        return fragmentNewBookingBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = fragmentNewBookingBinding ?: return
        binding.tvTitle.text = reservationSharedViewModel.availableReservationsItem?.name
        binding.ivBack.setOnClickListener { activity?.onBackPressed() }
        // Called through the adapter's updateTimeSlot; the fragment keeps its own copy of both
        // positions.
        hourlySlotAdapter = HourlySlotAdapter(hourlySlotsList) { start, end ->
            startPosition = start
            endPosition = end
            showSelectedTime()
        }
        binding.rvSlot.layoutManager = LinearLayoutManager(context)
        binding.rvSlot.adapter = hourlySlotAdapter
        // Does nothing on today, so no day before today can be shown; the next arrow has no limit.
        binding.ivPrevDay.setOnClickListener { selectedDate?.let { if (it.isAfter(today())) showDay(it.minusDays(1)) } }
        binding.ivNextDay.setOnClickListener { selectedDate?.let { showDay(it.plusDays(1)) } }
        binding.btnNext.setOnClickListener { goToCreateReservation() }
        showDay(selectedDate ?: today())
    }

    /**
     * Worked out on each call, so the lower bound moves once the property's date changes.
     */
    private fun today(): LocalDate =
        LocalDate.now(TimeUtilsPropertyTimeZone.getTimeZone(dataManager.propertyTimezone))

    /** Shows the day's hours (and clears the hours picked on another day). */
    private fun showDay(date: LocalDate) {
        val binding = fragmentNewBookingBinding ?: return
        selectedDate = date
        binding.tvDate.text = date.format(DateTimeFormatter.ofPattern("EEE, MMM d", Locale.US))
        // Both the adapter's and the fragment's positions go back to unset, so a range picked on
        // one day never carries over to another.
        hourlySlotAdapter?.startTimePosition = 500
        hourlySlotAdapter?.endTimePosition = 500
        startPosition = 500
        endPosition = 500
        // Runs while the positions are unset, so the label hides and Next is disabled until a new
        // pick.
        showSelectedTime()
        hourlySlotsList.clear()
        hourlySlotAdapter?.notifyDataSetChanged()
        binding.pbLoader.visible()
        // dateForOvernight is the following day's label, in the same "EEE, MMM d" form as tvDate.
        val request = GetSlotAvailabilityRequest(
            amenityId = arguments?.getString("service_id"),
            startDate = date.toString(),
            endDate = date.toString(),
            isHourlyTimeSlotRequest = true,
            dateForOvernight = date.plusDays(1).format(DateTimeFormatter.ofPattern("EEE, MMM d", Locale.US)),
        )
        // As ResidentHomeObserver's slots-availability branch does for this screen.
        reservationRepository.getSlotAvailability(request).observe(viewLifecycleOwner) { response: ListSlotAvailabilityResponse ->
            // A reply for a day that is no longer shown is dropped.
            if (date != selectedDate) return@observe
            // The loader hides on every response for the day shown, whether it is a success or an error.
            fragmentNewBookingBinding?.pbLoader?.gone()
            // A reply only succeeds with a list and no message; otherwise the error is shown and
            // the list stays empty from the clear above.
            if (response.slotsList != null && response.message.isNullOrEmpty()) {
                fragmentNewBookingBinding?.rvSlot?.visible()
                hourlySlotsList.clear()
                response.slotsList?.let {
                    hourlySlotsList.addAll(it)
                }
                hourlySlotAdapter?.notifyDataSetChanged()
            } else {
                displayError(response.message)
            }
        }
    }

    /** The picked hours, from the first one's start to the end of the last one. */
    private fun showSelectedTime() {
        val binding = fragmentNewBookingBinding ?: return
        val first = hourlySlotsList.getOrNull(startPosition)
        // With no end picked, the start slot is also the last, so one tap books a single hour:
        // start 2 and end unset gives 2..2, while start 2 and end 4 runs from slot 2's timeFrom to
        // slot 4's timeTo.
        val last = hourlySlotsList.getOrNull(if (endPosition != 500) endPosition else startPosition)
        // Next is only enabled when both ends point at real slots.
        binding.btnNext.isEnabled = first != null && last != null
        binding.tvSelectedTime.setVisible(first != null && last != null)
        if (first != null && last != null) {
            val zone = TimeUtilsPropertyTimeZone.getTimeZone(dataManager.propertyTimezone)
            // withZone makes the UTC instants render in the property's time zone.
            val format = DateTimeFormatter.ofPattern("hh:mm a", Locale.US).withZone(zone)
            // Instant.parse expects an ISO-8601 instant, the 'Z'-ending form the adapter also
            // parses.
            val from = Instant.parse(first.timeFrom)
            // timeTo is the slot's last minute.
            val to = Instant.parse(last.timeTo).plusSeconds(60)
            binding.tvSelectedTime.text = "${format.format(from)} - ${format.format(to)}"
        }
    }

    /** Keeps the time in the booking being made and opens the booking's steps. */
    private fun goToCreateReservation() {
        // Returns without doing anything if nothing is picked; Next is disabled in that case
        // anyway.
        val first = hourlySlotsList.getOrNull(startPosition) ?: return
        val last = hourlySlotsList.getOrNull(if (endPosition != 500) endPosition else startPosition) ?: return
        val request = AddReservationsRequest()
        request.amenityId = arguments?.getString("service_id")
        request.timefrom = first.timeFrom
        // timeto is the last slot's timeTo unchanged, without the added minute shown on screen;
        // slot carries only the first slot's id.
        request.timeto = last.timeTo
        request.slot = first.id
        request.unitId = dataManager.unitsId
        ReservationsAPIHelper.setReservationRequest(request)

        // Copied so service_id carries on without changing this fragment's own arguments.
        val bundle = Bundle(arguments ?: Bundle())
        bundle.putString("toolbarType", "toolbarWithBackIcon")
        bundle.putBoolean("isDefaultToolbarVisible", false)
        bundle.putBoolean("isVisibleBottomTabs", false)
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, CreateReservationFragment.newInstance(bundle))
    }

    override fun onDestroyView() {
        // Nulled before super so that replies arriving after the view is gone return early.
        fragmentNewBookingBinding = null
        super.onDestroyView()
    }

    companion object {
        fun newInstance(bundle: Bundle?): HourlyAmenityBookingFragment {
            val fragment = HourlyAmenityBookingFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
