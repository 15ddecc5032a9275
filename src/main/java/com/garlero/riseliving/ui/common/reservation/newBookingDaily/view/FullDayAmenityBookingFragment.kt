/*
 * Runs a multi-day calendar. When the view is created it builds the CalendarMultiDayController,
 * loads the month shown, and reloads on each month change. The controller reports picks through
 * its Listener, which refreshes the summary text and the Next button. Next writes an
 * AddReservationsRequest into ReservationsAPIHelper, where later steps such as the signature step
 * read it. It then pushes CreateReservationFragment with a copy of this fragment's arguments.
 */
package com.garlero.riseliving.ui.common.reservation.newBookingDaily.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.garlero.riseliving.App
import com.garlero.riseliving.databinding.FragmentFulldayBookingBinding
import com.garlero.riseliving.models.common.reservations.AmenityDateAvailabilityResponse
import com.garlero.riseliving.models.resident.reservations.AddReservationsRequest
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.reservation.amenity.ReservationSharedViewModel
import com.garlero.riseliving.ui.common.reservation.createreservation.CreateReservationFragment
import com.garlero.riseliving.ui.common.reservation.newBookingSlotBased.model.GetSlotAvailabilityRequest
import com.garlero.riseliving.ui.common.reservation.repository.ReservationRepository
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.staff.reservations.newBooking.viewHelpers.CalendarMultiDayController
import com.garlero.riseliving.ui.staff.reservations.reservationsDetails.ReservationsAPIHelper
import com.garlero.riseliving.utils.TimeUtilsPropertyTimeZone
import com.prolificinteractive.materialcalendarview.CalendarDay
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import java.util.Locale

/**
 * Booking an amenity for whole days (bundle "service_id", the amenity the shared view model holds):
 * a calendar on which the resident picks the first and the last day; the days of each month shown
 * are asked of the server, and a range over a day without free time is refused
 * (CalendarMultiDayController). Next carries the days on to the booking's steps.
 */
class FullDayAmenityBookingFragment : BaseFragment() {

    val reservationSharedViewModel: ReservationSharedViewModel by activityViewModels()

    var fragmentFulldayBookingBinding: FragmentFulldayBookingBinding? = null
    var calendarController: CalendarMultiDayController? = null

    /**
     * Lazy, so the repository is built on the first month load rather than when the fragment is
     * constructed.
     */
    private val reservationRepository by lazy {
        ReservationRepository(App.serverResidentAPI, App.appComponent.serverAPI, dataManager, dbHelper)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentFulldayBookingBinding = FragmentFulldayBookingBinding.inflate(inflater, container, false)
        return fragmentFulldayBookingBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = fragmentFulldayBookingBinding ?: return
        binding.tvTitle.text = reservationSharedViewModel.availableReservationsItem?.name
        binding.ivBack.setOnClickListener { activity?.onBackPressed() }
        // Created before the first loadMonth, so the first month's availability has a controller
        // to go to.
        calendarController = CalendarMultiDayController(
            binding.mcvCalendar, view.context, reservationSharedViewModel.availableReservationsItem,
            object : CalendarMultiDayController.Listener {
                // A valid pick and a refused pick both refresh the summary. After a refused range
                // the count is 0, so Next is disabled.
                override fun onDateSelected() = showSelectedDays()
                override fun onInvalidDateSelected() = showSelectedDays()
            }
        )
        calendarController?.initCalendar(view.context)
        binding.mcvCalendar.setOnMonthChangedListener { _, date -> loadMonth(date) }
        binding.btnNext.setOnClickListener { goToCreateReservation() }
        // Loads the month the calendar shows first. Later months load through the month-changed
        // listener.
        loadMonth(binding.mcvCalendar.currentDate)
    }

