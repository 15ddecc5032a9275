package com.norvevik.mobileaccesscore

import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.VendorServiceForBookingActivity

/**
 * Posted by VendorServiceForBookingActivityProductsScrollListener (classId 4) before the vendor's
 * next page of products loads: adds the list's loading row, which the page replaces. The first
 * commit's merged ReaderWorkerRunnable does this as its case 4; it stays out of the build for its
 * other cases.
 */
class ProductsListRunnable(private val activity: VendorServiceForBookingActivity, @Suppress("UNUSED_PARAMETER") classId: Int) : Runnable {
    override fun run() {
        activity.productList.add(activity.loadingProductItem)
        activity.productsAdapter?.notifyDataSetChanged()
    }
}
