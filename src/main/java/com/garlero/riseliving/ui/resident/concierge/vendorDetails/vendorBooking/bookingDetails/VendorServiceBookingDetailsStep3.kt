/*
 * Shows the price of a service booking and lets the resident pay it from a saved card or a
 * verified bank account. onCreate wires two lists that share one single-pick rule, shows the card
 * list first and starts three independent loads: the service, the cards and the bank accounts.
 * paymentType chooses the visible list and the list book() reads the pick from. Switching it with
 * showPaymentType clears every pick and disables Book until a new row is tapped. book() sends the
 * date or date range with the pick and returns RESULT_OK on success.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityVendorServicesForBookingDetailsStep3Binding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.toCard
import com.garlero.riseliving.models.common.user.BankAccountList
import com.garlero.riseliving.models.resident.concierge.VendorItemResponse
import com.garlero.riseliving.models.resident.concierge.VendorService
import com.garlero.riseliving.models.resident.concierge.VendorServiceReservation
import com.garlero.riseliving.models.resident.payments.GetSavedCardsResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.rent.autoPayment.BankAccountsAutoPaymentsAdapter
import com.garlero.riseliving.ui.resident.rent.autoPayment.CartsAutoPaymentsAdapter
import com.garlero.riseliving.ui.resident.rent.bankAccounts.BankAccounts
import com.garlero.riseliving.ui.resident.rent.cards.Card
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.visible
import retrofit2.Call
import java.time.LocalDate
import java.time.temporal.ChronoUnit

/**
 * The payment step of booking a vendor's service ("service_id" on the day "date", from Step1, or from
 * "date" to "date_to", from BookingVendorServiceDailyActivity): the
 * price, and the resident's saved cards or verified bank accounts to pay it with; Book is enabled once
 * one is picked, and a booking made returns RESULT_OK.
 */
class VendorServiceBookingDetailsStep3 : BaseActivity() {

    lateinit var binding: ActivityVendorServicesForBookingDetailsStep3Binding
    /**
     * These back the two adapters, and each row's isSelected marks the pick. A tap sets exactly
     * one row in the tapped list.
     */
    val cartList = ArrayList<Card>()
    val bankAccountList = ArrayList<BankAccounts>()
    var adapterCards: CartsAutoPaymentsAdapter? = null
    var adapterAccounts: BankAccountsAutoPaymentsAdapter? = null
    /** "credit_debit_card" or "bank_account": the list shown and paid from. */
    var paymentType = "credit_debit_card"

