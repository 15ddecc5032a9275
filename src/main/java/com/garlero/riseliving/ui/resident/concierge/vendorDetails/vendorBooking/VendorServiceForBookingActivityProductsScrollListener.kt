/*
 * Fetches the next page of products when the base scroll listener calls onLoadMore. It reads the
 * page number, total and list that the activity keeps, then calls the activity's own loader, which
 * advances the page only on success.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking

import com.norvevik.mobileaccesscore.ProductsListRunnable
import com.garlero.riseliving.models.resident.concierge.Product
import com.garlero.riseliving.utils.EndlessRecyclerViewScrollListener
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

class VendorServiceForBookingActivityProductsScrollListener(
    manager: WrapContentLinearLayoutManager,
    private val activity: VendorServiceForBookingActivity,
) : EndlessRecyclerViewScrollListener(manager) {
    override fun onLoadMore(page: Int, totalItemsCount: Int) {
        if (page <= activity.productPageNumber) {
            // More is requested only while rows are fewer than the server's total and the last row
            // is not a loading row. This prevents a second request while a page is still pending.
            if (totalItemsCount < activity.totalProductsResult && activity.productList.isNotEmpty()) {
                val productModel: Product = activity.productList[activity.productList.size - 1]
                if (!productModel.showLoading) {
                    activity.binding.rvServices.post(
                        ProductsListRunnable(activity, 4)
                    )
                    activity.getProductsListFormServer()
                }
            }
        }
    }
}