    /** Asks which days of the month have free time. */
    private fun loadMonth(month: CalendarDay) {
        // month + 1 treats the calendar's month as zero-based. For example, month 1 becomes
        // LocalDate month 2, so first is the 1st of February.
        val first = LocalDate.of(month.year, month.month + 1, 1)
        // plusMonths(1).minusDays(1) gives the month's last day, whatever its length (for example
        // the 30th of a 30-day month). The "MM-yyyy" key is read back from the response and tells
        // the controller which month the days belong to. Locale.US keeps its digits ASCII.
        val request = GetSlotAvailabilityRequest(
            amenityId = arguments?.getString("service_id"),
            startDate = first.toString(),
            endDate = first.plusMonths(1).minusDays(1).toString(),
            loadedMonthYearString = first.format(DateTimeFormatter.ofPattern("MM-yyyy", Locale.US)),
        )
        showProgress()
        // Every month change creates a new request and a new observer, each tied to the view's
        // lifecycle.
        reservationRepository.getDatesAvailability(request).observe(viewLifecycleOwner) { response: AmenityDateAvailabilityResponse ->
            // As DispatchingObserver's day-availability branch (case 3) does for this screen.
            hideProgress()
            // A response without a list is treated as an error, and its message is shown with a
            // snackbar.
            if (response.dateAvailabilityList != null) {
                calendarController?.setHolidaysAndBookings(response.loadedMonthYearString, response.dateAvailabilityList)
            } else {
                showErrorSnackBarWithAction(response.message)
            }
        }
    }

    /** The picked days (none after a refused range). */
    private fun showSelectedDays() {
        val binding = fragmentFulldayBookingBinding ?: return
        val controller = calendarController ?: return
        // Next is enabled only while at least one day is picked.
        val picked = controller.countSelectedDays > 0
        binding.btnNext.isEnabled = picked
        // Locale.US gives English abbreviations, as in the weekday, then the month and the day.
        val format = DateTimeFormatter.ofPattern("EEE, MMM d", Locale.US)
        binding.tvSelectedDates.text = when {
            !picked -> ""
            // dateFrom and dateTo are strings given to LocalDate.parse, so they must be ISO dates.
            // A one-day pick shows a single date.
            controller.dateFrom == controller.dateTo -> LocalDate.parse(controller.dateFrom).format(format)
            else -> "${LocalDate.parse(controller.dateFrom).format(format)} - ${LocalDate.parse(controller.dateTo).format(format)}"
        }
    }

    /** Keeps the days (from the start of the first to the end of the last, property time) and opens the booking's steps. */
    private fun goToCreateReservation() {
        val controller = calendarController ?: return
        // Guards the click even though the button is disabled when nothing is picked.
        if (controller.countSelectedDays == 0) return
        val request = AddReservationsRequest()
        request.amenityId = arguments?.getString("service_id")
        // The range runs from the start of the first day to the end of the last day, both in the
        // property's time zone, not the device's.
        request.timefrom = TimeUtilsPropertyTimeZone.getStartTimeOfDate(controller.dateFrom, dataManager.propertyTimezone)
        request.timeto = TimeUtilsPropertyTimeZone.getEndTimeOfDate(controller.dateTo, dataManager.propertyTimezone)
        request.unitId = dataManager.unitsId
        // Stored in the shared helper. Later booking steps read and add to this same request.
        ReservationsAPIHelper.setReservationRequest(request)

        // Copies the arguments, so the toolbar flags do not change this fragment's own bundle,
        // while service_id still travels on.
        val bundle = Bundle(arguments ?: Bundle())
        bundle.putString("toolbarType", "toolbarWithBackIcon")
        bundle.putBoolean("isDefaultToolbarVisible", false)
        bundle.putBoolean("isVisibleBottomTabs", false)
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, CreateReservationFragment.newInstance(bundle))
    }

    override fun onDestroyView() {
        // Hides the progress indicator in case a month request is still pending when the view goes
        // away.
        hideProgress()
        fragmentFulldayBookingBinding = null
        super.onDestroyView()
    }

    companion object {
        fun newInstance(bundle: Bundle?): FullDayAmenityBookingFragment {
            val fragment = FullDayAmenityBookingFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
