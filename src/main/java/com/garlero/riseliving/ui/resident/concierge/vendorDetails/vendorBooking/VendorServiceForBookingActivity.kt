package com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.App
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
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import retrofit2.Call

/**
 * This is a top-level public constant, so any file can use it as a log tag.
 */
const val LOG_TAG = "VendorServiceForBookingTag"

/**
 * A concierge vendor's page, opened from the concierge home with "vendor_id": its contact details,
 * cut to six lines with "read more" past them (VendorServiceForBookingActivityContactInfoLambda),
 * and its services or its products in rvServices, the next page loading as the list nears its end
 * (VendorServiceForBookingActivityServicesScrollListener, ...ProductsScrollListener).
 */
class VendorServiceForBookingActivity : BaseActivity() {

    lateinit var binding: ActivityVendorServicesForBookingBinding
    val serviceList = ArrayList<VendorService>()
    val productList = ArrayList<Product>()
    /** The next page of services and of products to load, from 1. */
    var servicePageNumber = 1
    var productPageNumber = 1
    var totalServicesResult = 0
    var totalProductsResult = 0
    private var showingProducts = false
    private val vendorId: String get() = intent.getStringExtra("vendor_id").orEmpty()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVendorServicesForBookingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.tvVendorName.text = intent.getStringExtra("vendor_name")
        binding.rvServices.layoutManager = WrapContentLinearLayoutManager(this)
        binding.rvServices.adapter = RowAdapter()
        binding.btnServices.setOnClickListener { showList(false) }
        binding.btnProducts.setOnClickListener { showList(true) }
        binding.tvReadMore.setOnClickListener {
            binding.tvContactInfo.maxLines = Int.MAX_VALUE
            binding.tvReadMore.gone()
        }
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.getConciergeVendor(vendorId), object : OnCallbackListener<VendorDetailResponse> {
            override fun onResponse(response: VendorDetailResponse?) {
                binding.tvVendorName.text = response?.data?.name
                binding.tvContactInfo.text = response?.data?.contactInfo
                binding.tvContactInfo.post { VendorServiceForBookingActivityContactInfoLambda(this@VendorServiceForBookingActivity)(binding.tvContactInfo.lineCount) }
            }

            override fun onFailure(call: Call<VendorDetailResponse>?, model: ErrorModel?, isNetworkError: Boolean) = displayErrorFromErrorModel(model)
        })
        showList(false)
    }

    /** Shows the products or the services, loading their first page the first time; the tab shown is disabled. */
    private fun showList(products: Boolean) {
        showingProducts = products
        binding.btnServices.isEnabled = products
        binding.btnProducts.isEnabled = !products
        val manager = binding.rvServices.layoutManager as WrapContentLinearLayoutManager
        binding.rvServices.clearOnScrollListeners()
        binding.rvServices.addOnScrollListener(
            if (products) VendorServiceForBookingActivityProductsScrollListener(manager, this)
            else VendorServiceForBookingActivityServicesScrollListener(manager, this)
        )
        binding.rvServices.adapter?.notifyDataSetChanged()
        if (products && productPageNumber == 1) getProductsListFormServer()
        if (!products && servicePageNumber == 1) getVendorServices()
    }

    fun getVendorServices() = loadPage(App.serverResidentAPI.getVendorServices(vendorId, servicePageNumber, PAGE_SIZE),
        serviceList, { it.showLoading }) { total ->
        totalServicesResult = total
        servicePageNumber++
    }

    fun getProductsListFormServer() = loadPage(App.serverResidentAPI.getVendorProducts(vendorId, productPageNumber, PAGE_SIZE),
        productList, { it.showLoading }) { total ->
        totalProductsResult = total
        productPageNumber++
    }

    /** Adds a page to list in place of its loading row, then hands on the total the vendor has. */
    private fun <T> loadPage(call: Call<VendorPageResponse<T>>, list: ArrayList<T>, isLoader: (T) -> Boolean, onPage: (Int) -> Unit) {
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<VendorPageResponse<T>> {
            override fun onResponse(response: VendorPageResponse<T>?) {
                list.removeAll(isLoader)
                list.addAll(response?.data.orEmpty())
                onPage(response?.total ?: list.size)
                binding.rvServices.adapter?.notifyDataSetChanged()
            }

            override fun onFailure(call: Call<VendorPageResponse<T>>?, model: ErrorModel?, isNetworkError: Boolean) {
                list.removeAll(isLoader)
                binding.rvServices.adapter?.notifyDataSetChanged()
                displayErrorFromErrorModel(model)
            }
        })
    }

    /** A row: a service's or a product's name, or the loading row. */
    private inner class RowAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = if (showingProducts) productList.size else serviceList.size

        override fun getItemViewType(position: Int): Int =
            if (if (showingProducts) productList[position].showLoading else serviceList[position].showLoading) 1 else 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            if (viewType == 1) ProgressBar(parent.context)
            else LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as? TextView)?.text = if (showingProducts) productList[position].name else serviceList[position].name
        }
    }

    companion object {
        private const val PAGE_SIZE = 10
    }
}
