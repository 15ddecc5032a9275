/*
 * Shows one vendor's name, contact text and email button from a vendor request, with services and
 * products as two tabs sharing one RecyclerView. showList swaps the adapter and scroll listener,
 * and the first time a tab is shown it puts a loading row in that list and asks for page 1.
 * loadPage then replaces the loading row with the page, stores the server's total and advances the
 * page number; the scroll listeners read these fields to decide whether to fetch more. Product
 * taps fill cartProductIds, the cart button hands a copy to CartActivity, and an OK result from it
 * empties the cart.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityVendorServicesForBookingBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.concierge.Product
import com.garlero.riseliving.models.resident.concierge.VendorDetailResponse
import com.garlero.riseliving.models.resident.concierge.VendorPageResponse
import com.garlero.riseliving.models.resident.concierge.VendorService
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.cartDetails.CartActivity
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails.VendorServiceBookingDetailsStep1
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.dailyType.BookingVendorServiceDailyActivity
import com.garlero.riseliving.ui.util.CommunicateUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import retrofit2.Call

const val LOG_TAG = "VendorServiceForBookingTag"

/**
 * A concierge vendor's page, opened from the concierge home with "vendor_id": its contact details,
 * cut to six lines with "read more" past them (VendorServiceForBookingActivityContactInfoLambda),
 * a mail to its email (as DispatchClickListener, case 8, does), and its services
 * or its products in rvServices, the next page loading as the list nears its end
 * (VendorServiceForBookingActivityServicesScrollListener, ...ProductsScrollListener) behind a
 * loading row (loadingServiceItem, loadingProductItem). A service opens the first step of its booking
 * (a daily one, its range of days); a product goes into the cart, which Cart opens (CartActivity); an
 * order placed empties it.
 */
class VendorServiceForBookingActivity : BaseActivity() {