    /** How many days are booked: one, or those of the daily range. */
    private val days: Long
        get() = intent.getStringExtra("date_to")?.let { ChronoUnit.DAYS.between(LocalDate.parse(intent.getStringExtra("date")), LocalDate.parse(it)) + 1 } ?: 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVendorServicesForBookingDetailsStep3Binding.inflate(layoutInflater)
        setContentView(binding.root)
        // Shows one date alone, or the two joined as "date - date_to".
        binding.tvDate.text = listOfNotNull(intent.getStringExtra("date"), intent.getStringExtra("date_to")).joinToString(" - ")
        adapterCards = CartsAutoPaymentsAdapter(cartList, this)
        adapterAccounts = BankAccountsAutoPaymentsAdapter(bankAccountList, this)
        binding.rvCards.layoutManager = LinearLayoutManager(this)
        binding.rvCards.adapter = adapterCards
        binding.rvBankAccounts.layoutManager = LinearLayoutManager(this)
        binding.rvBankAccounts.adapter = adapterAccounts
        // Selects the tapped card, clears all the others and enables Book; the bank-account
        // handler below does the same for its list.
        RvItemClickSupport.addTo(binding.rvCards).setOnItemClickListener { _, position, _ ->
            cartList.forEachIndexed { index, card -> card.isSelected = index == position }
            adapterCards?.notifyDataSetChanged()
            paymentCardAccountSelected(true)
        }
        RvItemClickSupport.addTo(binding.rvBankAccounts).setOnItemClickListener { _, position, _ ->
            bankAccountList.forEachIndexed { index, account -> account.isSelected = index == position }
            adapterAccounts?.notifyDataSetChanged()
            paymentCardAccountSelected(true)
        }
        binding.btnPayCarts.setOnClickListener { showPaymentType("credit_debit_card") }
        binding.btnPayBankAccount.setOnClickListener { showPaymentType("bank_account") }
        binding.btnBook.setOnClickListener { book() }
        // Runs before any list has loaded, so both lists are empty, the no-saved-card text shows
        // and Book starts disabled.
        showPaymentType(paymentType)
        // Three separate requests whose answers may come in any order; the list callbacks below
        // handle either list arriving first.
        loadService()
        loadCards()
        loadBankAccounts()
    }

    /** Book is enabled only while a card or bank account is picked. */
    fun paymentCardAccountSelected(selected: Boolean) {
        binding.btnBook.isEnabled = selected
        binding.btnBook.alpha = if (selected) 1f else 0.5f
    }

    /** Shows the cards or the bank accounts, nothing picked in either. */
    @SuppressLint("NotifyDataSetChanged")
    private fun showPaymentType(type: String) {
        // Picks in both lists are cleared, so book() never finds a pick made before the switch.
        paymentType = type
        val cards = type == "credit_debit_card"
        cartList.forEach { it.isSelected = false }
        bankAccountList.forEach { it.isSelected = false }
        adapterCards?.notifyDataSetChanged()
        adapterAccounts?.notifyDataSetChanged()
        binding.rvCards.visibility = if (cards) View.VISIBLE else View.GONE
        binding.rvBankAccounts.visibility = if (cards) View.GONE else View.VISIBLE
        binding.btnPayCarts.background = ContextCompat.getDrawable(this,
            if (cards) R.drawable.background_button_selected else R.drawable.background_button_unselected)
        binding.btnPayBankAccount.background = ContextCompat.getDrawable(this,
            if (cards) R.drawable.background_button_unselected else R.drawable.background_button_selected)
        paymentCardAccountSelected(false)
        // The empty text follows only the list now shown; the hidden list is checked when it is
        // shown.
        if (cards) checkCardsListToEmpty() else checkAccountsListToEmpty()
    }

    fun checkCardsListToEmpty() = showEmptyInfo(cartList.isEmpty(), R.string.payments_no_saved_card)

    fun checkAccountsListToEmpty() = showEmptyInfo(bankAccountList.isEmpty(), R.string.payments_no_verified_bank_account)

    private fun showEmptyInfo(empty: Boolean, text: Int) {
        // The text is set even when it is then hidden, so the view holds the message for the
        // current list.
        binding.tvInfoAboutCardsAccounts.setText(text)
        if (empty) binding.tvInfoAboutCardsAccounts.visible() else binding.tvInfoAboutCardsAccounts.gone()
    }

    private fun loadService() = ApiHelper.enqueueWithRetry(App.serverResidentAPI.getVendorService(intent.getStringExtra("service_id").orEmpty()),
        object : OnCallbackListener<VendorItemResponse<VendorService>> {
            override fun onResponse(response: VendorItemResponse<VendorService>?) {
                binding.tvServiceName.text = response?.data?.name
                // The total is days times the price: 25.0 a day over 3 days shows 75.0, and a
                // missing price shows 0.
                binding.tvTotal.text = getString(R.string.concierge_price, days * (response?.data?.price ?: 0.0))
            }

            override fun onFailure(call: Call<VendorItemResponse<VendorService>>?, model: ErrorModel?, isNetworkError: Boolean) =
                displayErrorFromErrorModel(model)
        })

    /** Cards and bank accounts load apart: a list that loads while the other one is shown keeps the pick made there. */
    private fun loadCards() = ApiHelper.enqueueWithRetry(App.serverResidentAPI.getSavedCards(), object : OnCallbackListener<GetSavedCardsResponse> {
        override fun onResponse(response: GetSavedCardsResponse?) {
            cartList.clear()
            // Only cards marked deleted are dropped; a null flag keeps the card.
            response?.data?.filter { it.isDeleted != true }?.forEach { cartList.add(it.toCard()) }
            // Reloading the shown list resets it through showPaymentType, which also disables
            // Book; a hidden list is only redrawn.
            if (paymentType == "credit_debit_card") showPaymentType(paymentType) else adapterCards?.notifyDataSetChanged()
        }

        override fun onFailure(call: Call<GetSavedCardsResponse>?, model: ErrorModel?, isNetworkError: Boolean) =
            displayErrorFromErrorModel(model)
    })

    /** Only verified accounts can pay. */
    private fun loadBankAccounts() = ApiHelper.enqueueWithRetry(App.serverResidentAPI.getBankAccounts(App.dataManager.userId, null),
        object : OnCallbackListener<BankAccountList> {
            override fun onResponse(response: BankAccountList?) {
                bankAccountList.clear()
                // An account number that is missing or doesn't parse as a Long is stored as 0.
                response?.data?.data?.filter { it.bankStatus == "verified" }?.forEach { bankData ->
                    bankAccountList.add(BankAccounts(bankData.id, bankData.bankName, bankData.accountType, bankData.bankStatus,
                        bankData.accountNumber?.toLongOrNull() ?: 0L))
                }
                if (paymentType == "bank_account") showPaymentType(paymentType) else adapterAccounts?.notifyDataSetChanged()
            }

            override fun onFailure(call: Call<BankAccountList>?, model: ErrorModel?, isNetworkError: Boolean) =
                displayErrorFromErrorModel(model)
        })

    private fun book() {
        // Read from the list of the current payment type only; null when nothing there is picked.
        val sourceId = if (paymentType == "credit_debit_card") cartList.firstOrNull { it.isSelected }?.cardId
        else bankAccountList.firstOrNull { it.isSelected }?.id
        // Kept off while the request runs so a second tap can't book twice; the failure callback
        // turns it back on.
        binding.btnBook.isEnabled = false
        showProgress()
        // date_to goes out as null for a single-day booking.
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.bookVendorService(intent.getStringExtra("service_id").orEmpty(),
            intent.getStringExtra("date").orEmpty(), intent.getStringExtra("date_to"), paymentType, sourceId),
            object : OnCallbackListener<VendorItemResponse<VendorServiceReservation>> {
                override fun onResponse(response: VendorItemResponse<VendorServiceReservation>?) {
                    hideProgress()
                    // This is the RESULT_OK that VendorServiceBookingDetailsStep1 waits for on
                    // request 1004.
                    setResult(Activity.RESULT_OK)
                    finish()
                }

                override fun onFailure(call: Call<VendorItemResponse<VendorServiceReservation>>?, model: ErrorModel?, isNetworkError: Boolean) {
                    hideProgress()
                    binding.btnBook.isEnabled = true
                    displayErrorFromErrorModel(model)
                }
            })
    }
}
