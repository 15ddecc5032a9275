/*
 * Handles a range picked on the booking calendar. It writes the first and last picked days into
 * the activity's dateFrom and dateTo as yyyy-MM-dd text, then checks every picked day against the
 * activity's bookedDays, holidays and specificWorkingDays. If the range hits a booked day, or a
 * holiday weekday not listed as a working day, the calendar selection is cleared. Otherwise the
 * decorator marks both ends, the calendar redraws, and the activity recounts the selected days and
 * reprices.
 */
package com.garlero.riseliving.ui.resident.events.addEvent

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.OnRangeSelectedListener
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.dailyType.BookingVendorServiceDailyActivity
import com.garlero.riseliving.ui.staff.reservations.newBooking.decorators.RangeDayDecorator
import java.util.Calendar

class BookingRangeSelectionListener(private val activity: BookingVendorServiceDailyActivity, private val decorator: RangeDayDecorator) : OnRangeSelectedListener {
    override fun onRangeSelected(widget: MaterialCalendarView, dates: List<CalendarDay>) {

        val previousDateFrom = activity.dateFrom
        val previousDateTo = activity.dateTo
        // CalendarDay.month is treated as zero-based, so 1 is added; %02d pads, so month 0 and day
        // 7 give "-01-07".
        activity.dateFrom = "${dates[0].year}" + "-" + String.format(
            "%02d",
            dates[0].month + 1
        ) + "-" + String.format(
            "%02d",
            dates[0].day
        )
        // dateFrom and dateTo are restored to their earlier values when the range is rejected below.
        activity.dateTo =
            "${dates[dates.size - 1].year}" + "-" + String.format(
                "%02d",
                dates[dates.size - 1].month + 1
            ) + "-" + String.format(
                "%02d",
                dates[dates.size - 1].day
            )
        var isBooked = false
        for (date in dates) {
            isBooked = activity.bookedDays.contains(date)
        }
        var isPastDate = false
        for (date in dates) {
            // holidays holds Calendar.DAY_OF_WEEK numbers, while specificWorkingDays holds single
            // days that exempt a date from its holiday weekday.
            if (activity.holidays.contains(
                    date.calendar[Calendar.DAY_OF_WEEK]
                )
            ) {
                if (!activity.specificWorkingDays.contains(date)) {
                    isPastDate = true
                }
            }
        }

        var disableDate = false
        for (date in dates) {
            for (calendarDay in activity.bookedDays) {
                if(date == calendarDay) {
                    disableDate = true
                }
            }
        }
       // Either flag rejects the whole range, so no part of it stays selected or priced.
       if(isPastDate || disableDate) {
           activity.binding.mcvCalendar.clearSelection()
           activity.dateFrom = previousDateFrom
           activity.dateTo = previousDateTo
       } else {
            if (!isBooked) {
                val minDate = dates[0]
                val maxDate = dates[dates.size - 1]
                decorator.addFirstAndLast(minDate, maxDate)
                activity.binding.mcvCalendar.invalidateDecorators()
                // countSelectedDays is taken from the calendar before calculatePrice runs, so the
                // price uses the new count.
                activity.countSelectedDays = activity.binding.mcvCalendar.selectedDates.size
                activity.calculatePrice()
            }
        }
    }
}
