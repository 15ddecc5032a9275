/*
 * Builds a vendor's cart from the product ids it was opened with, prices it with the processing
 * fee of the chosen payment source, and places the order. onCreate starts two independent loads.
 * The first fetches the vendor's products and keeps each one only when its id appears in
 * product_ids, counted by how often it appears. The second fetches the resident's cards and bank
 * accounts and hands them to PaymentController. The controller calls back through
 * CartContract.IView when the pick changes, and each cost request is numbered so only the newest
 * answer is shown. Pay asks for confirmation before placeOrder sends the order.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.cartDetails

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityShoppingBasketBinding
import com.garlero.riseliving.databinding.LayoutBasketItemBinding
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.user.BankAccountList
import com.garlero.riseliving.models.resident.concierge.Product
import com.garlero.riseliving.models.resident.concierge.VendorItemResponse
import com.garlero.riseliving.models.resident.concierge.VendorPageResponse
import com.garlero.riseliving.models.resident.payments.GetProcessingFeeResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import io.realm.RealmList
import retrofit2.Call
import java.util.Locale

/**
 * A concierge vendor's cart ("vendor_id"), opened from its page with the products put in it ("product_ids",
 * an entry a piece): each product with how many and their price, the fee of the card or bank account picked
 * (the default one at first, PaymentController.initDefault) and the total. Pay asks to confirm, then orders
 * and pays them; an order placed returns RESULT_OK.
 */
class CartActivity : BaseActivity(), CartContract.IView {

