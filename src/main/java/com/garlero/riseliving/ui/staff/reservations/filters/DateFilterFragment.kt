/*
 * Lets the user pick one day or a day range on a calendar and turns it into start and end
 * timestamps in the property's timezone. onCreate reads the arguments into startDate, endDate and
 * isMultipleDates. initUi runs from onViewCreated, after the binding exists, and sets up the
 * calendar controller and redraws that selection. Each calendar pick rebuilds all four date fields
 * and the summary text from the controller. Apply hands the values to the optional listener and to
 * the activity-scoped shared view model, then navigates back.
 */
package com.garlero.riseliving.ui.staff.reservations.filters

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentDateFilterBinding
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.events.listener.DateSelectListener
import com.garlero.riseliving.ui.common.reservation.amenity.ReservationSharedViewModel
import com.garlero.riseliving.ui.common.reservation.amenity.StaffReservationFilterModel
import com.garlero.riseliving.ui.staff.reservations.newBooking.viewHelpers.CalendarMultiDayController
import com.garlero.riseliving.utils.DateUtils
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.TimeUtilsPropertyTimeZone
import com.garlero.riseliving.utils.ViewUtil

/**
 * Date filter screen. It reads the initial range from arguments, restores it on the calendar, and
 * on Apply reports the range to listener and the filter screen before closing itself.
 */
class DateFilterFragment : BaseFragment() {
    /**
     * Scoped to the activity, so other fragments in the same activity can observe the filter
     * posted on Apply.
     */
    private val reservationSharedViewModel: ReservationSharedViewModel by activityViewModels()

    /**
     * True when the selection spans more than one day; it decides whether the restore uses a
     * single date or a range, and it is sent with the result.
     */
    var isMultipleDates = false
    var listener: DateSelectListener? = null