    /**
     * Set in onCreate before anything else, and read by the scroll listeners and the contact-info
     * lambda.
     */
    lateinit var binding: ActivityVendorServicesForBookingBinding
    /**
     * Filled from the vendor response; while it is empty, the email button shows an alert instead
     * of composing a message.
     */
    var email = ""
    val serviceList = ArrayList<VendorService>()
    val productList = ArrayList<Product>()
    /**
     * Sentinel rows, matched by identity (===) in loadPage and RowAdapter, so only these two
     * objects count as loading rows there.
     */
    val loadingServiceItem = VendorService().apply { showLoading = true }
    val loadingProductItem = Product().apply { showLoading = true }
    /**
     * Built in onCreate before showList runs, because showList assigns whichever one the tab needs
     * to rvServices.
     */
    var servicesAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>? = null
    var productsAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>? = null
    /** The next page of services and of products to load, from 1. */
    var servicePageNumber = 1
    var productPageNumber = 1
    /**
     * Stays 0 until a page arrives, so before then a scroll listener's check that loaded rows are
     * fewer than the total fails and it loads nothing.
     */
    var totalServicesResult = 0
    var totalProductsResult = 0
    /** The products put in the cart, an entry a piece. */
    val cartProductIds = ArrayList<String>()
    /**
     * Read from the intent on every access, so the vendor request, both page requests and the cart
     * all use the same id.
     */
    private val vendorId: String get() = intent.getStringExtra("vendor_id").orEmpty()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVendorServicesForBookingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.tvVendorName.text = intent.getStringExtra("vendor_name")
        binding.rvServices.layoutManager = WrapContentLinearLayoutManager(this)
        // A service whose bookingType is exactly "daily" opens the daily booking screen; any other
        // value opens the first booking step.
        servicesAdapter = RowAdapter(serviceList, { it.name }) {
            if (it.bookingType == "daily") startActivity<BookingVendorServiceDailyActivity>("service_id" to it.id)
            else startActivity<VendorServiceBookingDetailsStep1>("service_id" to it.id)
        }
        // Ids may repeat: tapping one product twice adds two entries and the button shows a count
        // of 2. A product without an id adds nothing but still refreshes the button.
        productsAdapter = RowAdapter(productList, { it.name }) { product ->
            product.id?.let { cartProductIds += it }
            showCart()
        }
        binding.btnCart.setOnClickListener {
            // A copy of the list is passed, so later taps do not change what the cart screen
            // received; 1005 is the request code onActivityResult checks.
            startActivityForResult<CartActivity>(1005, "vendor_id" to vendorId, "product_ids" to ArrayList(cartProductIds))
        }
        // Sets the initial count and disables the button while the cart is empty.
        showCart()
        binding.btnServices.setOnClickListener { showList(false) }
        binding.btnProducts.setOnClickListener { showList(true) }
        binding.btnEmail.setOnClickListener {
            // Only a non-empty email is passed to CommunicateUtil.sendMessage.
            if (email.isNotEmpty()) CommunicateUtil.sendMessage(email, "", "", this)
            else showDialogAlert(getString(R.string.concierge_no_email_alert), getString(R.string.common_alert))
        }
        binding.tvReadMore.setOnClickListener {
            // Lifts the line limit so the full contact text shows, and the link hides itself.
            binding.tvContactInfo.maxLines = Int.MAX_VALUE
            binding.tvReadMore.gone()
        }
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.getConciergeVendor(vendorId), object : OnCallbackListener<VendorDetailResponse> {
            override fun onResponse(response: VendorDetailResponse?) {
                // Replaces the name taken from the intent, even with null when the response has
                // none.
                binding.tvVendorName.text = response?.data?.name
                email = response?.data?.email.orEmpty()
                binding.tvContactInfo.text = response?.data?.contactInfo
                // lineCount is only valid after the TextView has been laid out with the new text,
                // so the check is posted to run after that layout.
                binding.tvContactInfo.post { VendorServiceForBookingActivityContactInfoLambda(this@VendorServiceForBookingActivity)(binding.tvContactInfo.lineCount) }
            }

            // On failure the name from the intent stays, email stays empty and only the error is
            // shown.
            override fun onFailure(call: Call<VendorDetailResponse>?, model: ErrorModel?, isNetworkError: Boolean) = displayErrorFromErrorModel(model)
        })
        // The screen opens on the services tab.
        showList(false)
    }

    private fun showCart() {
        // The count is formatted into the cart string; an empty cart also disables the button.
        binding.btnCart.text = getString(R.string.concierge_cart, cartProductIds.size)
        binding.btnCart.isEnabled = cartProductIds.isNotEmpty()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the cart request clears the ids and confirms the order; a
        // cancelled cart keeps them.
        if (requestCode == 1005 && resultCode == Activity.RESULT_OK) {
            cartProductIds.clear()
            showCart()
            showDialogAlert(getString(R.string.concierge_order_placed))
        }
    }

    /** Shows the products or the services, loading their first page the first time; the tab shown is disabled. */
    private fun showList(products: Boolean) {
        // Both tabs reuse one RecyclerView, and the button of the tab being shown is disabled.
        binding.rvServices.adapter = if (products) productsAdapter else servicesAdapter
        binding.btnServices.isEnabled = products
        binding.btnProducts.isEnabled = !products
        val manager = binding.rvServices.layoutManager as WrapContentLinearLayoutManager
        // Removes the other tab's listener, so only the list on screen can trigger page loads.
        binding.rvServices.clearOnScrollListeners()
        binding.rvServices.addOnScrollListener(
            if (products) VendorServiceForBookingActivityProductsScrollListener(manager, this)
            else VendorServiceForBookingActivityServicesScrollListener(manager, this)
        )
        // Runs only on a tab's first showing, while page is 1 and the list is empty. If that first
        // load fails, the list is empty again, so the next switch to the tab retries.
        if (products && productPageNumber == 1 && productList.isEmpty()) { productList += loadingProductItem; getProductsListFormServer() }
        if (!products && servicePageNumber == 1 && serviceList.isEmpty()) { serviceList += loadingServiceItem; getVendorServices() }
    }

    /**
     * Requests page servicePageNumber of PAGE_SIZE rows. For example, with a total of 23, pages 1
     * to 3 load 10, 10 and 3 rows, and servicePageNumber ends at 4.
     */
    fun getVendorServices() = loadPage(App.serverResidentAPI.getVendorServices(vendorId, servicePageNumber, PAGE_SIZE),
        serviceList, servicesAdapter) { total ->
        totalServicesResult = total
        servicePageNumber++
    }

    /**
     * The same as getVendorServices, but for the products list, productPageNumber and
     * totalProductsResult.
     */
    fun getProductsListFormServer() = loadPage(App.serverResidentAPI.getVendorProducts(vendorId, productPageNumber, PAGE_SIZE),
        productList, productsAdapter) { total ->
        totalProductsResult = total
        productPageNumber++
    }

    /** Adds a page to list in place of its loading row, then hands on the total the vendor has. */
    private fun <T> loadPage(call: Call<VendorPageResponse<T>>, list: ArrayList<T>, adapter: RecyclerView.Adapter<*>?, onPage: (Int) -> Unit) {
        // Identity checks, so a real item is never removed even if its showLoading flag is set.
        val isLoader = { item: T -> item === loadingServiceItem || item === loadingProductItem }
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<VendorPageResponse<T>> {
            override fun onResponse(response: VendorPageResponse<T>?) {
                // Removes the loading row before appending, so it never stays in the middle of the
                // list.
                list.removeAll(isLoader)
                list.addAll(response?.data.orEmpty())
                // Without a total, the current size is used, which makes the listeners' check that
                // loaded rows are fewer than the total fail and stops further pages.
                onPage(response?.total ?: list.size)
                adapter?.notifyDataSetChanged()
            }

            override fun onFailure(call: Call<VendorPageResponse<T>>?, model: ErrorModel?, isNetworkError: Boolean) {
                // The page number is not advanced here, so the next request asks for the same page
                // again.
                list.removeAll(isLoader)
                adapter?.notifyDataSetChanged()
                displayErrorFromErrorModel(model)
            }
        })
    }

    /** A row: a service's or a product's name, or the loading row; a service opens its booking's first step, a product goes into the cart. */
    private inner class RowAdapter<T>(val rows: List<T>, val name: (T) -> String?, val open: ((T) -> Unit)?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = rows.size

        /**
         * Type 1 marks a loading row and 0 marks a content row; onCreateViewHolder and
         * onBindViewHolder choose by this type.
         */
        override fun getItemViewType(position: Int): Int =
            if (rows[position] === loadingServiceItem || rows[position] === loadingProductItem) 1 else 0

        /**
         * The loading row is a bare ProgressBar; content rows use the platform's single-TextView
         * list item.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            if (viewType == 1) ProgressBar(parent.context)
            else LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)) {}

        /**
         * The safe cast skips ProgressBar rows, so only content rows get a name.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as? TextView)?.text = name(rows[position])
            // The position is read at click time, and getOrNull returns null for NO_POSITION or a
            // row that has since been removed.
            if (open != null && holder.itemViewType == 0) holder.itemView.setOnClickListener {
                rows.getOrNull(holder.bindingAdapterPosition)?.let { open.invoke(it) }
            }
        }
    }

    companion object {
        /**
         * Rows per request, for both services and products.
         */
        private const val PAGE_SIZE = 10
    }
}