    lateinit var binding: ActivityShoppingBasketBinding
    lateinit var paymentController: PaymentController
    /** The cart's products, with how many of each. */
    private val items = ArrayList<Pair<Product, Int>>()
    /**
     * Both read the intent on every access; a missing extra gives an empty id or an empty list.
     */
    private val vendorId: String get() = intent.getStringExtra("vendor_id").orEmpty()
    private val productIds: List<String> get() = intent.getStringArrayListExtra("product_ids").orEmpty()
    /**
     * Null prices count as zero. A product at 4.50 in the cart twice and one at 2.00 once give
     * 11.00.
     */
    private val subtotal: Double get() = items.sumOf { (product, count) -> (product.price ?: 0.0) * count }
    /** The cost asked last: an answer to an earlier one comes too late to show. */
    private var costRequest = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityShoppingBasketBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.rvProducts.layoutManager = LinearLayoutManager(this)
        binding.rvProducts.adapter = BasketAdapter()
        paymentController = PaymentController(this, this, binding)
        paymentController.initPaymentModule()
        binding.btnMakePayment.setOnClickListener {
            AlertDialog.Builder(this)
                .setMessage(R.string.concierge_service_booking_confirmation_message)
                .setPositiveButton(R.string.common_yes) { _, _ -> placeOrder() }
                .setNegativeButton(R.string.common_cancel, null)
                .show()
        }
        loadProducts()
        loadPaymentSources()
    }

    /**
     * Asks for page 1 with Int.MAX_VALUE as the page size, so one answer holds every product. For
     * product_ids a, a, b the cart gets a with 2 and b with 1, and an id the vendor doesn't return
     * is left out.
     */
    private fun loadProducts() = ApiHelper.enqueueWithRetry(App.serverResidentAPI.getVendorProducts(vendorId, 1, Int.MAX_VALUE),
        object : OnCallbackListener<VendorPageResponse<Product>> {
            override fun onResponse(response: VendorPageResponse<Product>?) {
                items.clear()
                response?.data?.forEach { product ->
                    val count = productIds.count { it == product.id }
                    if (count > 0) items += product to count
                }
                binding.rvProducts.adapter?.notifyDataSetChanged()
                // The subtotal has changed, so the fee and total are asked for again.
                calculateCostWithAmountFees()
            }

            override fun onFailure(call: Call<VendorPageResponse<Product>>?, model: ErrorModel?, isNetworkError: Boolean) =
                displayErrorFromErrorModel(model)
        })

    /** The bank accounts and saved cards, handed to the payment lists, the defaults picked. */
    private fun loadPaymentSources() = ApiHelper.enqueueWithRetry(App.serverResidentAPI.getBankAccounts(App.dataManager.userId, null),
        object : OnCallbackListener<BankAccountList> {
            override fun onResponse(response: BankAccountList?) {
                // Null lists become empty ones, so the controller is always handed lists.
                val accounts = response?.data?.bankAccounts ?: RealmList()
                val cards = response?.data?.savedCards ?: RealmList()
                paymentController.initCards(cards)
                paymentController.initBankAccounts(accounts)
                paymentController.checkPaymentType()
                paymentController.initDefault(accounts, cards)
            }

            override fun onFailure(call: Call<BankAccountList>?, model: ErrorModel?, isNetworkError: Boolean) =
                displayErrorFromErrorModel(model)
        })

    /** The id of the card or bank account picked in the list shown. */
    private fun sourceId(): String? = if (paymentController.paymentType == "credit_debit_card")
        paymentController.cartList.firstOrNull { it.isSelected }?.cardId
    else paymentController.bankAccountList.firstOrNull { it.isSelected }?.id

    override fun calculateCostWithAmountFees() {
        val amount = subtotal
        val sourceId = sourceId()
        // Numbered before the early return, so a fee still on its way for an earlier pick is
        // dropped even when the new pick has no source.
        val request = ++costRequest
        // Without a source the fee is zero and the total equals the subtotal.
        if (sourceId == null) return showCost(amount, 0.0)
        // The amount goes out with two decimals and a dot in any locale, so 11.0 becomes 11.00.
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.getProcessingFee(String.format(Locale.US, "%.2f", amount), null,
            paymentController.paymentType, dataManager.getPropertyId(), dataManager.getUserId(), dataManager.getUserType(), sourceId),
            object : OnCallbackListener<GetProcessingFeeResponse> {
                override fun onResponse(response: GetProcessingFeeResponse?) {
                    // Shown only for the newest request. With requests 1 and 2 sent, a late answer
                    // to 1 finds costRequest at 2 and is dropped. A missing or non-numeric fee
                    // counts as 0.
                    if (request == costRequest) showCost(amount, response?.processingFee?.toDoubleOrNull() ?: 0.0)
                }

                // The last cost shown stays on screen.
                override fun onFailure(call: Call<GetProcessingFeeResponse>?, model: ErrorModel?, isNetworkError: Boolean) =
                    displayErrorFromErrorModel(model)
            })
    }

    private fun showCost(amount: Double, fee: Double) {
        binding.tvFee.text = getString(R.string.concierge_fee, getString(R.string.concierge_price, fee))
        binding.tvTotal.text = getString(R.string.concierge_total, getString(R.string.concierge_price, amount + fee))
    }

    override fun paymentCardAccountSelected(selected: Boolean) {
        binding.btnMakePayment.isEnabled = selected
        binding.btnMakePayment.alpha = if (selected) 1f else 0.5f
    }

    private fun placeOrder() {
        // Disabled while the order is in flight so a second tap can't send it twice; the failure
        // path turns it back on.
        binding.btnMakePayment.isEnabled = false
        showProgress()
        // product_ids is sent with its repeats, the same list the counts on screen were made from.
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.orderVendorProducts(vendorId, productIds, paymentController.paymentType, sourceId()),
            object : OnCallbackListener<VendorItemResponse<Any>> {
                // The answer's body is not read; the caller learns of the order only through
                // RESULT_OK.
                override fun onResponse(response: VendorItemResponse<Any>?) {
                    hideProgress()
                    setResult(Activity.RESULT_OK)
                    finish()
                }

                override fun onFailure(call: Call<VendorItemResponse<Any>>?, model: ErrorModel?, isNetworkError: Boolean) {
                    hideProgress()
                    binding.btnMakePayment.isEnabled = true
                    displayErrorFromErrorModel(model)
                }
            })
    }

    /** A product of the cart: its name and how many, and their price. */
    private inner class BasketAdapter : RecyclerView.Adapter<BasketAdapter.Holder>() {
        inner class Holder(val binding: LayoutBasketItemBinding) : RecyclerView.ViewHolder(binding.root)

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutBasketItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val (product, count) = items[position]
            holder.binding.tvProductName.text = getString(R.string.concierge_product_count, product.name, count)
            // The line price is price times count, the same term that subtotal adds up.
            holder.binding.tvPrice.text = getString(R.string.concierge_price, (product.price ?: 0.0) * count)
        }
    }
}
