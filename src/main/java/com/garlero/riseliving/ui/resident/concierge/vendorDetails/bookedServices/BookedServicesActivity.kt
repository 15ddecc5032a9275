/*
 * Shows the reservations of one vendor service, or of every service of the vendor when the
 * all-services flag is set, and opens a reservation's details on tap. A single request fills
 * resultList, which the inline adapter and the click listener both read by position. The response
 * replaces the list's contents, redraws the whole list and shows the no-results text when nothing
 * came back.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.bookedServices

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityVendorServicesBookingListBinding
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.concierge.VendorPageResponse
import com.garlero.riseliving.models.resident.concierge.VendorServiceReservation
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails.VendorServiceDetails
import com.garlero.riseliving.utils.RvItemClickSupport
import org.jetbrains.anko.startActivity
import retrofit2.Call

/**
 * The resident's bookings of a vendor's service ("vendor_service_id"), or of all the vendor's
 * ("vendor_id") when "is_reservations_for_all_services"; a tap opens the booking, as the first
 * commit's ActivityClickHandler (case 2; out of the build: its SearchBar is not in Material 1.4) does.
 */
class BookedServicesActivity : BaseActivity() {

    lateinit var binding: ActivityVendorServicesBookingListBinding
    /**
     * Filled only by the response callback and empty until it arrives, so there are no rows to tap
     * before then.
     */
    val resultList = ArrayList<VendorServiceReservation>()

    @SuppressLint("NotifyDataSetChanged")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVendorServicesBookingListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.tvTitle.text = intent.getStringExtra("vendor_name")
        binding.rvBookedServices.layoutManager = LinearLayoutManager(this)
        // Uses the platform's two-line item layout: the service name on the first line and the
        // reservation date on the second.
        binding.rvBookedServices.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = resultList.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                holder.itemView.findViewById<TextView>(android.R.id.text1).text = resultList[position].serviceName
                holder.itemView.findViewById<TextView>(android.R.id.text2).text = resultList[position].date
            }
        }
        // Passes the reservation's own service id, not the one this screen was opened with, so in
        // all-services mode each row opens its own service.
        RvItemClickSupport.addTo(binding.rvBookedServices).setOnItemClickListener { _, position, _ ->
            startActivity<VendorServiceDetails>(
                "vendor_service_id" to resultList[position].conciergeServiceId,
                "vendor_service_reservation_id" to resultList[position].id,
                "is_reservations_for_all_services" to intent.getBooleanExtra("is_reservations_for_all_services", false)
            )
        }
        val allServices = intent.getBooleanExtra("is_reservations_for_all_services", false)
        // vendor_id is sent in both modes; a null service id asks for all of the vendor's
        // reservations.
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.getVendorServiceReservations(intent.getStringExtra("vendor_id"),
            if (allServices) null else intent.getStringExtra("vendor_service_id")),
            object : OnCallbackListener<VendorPageResponse<VendorServiceReservation>> {
                override fun onResponse(response: VendorPageResponse<VendorServiceReservation>?) {
                    // Cleared before adding, so a repeated answer replaces the list instead of
                    // appending to it. A null body or null data gives an empty list and the
                    // no-results text.
                    resultList.clear()
                    resultList.addAll(response?.data.orEmpty())
                    binding.rvBookedServices.adapter?.notifyDataSetChanged()
                    binding.tvNoResults.setVisible(resultList.isEmpty())
                }

                // The network flag is not used; the list and the no-results text stay as they
                // were.
                override fun onFailure(call: Call<VendorPageResponse<VendorServiceReservation>>?, model: ErrorModel?, isNetworkError: Boolean) =
                    displayErrorFromErrorModel(model)
            })
    }
}