    /**
     * Raw day strings taken from the controller; startDate and endDate hold the derived timestamps
     * that are actually sent.
     */
    var dateToValue: String = ""
    var dateFromValue: String = ""
    lateinit var calendarMultiDayController: CalendarMultiDayController
    var startDate: String = ""
    var endDate: String = ""
    /**
     * Set in onCreateView; every use goes through a null-safe call, so any code reached before
     * inflation does nothing.
     */
    private var fragmentDateFilterFragmentBinding: FragmentDateFilterBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUi()
    }

    /**
     * Must run after onCreateView. calendarMultiDayController is lateinit and is assigned only
     * inside the binding block, and the Apply handler reads it.
     */
    fun initUi() {
        fragmentDateFilterFragmentBinding?.let { it ->
            it.ivBack?.setOnClickListener { requireActivity().onBackPressed() }
        }

        fragmentDateFilterFragmentBinding?.let { binding ->
            binding.root.let { view ->
                calendarMultiDayController = CalendarMultiDayController(
                    binding.mcvDateCalendar, view.context, null, object : CalendarMultiDayController.Listener {
                        // Resets every field and the summary, then derives them again from the
                        // controller's dateFrom and dateTo.
                        override fun onDateSelected() {
                            startDate = ""
                            endDate = ""
                            dateToValue = ""
                            dateFromValue = ""
                            fragmentDateFilterFragmentBinding?.tvDateSummary?.text = ""
                            dateFromValue = calendarMultiDayController.dateFrom
                            // If the start day is today, the range starts at the current time in
                            // the property timezone rather than at the start of the day, so the
                            // earlier hours of today are left out.
                            startDate =
                                if (DateUtils.isCurrentDate(dateFromValue)) {
                                    TimeUtilsPropertyTimeZone.getCurrentTimeWithDate(dataManager.propertyTimezone)
                                } else {
                                    TimeUtilsPropertyTimeZone.getStartTimeOfDate(
                                        dateFromValue, dataManager.propertyTimezone
                                    )
                                }
                            dateToValue = calendarMultiDayController.dateTo
                            // The end always runs to the end of the last selected day, so a
                            // single-day pick covers that whole day.
                            endDate = TimeUtilsPropertyTimeZone.getEndTimeOfDate(
                                dateToValue, dataManager.propertyTimezone
                            )
                            ViewUtil.setClickableButton(fragmentDateFilterFragmentBinding?.btnApply, true)
                            // Exactly one day gives a single formatted date and clears
                            // isMultipleDates. Two or more days give "start - end", both in the
                            // MMM dd, yyyy pattern.
                            if (calendarMultiDayController.countSelectedDays == 1) {
                                isMultipleDates = false
                                val date = startDate
                                val dateFormatted = TimeUtil.getDateByFormat("MMM dd, yyyy", date, context)
                                fragmentDateFilterFragmentBinding?.tvDateSummary?.text = dateFormatted
                            } else {
                                isMultipleDates = true
                                val dateStart = TimeUtil.getDateByFormat("MMM dd, yyyy", startDate, context)
                                val dateEnd = TimeUtil.getDateByFormat("MMM dd, yyyy", endDate, context)
                                fragmentDateFilterFragmentBinding?.tvDateSummary?.text = "$dateStart - $dateEnd"
                            }
                        }

                        override fun onInvalidDateSelected() {

                        }
                    }, false
                )

                calendarMultiDayController.initCalendar(
                    view.context, "PACKAGE"
                )
                calendarMultiDayController.setEventDatesDecorator()
            }
            context?.let {
                fragmentDateFilterFragmentBinding?.mcvDateCalendar?.setSelectionColor(
                    ContextCompat.getColor(
                        it, R.color.headerTextColor
                    )
                )
            }
            context?.let { it1 -> binding.mcvDateCalendar.addDecorator(PassedDayEnableDayDecorator(it1)) }
        }

        // Restores the selection from the arguments only when both bounds are non-empty. A single
        // day is marked with setSelectedDate, and a range with selectRange from start to end.
        if (startDate.isNotEmpty() && endDate.isNotEmpty()) {
            if (!isMultipleDates) {
                fragmentDateFilterFragmentBinding?.mcvDateCalendar?.setSelectedDate(
                    CalendarDay.from(
                        context?.let {
                            TimeUtil.getDateFromServerTypeWithTimezone(
                                startDate, it
                            )
                        }
                    )
                )
                val dateFormatted = TimeUtil.getDateByFormat("MMM dd, yyyy", startDate, context)
                fragmentDateFilterFragmentBinding?.tvDateSummary?.text = dateFormatted
            } else {
                fragmentDateFilterFragmentBinding?.mcvDateCalendar?.selectRange(
                    CalendarDay.from(context?.let { TimeUtil.getDateFromServerTypeWithTimezone(startDate, it) }),
                    CalendarDay.from(context?.let { TimeUtil.getDateFromServerTypeWithTimezone(endDate, it) }))
            }
        }

        // Apply stays disabled even when a selection was restored above; only a new calendar pick
        // enables it.
        ViewUtil.setClickableButton(fragmentDateFilterFragmentBinding?.btnApply, false)
        fragmentDateFilterFragmentBinding?.btnApply?.setOnClickListener {
            // The listener also gets the number of selected days, while the shared view model
            // receives only start, end and the multi-day flag.
            listener?.onDateSelected(
                isMultipleDates, startDate, endDate, calendarMultiDayController.countSelectedDays.toInt()
            )
            reservationSharedViewModel.applyDateFilterLiveData.value = StaffReservationFilterModel(startDate, endDate, isMultipleDates)
            navigateBack()
        }
    }

    /**
     * Arguments are read before the view exists so initUi can redraw them. A missing key or null
     * arguments leaves the defaults of empty strings and false.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.getString(START_DATE)?.let {
            startDate = it
        }
        arguments?.getString(END_DATE)?.let {
            endDate = it
        }
        arguments?.let {
            isMultipleDates = it.getBoolean(IS_MULTIPLE_DATE_SELECTED)

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        fragmentDateFilterFragmentBinding = FragmentDateFilterBinding.inflate(inflater, container, false)

        if (context == null) {
            return fragmentDateFilterFragmentBinding?.root
        }

        return fragmentDateFilterFragmentBinding?.root
    }

    companion object {
        const val TAG = "DateChooseFragment"
        /**
         * The bundle should carry the START_DATE, END_DATE and IS_MULTIPLE_DATE_SELECTED keys that
         * onCreate reads.
         */
        fun newInstance(bundle: Bundle): DateFilterFragment {
            val dateFilterFragment = DateFilterFragment()
            dateFilterFragment.arguments = bundle
            return dateFilterFragment
        }
    }

    override fun onResume() {
        super.onResume()
        // The analytics screen name depends on whether the current user is a resident or staff.
        if (dataManager.isResident()) {
            sendFirebaseAnalyticsScreenView(analyticsNames.residentReservationDateFilter)
        } else {
            sendFirebaseAnalyticsScreenView(analyticsNames.staffReservationDateFilter)
        }
    }
}
