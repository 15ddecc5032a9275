/*
 * Shows one vendor service reservation, fetched by the "vendor_service_reservation_id" extra.
 * onCreate inflates the layout, wires the call button and sends one request. A response stores the
 * reservation in vendorServiceReservation and fills the service name, date, amount and vendor name
 * from it. A failure only shows the error.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails

import android.os.Bundle
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityVendorServiceDetailsBinding
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.concierge.VendorItemResponse
import com.garlero.riseliving.models.resident.concierge.VendorServiceReservation
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.util.CommunicateUtil
import retrofit2.Call

/**
 * A booking of a vendor's service ("vendor_service_reservation_id", from the booked services): the
 * service, its day, what was paid and the vendor, whom Call dials (as
 * ValetFragmentExternalSyntheticLambda2, case 3, does; without a phone number it does nothing).
 */
class VendorServiceDetails : BaseActivity() {

    /**
     * Set in onCreate before any listener or callback can touch it.
     */
    lateinit var binding: ActivityVendorServiceDetailsBinding
    var vendorServiceReservation: VendorServiceReservation? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVendorServiceDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.btnCall.setOnClickListener {
            // The field is read at tap time, so a tap before the response arrives, or with no
            // vendor or phone number, does nothing.
            vendorServiceReservation?.conciergeServiceVendor?.phoneNumber?.let { CommunicateUtil.runCallWithDialer(it, this) }
        }
        // A missing extra becomes "" through orEmpty, and the request is still sent with that
        // empty id.
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.getVendorServiceReservation(intent.getStringExtra("vendor_service_reservation_id").orEmpty()),
            object : OnCallbackListener<VendorItemResponse<VendorServiceReservation>> {
                override fun onResponse(response: VendorItemResponse<VendorServiceReservation>?) {
                    // A null response or null data leaves every text view empty and the amount at
                    // zero.
                    vendorServiceReservation = response?.data
                    binding.tvServiceName.text = vendorServiceReservation?.serviceName
                    binding.tvDate.text = vendorServiceReservation?.date
                    // The 0.0 fallback means the price format always gets a number, so a missing
                    // amount shows the format with 0.0.
                    binding.tvAmount.text = getString(R.string.concierge_price, vendorServiceReservation?.amount ?: 0.0)
                    binding.tvVendorName.text = vendorServiceReservation?.conciergeServiceVendor?.name
                }

                // The field is not touched here, so after a failure the call button stays inert.
                override fun onFailure(call: Call<VendorItemResponse<VendorServiceReservation>>?, model: ErrorModel?, isNetworkError: Boolean) =
                    displayErrorFromErrorModel(model)
            })
    }
}
