/*
 * Drives a MaterialCalendarView in range mode for choosing a multi-day booking, and refuses ranges
 * that touch booked days, holiday weekdays or listed partial check-in and check-out dates.
 * initCalendar must run first. It installs the formatters, the selector and range decorators, and
 * the range listener that does the checking. setHolidaysAndBookings fills bookedDays from
 * availability responses, and the listener reads that list along with holidays and the
 * partial-date lists at the moment a range is chosen. After each range the listener sets dateFrom,
 * dateTo and countSelectedDays, then notifies the caller.
 */
package com.garlero.riseliving.ui.staff.reservations.newBooking.viewHelpers

import android.content.Context
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.format.ArrayWeekDayFormatter
import com.prolificinteractive.materialcalendarview.format.MonthArrayTitleFormatter
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.reservations.AmenityDateAvailabilityResponse
import com.garlero.riseliving.models.resident.common.AvailableReservationsItem
import com.garlero.riseliving.ui.common.events.list.view.decorators.EventFutureDayDecorator
import com.garlero.riseliving.ui.common.events.list.view.decorators.EventPassedDayDecorator
import com.garlero.riseliving.ui.staff.packagesList.decorator.PackagePassedDecorator
import com.garlero.riseliving.ui.staff.reservations.newBooking.decorators.FutureDayDecorator
import com.garlero.riseliving.ui.staff.reservations.newBooking.decorators.RangeDayDecorator
import com.garlero.riseliving.ui.staff.reservations.newBooking.decorators.SelectorDecorator
import java.util.Calendar

