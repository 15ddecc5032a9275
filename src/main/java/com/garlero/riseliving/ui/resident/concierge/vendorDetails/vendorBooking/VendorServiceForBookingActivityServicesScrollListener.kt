/*
 * Fetches the next page of services when the base scroll listener calls onLoadMore. It uses the
 * activity's servicePageNumber, totalServicesResult and serviceList, and calls getVendorServices,
 * which advances the page only after a page arrives.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking

import com.garlero.riseliving.models.resident.concierge.VendorService
import com.garlero.riseliving.utils.EndlessRecyclerViewScrollListener
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import lambdas.ServicesListRunnable

class VendorServiceForBookingActivityServicesScrollListener(
    manager: WrapContentLinearLayoutManager,
    private val activity: VendorServiceForBookingActivity,
) : EndlessRecyclerViewScrollListener(manager) {
    override fun onLoadMore(page: Int, totalItemsCount: Int) {
        if (page <= activity.servicePageNumber) {
            // Requests more only while loaded rows are fewer than the reported total and the list
            // does not end in a loading row, so a pending page is never requested twice.
            if (totalItemsCount < activity.totalServicesResult && activity.serviceList.isNotEmpty()) {
                val productModel: VendorService = activity.serviceList[activity.serviceList.size - 1]
                if (!productModel.showLoading) {
                    activity.binding.rvServices.post(
                        ServicesListRunnable(activity, 5)
                    )
                    activity.getVendorServices()
                }
            }
        }
    }
}
