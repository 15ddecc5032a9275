package com.norvevik.mobileaccesscore

import com.garlero.riseliving.models.resident.concierge.Product
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.VendorServiceForBookingActivity

/**
 * Posted by VendorServiceForBookingActivityProductsScrollListener (classId 4) before the vendor's
 * next page of products loads: adds the list's loading row, which the page replaces.
 */
class ProductsListRunnable(private val activity: VendorServiceForBookingActivity, @Suppress("UNUSED_PARAMETER") classId: Int) : Runnable {
    override fun run() {
        activity.productList.add(Product().apply { showLoading = true })
        activity.binding.rvServices.adapter?.notifyItemInserted(activity.productList.size - 1)
    }
}
