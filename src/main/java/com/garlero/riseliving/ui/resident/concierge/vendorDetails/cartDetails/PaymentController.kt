/*
 * Manages the choice of payment method on the shopping basket screen. It fills one RecyclerView
 * with saved cards and another with bank accounts, and the two pay buttons switch which list is
 * shown. Tapping a row clears every row's flag in that list, marks the tapped row, and asks the
 * view to recalculate fees and record that a method was chosen. initPaymentModule should run
 * before initDefault, because initDefault switches tabs by triggering those buttons' click
 * listeners. initCards and initBankAccounts should also run first, or the preselection finds no
 * rows to mark. paymentType holds the active tab, and checkPaymentType uses it to pick the
 * empty-state message.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.cartDetails

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityShoppingBasketBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.common.SavedCard
import com.garlero.riseliving.models.common.toCard
import com.garlero.riseliving.models.common.user.BankAccount
import com.garlero.riseliving.ui.resident.rent.autoPayment.BankAccountsAutoPaymentsAdapter
import com.garlero.riseliving.ui.resident.rent.autoPayment.CartsAutoPaymentsAdapter
import com.garlero.riseliving.ui.resident.rent.bankAccounts.BankAccounts
import com.garlero.riseliving.ui.resident.rent.cards.Card
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

import io.realm.RealmList

class PaymentController(
    var context: Context,
    val view: CartContract.IView? = null,
    val binding: ActivityShoppingBasketBinding
) {
    private var adapterCards: CartsAutoPaymentsAdapter? = null
    private var adapterAccounts: BankAccountsAutoPaymentsAdapter? = null
    var cartList = ArrayList<Card>()
    var bankAccountList = ArrayList<BankAccounts>()
    /**
     * This code only ever sets "credit_debit_card" or "bank_account", and checkPaymentType ignores
     * any other value.
     */
    var paymentType = "credit_debit_card"

    // Preselects the default card and the default verified Stripe bank account, if any.
    fun initDefault(bankAccounts: RealmList<BankAccount>?, savedCards: RealmList<SavedCard>?) {
        if (savedCards != null) {
            val card = savedCards.find { it.isDefaultSource == true && it.isDeleted == false }
            if (card != null) {
                // Card rows are matched by cardId, so the Adyen id is used when the Stripe id is
                // null. If both ids are null, no card is preselected.
                val stripeCardId = card.stripeCardId ?: card.adyenCardId
                if (stripeCardId != null) {
                    // callOnClick runs the listener from initPaymentModule, which sets paymentType
                    // and shows the card list before the row is marked.
                    binding.btnPayCarts.callOnClick()
                    cartList.find { it.cardId == stripeCardId }?.isSelected = true
                    adapterCards?.notifyDataSetChanged()
                    view?.calculateCostWithAmountFees()
                    view?.paymentCardAccountSelected(true)
                }
            }
        }
        // The bank block runs after the card block. When both defaults exist, the bank tab ends up
        // shown and paymentType ends as "bank_account".
        if (bankAccounts != null) {
            val account = bankAccounts.find {
                // Only a non-deleted, verified Stripe account marked as the default source
                // qualifies.
                it.isDefaultSource == true && it.status == "verified" && it.isDeleted == false && it.gatewayName == "stripe"
            }
            if (account != null) {
                val stripeBankId = account.stripeBankId
                if (stripeBankId != null) {
                    binding.btnPayBankAccount.callOnClick()
                    bankAccountList.find { it.stripeBankId == stripeBankId }?.isSelected = true
                    adapterAccounts?.notifyDataSetChanged()
                    view?.calculateCostWithAmountFees()
                    view?.paymentCardAccountSelected(true)
                }
            }
        }
    }

    /**
     * Refreshes the empty-state message for whichever tab is active; the add-payment row calls it.
     */
    fun checkPaymentType(){
        when(paymentType){
            "credit_debit_card" -> { checkCardsListToEmpty() }
            "bank_account" -> { checkAccountsListToEmpty() }
        }
    }

    fun checkCardsListToEmpty() {
        if (cartList.isEmpty()) {
            binding.tvInfoAboutCardsAccounts.text = context.getString(R.string.payments_no_saved_card)
            binding.tvInfoAboutCardsAccounts.visible()
        } else {
            binding.tvInfoAboutCardsAccounts.gone()
        }
    }

    fun checkAccountsListToEmpty() {
        if (bankAccountList.isEmpty()) {
            binding.tvInfoAboutCardsAccounts.text = context.getString(R.string.payments_no_verified_bank_account)
            binding.tvInfoAboutCardsAccounts.visible()
        } else {
            binding.tvInfoAboutCardsAccounts.gone()
        }
    }

    /**
     * Rebuilds the list from scratch. Because the check is isDeleted == false, a card whose flag
     * is null is skipped along with deleted ones.
     */
    fun initCards(cards: RealmList<SavedCard>) {
        cartList.clear()
        cards.forEach { card ->
            if (card.isDeleted == false) {
                cartList.add(card.toCard())
            }
        }

        adapterCards = CartsAutoPaymentsAdapter(cartList, context)
        val layoutManager = WrapContentLinearLayoutManager(context, RecyclerView.VERTICAL, false)

        // position indexes cartList directly, which holds as long as the adapter is backed by this
        // same list.
        RvItemClickSupport.addTo(binding.rvCards).setOnItemClickListener { _, position, _ ->
            cartList.forEach { it.isSelected = false }
            cartList[position].isSelected = true
            adapterCards?.notifyDataSetChanged()
            view?.calculateCostWithAmountFees()
            view?.paymentCardAccountSelected(true)
        }
        binding.rvCards.setAdapter(adapterCards)
        binding.rvCards.setLayoutManager(layoutManager)
        binding.rvCards.isNestedScrollingEnabled = false
    }

    fun initBankAccounts(bankAccounts: RealmList<BankAccount>) {
        bankAccountList.clear()
        bankAccounts.forEach { account ->
            if (account.status != "approval-pending" && account.isDeleted == false) {
                // Starts every field as an empty string, so any source field that is null stays
                // empty. accountNumber receives only the last four digits.
                val bankAccount = BankAccounts("", "", "", "", "", "", "")
                account.bankName?.let { bankAccount.bankName = it }
                account.currency?.let { bankAccount.currency = it }
                account.routingNumber?.let { bankAccount.routingNumber = it }
                account.accountLastFourNumber?.let { bankAccount.accountNumber = it }
                account.status?.let { bankAccount.status = it }
                account.id?.let { bankAccount.id = it }
                account.stripeBankId?.let { bankAccount.stripeBankId = it }
                bankAccountList.add(bankAccount)
            }
        }

        adapterAccounts = BankAccountsAutoPaymentsAdapter(bankAccountList, context)

        val ll = WrapContentLinearLayoutManager(context, RecyclerView.VERTICAL, false)

        // Works like the card list's handler: every flag is cleared, then the tapped row is
        // marked.
        RvItemClickSupport.addTo(binding.rvBankAccounts).setOnItemClickListener { _, position, _ ->
            bankAccountList.forEach { it.isSelected = false }
            bankAccountList[position].isSelected = true
            adapterAccounts?.notifyDataSetChanged()
            view?.calculateCostWithAmountFees()
            view?.paymentCardAccountSelected(true)
        }
        binding.rvBankAccounts.setAdapter(adapterAccounts)
        binding.rvBankAccounts.setLayoutManager(ll)
        binding.rvBankAccounts.isNestedScrollingEnabled = false

    }

    /**
     * Wires the tab buttons and the add-payment row. The make-payment button starts disabled at
     * half opacity, and nothing in this class enables it again.
     */
    fun initPaymentModule(){
        binding.btnPayCarts.setOnClickListener {
            paymentType = "credit_debit_card"
            binding.rvCards.visible()
            binding.rvBankAccounts.gone()
            checkCardsListToEmpty()
        }
        binding.btnPayBankAccount.setOnClickListener {
            paymentType = "bank_account"
            binding.rvBankAccounts.visible()
            binding.rvCards.gone()
            checkAccountsListToEmpty()
        }
        binding.llAddPayment.setOnClickListener {
            checkPaymentType()
        }

        binding.btnMakePayment.alpha = 0.5f
        binding.btnMakePayment.isEnabled = false

    }
}