class CalendarMultiDayController(
    val mcvCalendar: MaterialCalendarView,
    val context: Context,
    val availableReservationsItem: AvailableReservationsItem?,
    val listener: Listener,
    private var isCheckInOutBooking :Boolean= false
) {

    private var currentYear: Int? = null
    private var bookedDays = ArrayList<CalendarDay>()
    private var checkedInPartialDates = ArrayList<String>()
    private var checkedOutPartialDates = ArrayList<String>()
    var startDate: String = ""
    var endDate: String = ""
    /**
     * Holds Calendar.DAY_OF_WEEK values, from 1 for Sunday to 7 for Saturday. A range containing
     * any day that falls on one of these weekdays is cleared.
     */
    var holidays: ArrayList<Int> = ArrayList()
    var dateFrom :String = ""
    var dateTo :String = ""

    /**
     * Set to the number of selected days when a range is accepted, and reset to 0 when the range
     * is cleared.
     */
    var countSelectedDays = 0


    /**
     * onDateSelected fires after every range event, including one whose selection was just
     * cleared, so callers should read countSelectedDays to tell the two apart.
     */
    interface Listener {
        fun onDateSelected()
        fun onInvalidDateSelected()
    }


    /**
     * calendarTypeEnum is passed to both decorators. The values "PACKAGE" and "EVENT" switch off
     * every booking and holiday check below. Calling this again stacks more decorators on the
     * calendar.
     */
    fun initCalendar(context: Context, calendarTypeEnum: String = "OTHER") {
        mcvCalendar.setTitleFormatter(MonthArrayTitleFormatter(context.resources.getTextArray(R.array.custom_months)))
        mcvCalendar.setWeekDayFormatter(ArrayWeekDayFormatter(context.resources.getTextArray(R.array.custom_weekdays)))

        val dayDecor = SelectorDecorator(context ,calendarTypeEnum)
        mcvCalendar.addDecorator(dayDecor)
        val dayRangeDecor = RangeDayDecorator(context ,calendarTypeEnum)
        mcvCalendar.addDecorator(dayRangeDecor)


        // In range mode the listener receives every day between the two taps, inclusive. Its first
        // and last entries are taken as the ends of the range.
        mcvCalendar.selectionMode = MaterialCalendarView.SELECTION_MODE_RANGE




        mcvCalendar.setOnDateChangedListener { _, date, _ ->
        }
        if (calendarTypeEnum != "PACKAGE" && calendarTypeEnum != "EVENT"){
            mcvCalendar.setOnMonthChangedListener { _, date ->
            }
        }


        mcvCalendar.setOnRangeSelectedListener { _, dates ->
            val date1 = dates[0].date
            val date2 =  dates[dates.size -1 ].date
             // CalendarDay.month is zero-based here, as setHolidaysAndBookings also assumes, hence
             // the +1. Month index 2 and day 5 give "-03-05" after the year.
             dateFrom = "${dates[0].year}-${"%02d".format(dates[0].month + 1)}-${"%02d".format(dates[0].day)}"
            dateTo = "${dates[dates.size -1].year}-${"%02d".format(dates[dates.size -1].month +1)}-${"%02d".format(dates[dates.size -1].day)}"

            var selectedCount = 0

            val isOverlappingBooked =
                if (calendarTypeEnum != "PACKAGE" && calendarTypeEnum != "EVENT"){
                    dates.any { bookedDays.contains(it) }
                }else false

            val isHoliday =
                if (calendarTypeEnum != "PACKAGE" && calendarTypeEnum != "EVENT"){
                    // Compares the weekday of each date in the range with the holidays list.
                    dates.any { holidays.contains(it.calendar[Calendar.DAY_OF_WEEK]) }
                }else false

            val isBooked =
                if (calendarTypeEnum != "PACKAGE" && calendarTypeEnum != "EVENT"){
                    dates.any { booked -> bookedDays.any { it == booked } }
                }else false

            val isCheckedOutPartial =
                if (isCheckInOutBooking && (calendarTypeEnum != "PACKAGE" && calendarTypeEnum != "EVENT")) {
                    // The start of the range is checked against checked-out partial dates, while
                    // the end of the range is checked against checked-in partial dates below.
                    checkedOutPartialDates.contains(dateFrom)
                }else false

            val isCheckedInPartial = if (isCheckInOutBooking && (calendarTypeEnum != "PACKAGE" && calendarTypeEnum != "EVENT")){
                checkedInPartialDates.contains(dateTo)
            }else false

            // Reject ranges that touch holidays, booked days or partially booked check-in/out days
            if (isHoliday || isBooked|| isCheckedOutPartial || isCheckedInPartial) {
                mcvCalendar.clearSelection()
            } else {
                if (!isOverlappingBooked &&!isCheckedOutPartial && !isCheckedInPartial) {
                    // All of the dates between the start and end date are available
                    val day1 = dates[0]
                    val day2 =dates[dates.size -1]
                    // Marks the ends of the range for RangeDayDecorator. invalidateDecorators is
                    // needed because decorators are not re-applied until the view is told to
                    // redraw them.
                    dayRangeDecor.addFirstAndLast(day1, day2)
                    mcvCalendar.invalidateDecorators()
                    // Counts days inclusively, so a range from the 3rd to the 5th gives 3.
                    selectedCount = mcvCalendar.selectedDates.size
                } else {
                    // At least one of the dates between the start and end date is already booked
                    mcvCalendar.clearSelection()
                }
            }

            countSelectedDays = selectedCount
            listener.onDateSelected()
        }

    }

    /**
     * The days of a loaded month (loadedMonthYearString, the request's tag) that have no free time
     * are booked days, so a range over one of them is refused; a reload of a day replaces what was
     * said of it before.
     */
    fun setHolidaysAndBookings(
        loadedMonthYearString: String?,
        dateAvailabilityList: ArrayList<AmenityDateAvailabilityResponse.DateAvailability>?
    ) {
        dateAvailabilityList?.forEach { day ->
            val (year, month, dayOfMonth) = day.date?.take(10)?.split('-')?.map { it.toInt() } ?: return@forEach
            val calendarDay = CalendarDay.from(year, month - 1, dayOfMonth)
            // Removing the day before a possible re-add keeps at most one entry per day in
            // bookedDays.
            bookedDays.remove(calendarDay)
            if (!day.isAvailable) bookedDays.add(calendarDay)
        }
    }

    /**
     * Adds passed-day and future-day styling for booking calendars. Each call adds another pair of
     * decorators.
     */
    fun setDatesDecorator() {
        // Add decorators for passed and future dates
        val passedDayDecorator = PackagePassedDecorator(context)
        mcvCalendar.addDecorator(passedDayDecorator)

        val futureDayDecorator = FutureDayDecorator(context)

        mcvCalendar.addDecorator(futureDayDecorator)
    }

    /**
     * Adds the event styling for passed and future days. As with setDatesDecorator, repeated calls
     * stack decorators.
     */
    fun setEventDatesDecorator() {
        // Add decorators for passed and future dates
        val passedDayDecorator = EventPassedDayDecorator(context)
        mcvCalendar.addDecorator(passedDayDecorator)

        val futureDayDecorator = EventFutureDayDecorator(context)

        mcvCalendar.addDecorator(futureDayDecorator)
    }
}
