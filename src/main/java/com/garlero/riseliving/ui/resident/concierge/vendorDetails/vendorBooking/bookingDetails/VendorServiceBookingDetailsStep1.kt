/*
 * Collects the day for booking one vendor service and hands it on to the payment step. The service
 * is loaded for its name, price and vendor id. A date picker fills date, and Next starts
 * VendorServiceBookingDetailsStep3 with request code 1004 only once a day is set. When that step
 * returns RESULT_OK, this screen opens the booked services list and closes itself.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityVendorServicesForBookingDetailsStep1Binding
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.concierge.VendorItemResponse
import com.garlero.riseliving.models.resident.concierge.VendorService
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.bookedServices.BookedServicesActivity
import org.jetbrains.anko.startActivityForResult
import retrofit2.Call
import java.util.Calendar
import java.util.Locale

/**
 * The first step of booking a vendor's service, opened from the vendor's page with "service_id": the
 * service and its price, and the day to book it for; Next goes on to the payment (Step3), which is
 * refused without a day. The vendor's booked services open from here too (as
 * NewEventActivityClickListener, case 2, opens them), and a booking made opens them.
 */
class VendorServiceBookingDetailsStep1 : BaseActivity() {

    lateinit var binding: ActivityVendorServicesForBookingDetailsStep1Binding
    /**
     * Null until the service loads; before that, openBookedServices sends a null vendor id and a
     * null name.
     */
    var vendorService: VendorService? = null
    /** The day chosen, yyyy-MM-dd; empty until one is. */
    var date = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVendorServicesForBookingDetailsStep1Binding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.tvDate.setOnClickListener {
            val today = Calendar.getInstance()
            // DatePicker months start at 0, hence month + 1. The zero-padded result is yyyy-MM-dd,
            // so month index 6 becomes 07.
            DatePickerDialog(this, { _, year, month, day ->
                date = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day)
                binding.tvDate.text = date
            }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).apply {
                // The lower bound is the current moment, so past days are disabled while today can
                // still be picked.
                datePicker.minDate = today.timeInMillis
            }.show()
        }
        binding.btnNext.setOnClickListener {
            // Before the service has loaded, the intent's service_id is sent instead of the loaded
            // one.
            if (date.isEmpty()) showDialogAlert(getString(R.string.concierge_choose_day))
            else startActivityForResult<VendorServiceBookingDetailsStep3>(1004, "service_id" to (vendorService?.id ?: intent.getStringExtra("service_id")), "date" to date)
        }
        binding.btnBookedServices.setOnClickListener { openBookedServices() }
        // A missing service_id is requested as an empty id.
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.getVendorService(intent.getStringExtra("service_id").orEmpty()),
            object : OnCallbackListener<VendorItemResponse<VendorService>> {
                override fun onResponse(response: VendorItemResponse<VendorService>?) {
                    vendorService = response?.data
                    binding.tvServiceName.text = vendorService?.name
                    // A missing service or price shows as 0.
                    binding.tvPrice.text = getString(R.string.concierge_price, vendorService?.price ?: 0.0)
                }

                override fun onFailure(call: Call<VendorItemResponse<VendorService>>?, model: ErrorModel?, isNetworkError: Boolean) =
                    displayErrorFromErrorModel(model)
            })
    }

    /**
     * is_reservations_for_all_services is false, so the list shows only this service's bookings;
     * result code 1003 is not checked below.
     */
    private fun openBookedServices() = startActivityForResult<BookedServicesActivity>(
        1003,
        "vendor_id" to vendorService?.conciergeVendorId,
        "vendor_service_id" to intent.getStringExtra("service_id"),
        "is_reservations_for_all_services" to false,
        "vendor_name" to vendorService?.name
    )

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a booking made (request 1004 with RESULT_OK) leads here. Finishing removes this
        // step from the back stack, so going back from the list skips it.
        if (requestCode == 1004 && resultCode == Activity.RESULT_OK) {
            openBookedServices()
            finish()
        }
    }
}
