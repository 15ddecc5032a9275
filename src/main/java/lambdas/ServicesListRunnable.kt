package lambdas

import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.VendorServiceForBookingActivity

/**
 * Posted by VendorServiceForBookingActivityServicesScrollListener (classId 5) before the vendor's
 * next page of services loads: adds the list's loading row, which the page replaces. As ProductsListRunnable
 * does for the products.
 */
class ServicesListRunnable(private val activity: VendorServiceForBookingActivity, @Suppress("UNUSED_PARAMETER") classId: Int) : Runnable {
    override fun run() {
        activity.serviceList.add(activity.loadingServiceItem)
        activity.servicesAdapter?.notifyDataSetChanged()
    }
}
