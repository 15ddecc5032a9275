/*
 * Lets a resident book a vendor service for a range of days on a calendar that starts at today.
 * onCreate sets up the calendar in range mode with a "daily" RangeDayDecorator and a
 * BookingRangeSelectionListener built from this activity and that decorator. It then shows a zero
 * total and requests the service by its id extra. The response fills the name, rebuilds bookedDays
 * from the service's date strings and reprices. calculatePrice derives isAvailableBooking from
 * countSelectedDays and enables Book from it. A confirmed booking opens Step3 with request code
 * 1004, and an OK result from it opens the vendor's booked services and closes this screen.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.dailyType

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityNewBookingServiceVendorBinding
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.concierge.VendorItemResponse
import com.garlero.riseliving.models.resident.concierge.VendorService
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.bookedServices.BookedServicesActivity
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails.VendorServiceBookingDetailsStep3
import com.garlero.riseliving.ui.resident.events.addEvent.BookingRangeSelectionListener
import com.garlero.riseliving.ui.staff.reservations.newBooking.decorators.RangeDayDecorator
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import retrofit2.Call
import java.time.LocalDate

/**
 * Booking a vendor's service by the day ("service_id", a service whose booking_type is "daily"): a
 * range of days on the calendar, refused by BookingRangeSelectionListener when it
 * holds a day already booked (bookedDays) or a day off (holidays, weekdays, unless among
 * specificWorkingDays); its price is the day's price times the days. Book (as ClickDispatcher,
 * case 5, does) asks to confirm, then goes on to the payment (Step3).
 */
class BookingVendorServiceDailyActivity : BaseActivity() {

    lateinit var binding: ActivityNewBookingServiceVendorBinding
    var vendorService: VendorService? = null
    /**
     * dateFrom and dateTo start empty. The confirmation message and the Step3 extras use whatever
     * strings they hold when Book is confirmed.
     */
    var dateFrom = ""
    var dateTo = ""
    /**
     * Rebuilt on each service response and cleared first, so a second response does not add the
     * same days twice.
     */
    val bookedDays = ArrayList<CalendarDay>()
    val holidays = ArrayList<Int>()
    val specificWorkingDays = ArrayList<CalendarDay>()
    /**
     * Read only through calculatePrice, which turns it into both the total and whether Book is
     * allowed.
     */
    var countSelectedDays = 0
    var isAvailableBooking = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNewBookingServiceVendorBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The same decorator instance goes to the calendar and to the range listener.
        val decorator = RangeDayDecorator(this, "daily")
        binding.mcvCalendar.addDecorator(decorator)
        binding.mcvCalendar.selectionMode = MaterialCalendarView.SELECTION_MODE_RANGE
        // Days before today cannot be picked.
        binding.mcvCalendar.state().edit().setMinimumDate(CalendarDay.today()).commit()
        binding.mcvCalendar.setOnRangeSelectedListener(BookingRangeSelectionListener(this, decorator))
        // The tap is checked against isAvailableBooking as well as the button's enabled state.
        binding.btnBook.setOnClickListener { if (isAvailableBooking) showConfirmBookingDialog() }
        // Runs before the response with a count of 0, so the total shows zero and Book starts
        // disabled.
        calculatePrice()
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.getVendorService(intent.getStringExtra("service_id").orEmpty()),
            object : OnCallbackListener<VendorItemResponse<VendorService>> {
                override fun onResponse(response: VendorItemResponse<VendorService>?) {
                    vendorService = response?.data
                    binding.tvServiceName.text = vendorService?.name
                    bookedDays.clear()
                    // Each string is parsed as an ISO yyyy-MM-dd LocalDate. The -1 turns
                    // LocalDate's 1-12 month into the zero-based month passed to CalendarDay.from,
                    // so month 3 becomes 2.
                    vendorService?.bookedDays?.map { LocalDate.parse(it) }?.forEach { bookedDays.add(CalendarDay.from(it.year, it.monthValue - 1, it.dayOfMonth)) }
                    // Reprices now that the day's price is known. Before the response the price
                    // falls back to 0.0.
                    calculatePrice()
                }

                override fun onFailure(call: Call<VendorItemResponse<VendorService>>?, model: ErrorModel?, isNetworkError: Boolean) =
                    displayErrorFromErrorModel(model)
            })
    }

    /** The price of the days picked; Book is enabled while there are some. */
    fun calculatePrice() {
        // Any count above zero allows booking. Zero, the starting value, disables Book.
        isAvailableBooking = countSelectedDays > 0
        // The total is days times the day's price. For example, 3 days at 50.0 gives 150.0.
        binding.tvTotal.text = getString(R.string.concierge_price, countSelectedDays * (vendorService?.price ?: 0.0))
        binding.btnBook.isEnabled = isAvailableBooking
    }

    fun showConfirmBookingDialog() {
        AlertDialog.Builder(this)
            .setMessage(getString(R.string.concierge_confirm_days, countSelectedDays, dateFrom, dateTo))
            .setPositiveButton(R.string.concierge_book) { _, _ ->
                startActivityForResult<VendorServiceBookingDetailsStep3>(1004, "service_id" to (vendorService?.id ?: intent.getStringExtra("service_id")), "date" to dateFrom, "date_to" to dateTo)
            }
            .setNegativeButton(R.string.common_cancel, null)
            .show()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a 1004 result with RESULT_OK moves on. A cancelled payment leaves this screen open
        // for another pick.
        if (requestCode == 1004 && resultCode == Activity.RESULT_OK) {
            startActivity<BookedServicesActivity>("vendor_id" to vendorService?.conciergeVendorId,
                "vendor_service_id" to vendorService?.id, "vendor_name" to vendorService?.name)
            // Finishing removes this screen, so going back from the booked services does not
            // return to it.
            finish()
        }
    }
}
