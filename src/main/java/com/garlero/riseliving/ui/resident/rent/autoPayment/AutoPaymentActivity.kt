/*
 * Lets a resident view and save automatic rent payment settings: an amount, a day of the month, an
 * on/off switch and the card or bank account to charge. onCreate builds the UI, then loads the
 * saved settings and preselects the matching method; each onResume loads the saved bank accounts
 * and cards and rebuilds both lists while keeping any selection. Shared state (paymentType, the
 * isSelected flags on list items and isAccountSelected) decides which list shows, which gateway a
 * fee request names and whether the save button is enabled. Amount edits, method switches and list
 * taps request a processing fee, and setTotalAmount renders the resulting breakdown.
 */
package com.garlero.riseliving.ui.resident.rent.autoPayment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.jakewharton.rxbinding2.widget.RxTextView
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityAutoPaymentBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.toCard
import com.garlero.riseliving.models.common.user.BankAccountList
import com.garlero.riseliving.models.resident.payments.GetProcessingFeeResponse
import com.garlero.riseliving.models.resident.payments.GetRecurringPaymentsInfoResponse
import com.garlero.riseliving.models.resident.payments.SaveRecurringPaymentsDetailsResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseActivityToolbarWithBackground
import com.garlero.riseliving.ui.resident.rent.bankAccounts.BankAccounts
import com.garlero.riseliving.ui.resident.rent.cards.Card
import com.garlero.riseliving.ui.resident.rent.viewModel.BankAccountViewModel
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.visible
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.alert
import retrofit2.Call
import timber.log.Timber

class AutoPaymentActivity : BaseActivityToolbarWithBackground() {

    //region Class variables
    private lateinit var binding: ActivityAutoPaymentBinding
    /**
     * Cards the resident can pick, each with an isSelected flag; a list tap sets it on exactly one
     * item. The list is cleared and refilled from savedCards on each bank list load.
     */
    private var cartList: ArrayList<Card> = arrayListOf()
    private var bankAccountList: ArrayList<BankAccounts> = arrayListOf()
    /**
     * True when the method side allows saving: either auto-pay is switched off or an item of the
     * active type is selected. enableMakePaymentButton also requires the terms checkbox.
     */
    private var isAccountSelected = false
    /**
     * Source codes from dataManager; 0 hides that method's button. For bank accounts, 2 selects
     * the dwolla gateway and triggers fee requests. For cards, getProcessingFee maps 1, 2 and 3 to
     * stripe, dwolla and adyen.
     */
    private var achPaymentSourceType: Int = 0
    private var cardPaymentSourceType: Int = 0
    /**
     * Last fee returned by getProcessingFee. It is reset to 0 when nothing is selected or a reply
     * arrives, and setTotalAmount adds it to the amount.
     */
    private var processingFeeAmount = 0.0
    /**
     * Set from the bank list response. When the flag is true and the fee is above 0,
     * setTotalAmount adds the fee to the total and shows it on its own line.
     */
    private var plaidBankVerificationFeeAmount = 0.0
    private var applyCustomPlaidBankVerificationFee = false
    private var adapterCards: CartsAutoPaymentsAdapter? = null
    private var adapterAccounts: BankAccountsAutoPaymentsAdapter? = null
    private var accountsData: BankAccountList.Data? = null
    /**
     * Holds "credit_debit_card", "bank_account" or the empty start value; the amount watcher skips
     * fee requests while it is empty.
     */
    private var paymentType: String = ""
    /**
     * Card or bank id from the saved settings. It is kept so a later list reload can reselect that
     * item when nothing is selected in the list yet.
     */
    private var cardSelectedForAutoPayment: String? = null
    private var bankSelectedForAutoPayment: String? = null

    /**
     * Default days. The spinner shows them after a placeholder at index 0, so list index i sits at
     * spinner index i + 1. initUi replaces them with the property's list when that list is
     * non-empty.
     */
    private val autoPaymentDateList: ArrayList<String> = arrayListOf("27", "28", "29", "30", "31", "1", "2", "3", "4", "5")
    //endregion

    //region View models
    private val bankAccountViewModel by viewModels<BankAccountViewModel>()
    //endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAutoPaymentBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // initUi must run before this request, because the response handler reads the source types
        // and fires the click listeners that initUi sets.
        initUi()

        showProgress()
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.getRecurringPaymentsInfo(dataManager.getUserId(), dataManager.getUnitsId(), dataManager.getPropertyId()),
            object : OnCallbackListener<GetRecurringPaymentsInfoResponse> {
                override fun onFailure(call: Call<GetRecurringPaymentsInfoResponse>?, model: ErrorModel?, isRetry: Boolean) {
                    displayErrorFromErrorModel(model)
                    hideProgress()
                }

                @SuppressLint("NotifyDataSetChanged")
                override fun onResponse(response: GetRecurringPaymentsInfoResponse?) {
                    // Only a 200 response is applied; any other response leaves the initial UI and
                    // just hides progress.
                    response?.takeIf { it.code == 200 }?.let { data ->
                        data.data?.let { responseData ->
                            responseData.date?.toInt()?.let {
                                // The saved day is matched by its integer text. With the default
                                // list, a date of 28 is list index 1 and spinner index 2. A day
                                // that is not in the list leaves the placeholder chosen.
                                if (autoPaymentDateList.contains(it.toString()))
                                    binding.spinerDay.index = autoPaymentDateList.indexOf(it.toString()) + 1
                            }
                            responseData.status?.let {
                                // Changing the switch state runs its change listener, which
                                // recomputes isAccountSelected.
                                binding.switchEnable.isChecked = it
                            }
                        }
                        if (data.data?.paymentType == "credit_debit_card") {
                            // The id is stored first so the list load in onContentLoadStart can
                            // reselect it even if the cards have not arrived yet.
                            cardSelectedForAutoPayment = data.data?.cardId
                            if (cardPaymentSourceType != 0) {
                                // The click clears every card selection and the terms checkbox, so
                                // the saved card is marked only after it. When cards are not an
                                // available source, the bank button is clicked instead.
                                binding.btnPayCarts.callOnClick()
                                binding.btnPayCarts.background = ContextCompat.getDrawable(applicationContext, R.drawable.background_button_selected)
                                binding.btnManageBankAccountsCards.text = getString(R.string.payments_manage_credit_cards)
                                binding.rvCards.visible()
                                cartList.find { it.cardId == data.data?.cardId }?.isSelected = true
                                adapterCards?.notifyDataSetChanged()
                                binding.tvNote.text = resources.getString(R.string.common_processing_fee_msg)
                                if (cartList.any { it.isSelected }) {
                                    isAccountSelected = true
                                    enableMakePaymentButton()
                                }
                                checkCardsListToEmpty()
                            } else binding.btnPayBankAccount.callOnClick()
                        } else if (data.data?.paymentType == "bank_account") {
                            // Bank counterpart of the card branch: the click runs first, then the
                            // saved account is marked if it is already in the list. If bank
                            // accounts are unavailable, the card button is used instead.
                            bankSelectedForAutoPayment = data.data?.bankId
                            if (achPaymentSourceType != 0) {
                                binding.btnPayBankAccount.callOnClick()
                                binding.btnPayBankAccount.background = ContextCompat.getDrawable(applicationContext, R.drawable.background_button_selected)
                                binding.tvNote.text = resources.getString(R.string.common_processing_fee_note)
                                bankAccountList.find { it.id == data.data?.bankId }?.isSelected = true
                                binding.rvBankAccounts.visible()
                                adapterAccounts?.notifyDataSetChanged()
                                binding.btnManageBankAccountsCards.text = resources.getString(R.string.payments_manage_bank_accounts)
                                if (bankAccountList.any { it.isSelected }) {
                                    isAccountSelected = true
                                    enableMakePaymentButton()
                                }
                                checkAccountsListToEmpty()
                            } else binding.btnPayCarts.callOnClick()
                        }

                        data.data?.paymentType?.let { paymentType = it }
                        // The saved amount is shown rounded to two places. Setting the text also
                        // feeds the debounced amount watcher, which now passes because paymentType
                        // was just set.
                        data.data?.amount?.let { binding.etAmount.setText(MathUtil.roundAndShowDouble(it.toDouble(), 2)) }
                        // With auto-pay off no method is needed, so saving only waits for the
                        // terms checkbox.
                        if (!binding.switchEnable.isChecked) {
                            isAccountSelected = true
                            enableMakePaymentButton()
                        }
                    }
                    hideProgress()
                }
            })
    }

    /**
     * Shows the no-saved-card text only while the card method is active and its list is empty.
     * Otherwise it hides the info view, which the bank check shares.
     */
    private fun checkCardsListToEmpty() {
        if (cartList.isEmpty() && paymentType == "credit_debit_card") {
            binding.tvInfoAboutCardsAccounts.text = resources.getString(R.string.payments_no_saved_card)
            binding.tvInfoAboutCardsAccounts.visible()
        } else {
            binding.tvInfoAboutCardsAccounts.gone()
        }
    }

    /**
     * Bank counterpart of checkCardsListToEmpty; it writes to the same info view, so whichever
     * check runs last decides what shows.
     */
    private fun checkAccountsListToEmpty() {
        if (bankAccountList.isEmpty() && paymentType == "bank_account") {
            binding.tvInfoAboutCardsAccounts.text = resources.getString(R.string.payments_no_verified_bank_account)
            binding.tvInfoAboutCardsAccounts.visible()
        } else {
            binding.tvInfoAboutCardsAccounts.gone()
        }
    }

    @SuppressLint("CheckResult")
    public override fun initUi() {
        setToolbar(binding.toolbar)
        // Property settings can override the day list, while an empty or missing list keeps the
        // defaults. The spinner is filled only after this so its indexes line up with
        // autoPaymentDateList.
        dbHelper.getValidateSettingPropertyData()?.autoPayDateList?.let {
            if (it.isNotEmpty()) {
                autoPaymentDateList.clear()
                it.mapTo(autoPaymentDateList) { date -> date.toString() }
            }
        }
        binding.spinerDay.setItems(arrayListOf(resources.getString(R.string.common_choose_date)).apply {
            addAll(autoPaymentDateList)
        })
        binding.spinerDay.index = 0
        initPaymentMethodLists()
        // A source type of 0 hides that method's button and points the manage button and info text
        // at the other method.
        achPaymentSourceType = dataManager.getAchPaymentSource() ?: 0
        cardPaymentSourceType = dataManager.getCardPaymentSource() ?: 0

        if (achPaymentSourceType == 0) {
            binding.btnManageBankAccountsCards.text = resources.getString(R.string.payments_manage_credit_cards)
            binding.tvInfoAboutCardsAccounts.text = resources.getString(R.string.payments_no_verified_bank_account)
            binding.btnPayBankAccount.gone()
        }
        if (cardPaymentSourceType == 0) {
            binding.tvInfoAboutCardsAccounts.text = resources.getString(R.string.payments_no_saved_card)
            binding.btnManageBankAccountsCards.text = resources.getString(R.string.payments_manage_bank_accounts)
            binding.btnPayCarts.gone()
        }
        // Switching to cards clears all card selections and the terms checkbox, so the resident
        // must pick a card and accept again. isAccountSelected stays true only while auto-pay is
        // off. The fee call that follows finds no selected card, so it zeroes the fee and redraws
        // the total without a request.
        binding.btnPayCarts.setOnClickListener { view: View? ->
            paymentType = "credit_debit_card"
            view?.background = ContextCompat.getDrawable(applicationContext, R.drawable.background_button_selected)
            binding.btnPayBankAccount.background = ContextCompat.getDrawable(applicationContext, R.drawable.background_button_unselected)
            binding.cbTermsConditions.isChecked = false
            setPaymentButtonAndTermsText()
            if (cartList.isEmpty()) binding.rvCards.gone()
            else binding.rvCards.visible()
            binding.rvBankAccounts.gone()
            cartList.forEach { it.isSelected = false }
            isAccountSelected = !binding.switchEnable.isChecked
            getProcessingFee()
            adapterCards?.notifyDataSetChanged()
            checkCardsListToEmpty()
            enableMakePaymentButton()
            binding.tvNote.text = resources.getString(R.string.common_processing_fee_msg)
        }
        // Existing bank selections are kept when switching here, and a fee is requested only for
        // source type 2. With exactly one account and a verification fee above 0, the adapter's
        // selectFirstByDefault is called. isAccountSelected is computed after that call, so it
        // sees the list as it stands then.
        binding.btnPayBankAccount.setOnClickListener { view: View? ->
            paymentType = "bank_account"
            if (achPaymentSourceType == 2) getProcessingFee()
            binding.btnPayBankAccount.background = ContextCompat.getDrawable(applicationContext, R.drawable.background_button_selected)
            binding.btnPayCarts.background = ContextCompat.getDrawable(applicationContext, R.drawable.background_button_unselected)
            view?.background = ContextCompat.getDrawable(applicationContext, R.drawable.background_button_selected)
            binding.cbTermsConditions.isChecked = false
            setPaymentButtonAndTermsText()
            if (bankAccountList.isEmpty()) {
                binding.tvInfoAboutCardsAccounts.text = resources.getString(R.string.payments_no_verified_bank_account)
                binding.rvBankAccounts.gone()
            } else {
                binding.rvBankAccounts.visible()
            }
            binding.rvCards.gone()
            checkAccountsListToEmpty()
            enableMakePaymentButton()
            if (bankAccountList.size == 1 && accountsData?.plaidBankVerificationFeeAmount != null && (accountsData?.plaidBankVerificationFeeAmount?.toDouble() ?: 0.0) > 0.0) {
                adapterAccounts?.selectFirstByDefault()
            }
            isAccountSelected = !binding.switchEnable.isChecked || bankAccountList.any { it.isSelected }
            enableMakePaymentButton()
            binding.tvNote.text = resources.getString(R.string.common_processing_fee_note)
        }

        // Fee lookups while typing: empty text and an unset paymentType are dropped, and only the
        // last edit within one second goes through. debounce emits off the main thread by default,
        // so the work is posted to the UI thread. If that work throws, for example when
        // setTotalAmount cannot parse the text, the total text is cleared and the fee reset.
        RxTextView.textChanges(binding.etAmount)
            .filter { text -> text.toString().isNotEmpty() }
            .filter { paymentType.isNotEmpty() }
            .debounce(1000, TimeUnit.MILLISECONDS)
            .subscribe {
                runOnUiThread {
                    try {
                        getProcessingFee()
                    } catch (e: Exception) {
                        binding.tvAmountToPay.text = ""
                        processingFeeAmount = 0.0
                    }
                }
            }

        // Tapping the row flips the switch, which runs the listener below.
        binding.llEnable.setOnClickListener { binding.switchEnable.isChecked = !binding.switchEnable.isChecked }
        // Turning auto-pay off allows saving without a method. Turning it on allows saving only if
        // an item of the active type is already selected.
        binding.switchEnable.setOnCheckedChangeListener { _, isChecked ->
            if (!isChecked) {
                isAccountSelected = true
                enableMakePaymentButton()
            } else {
                isAccountSelected = false
                enableMakePaymentButton()
                if (paymentType == "credit_debit_card") {
                    if (cartList.any { it.isSelected }) {
                        isAccountSelected = true
                        enableMakePaymentButton()
                    }
                } else if (paymentType == "bank_account") {
                    if (bankAccountList.any { it.isSelected }) {
                        isAccountSelected = true
                        enableMakePaymentButton()
                    }
                }
            }
        }
        // The amount must parse as a number, or focus goes back to the field. The spinner index is
        // shifted back by one, so the placeholder at 0 gives -1, getOrNull returns null, and the
        // resident is asked to choose a date.
        binding.btnMakePayment.setOnClickListener {
            val amount = binding.etAmount.text.toString().toDoubleOrNull()
            if (amount == null) {
                binding.etAmount.requestFocus()
                return@setOnClickListener
            }
            val day = autoPaymentDateList.getOrNull(binding.spinerDay.index - 1)
            if (day == null) {
                showDialogAlert(resources.getString(R.string.common_choose_date), getString(R.string.common_alert))
                return@setOnClickListener
            }
            // Both requests send the same fields except the method kind and the id of the selected
            // item, which is null when nothing is selected. The switch state is sent as "1" or
            // "0", and SaveAutoPaymentInfoCallback handles the result.
            if (paymentType == "credit_debit_card") {
                ApiHelper.enqueueWithRetry(
                    App.serverResidentAPI.updateRecurringPaymentsStatus(
                        dataManager.getUserId(),
                        dataManager.getUnitsId(),
                        dataManager.getPropertyId(),
                        null,
                        amount,
                        if (binding.switchEnable.isChecked) "1" else "0",
                        if (achPaymentSourceType == 2) "dwolla" else "stripe",
                        "bank_account",
                        day,
                        cardPaymentSourceType,
                        dataManager.getPropertyId(),
                        "credit_debit_card",
                        cartList.find { it.isSelected }?.cardId
                    ), SaveAutoPaymentInfoCallback(this@AutoPaymentActivity)
                )
            } else {
                ApiHelper.enqueueWithRetry(
                    App.serverResidentAPI.updateRecurringPaymentsStatus(
                        dataManager.getUserId(),
                        dataManager.getUnitsId(),
                        dataManager.getPropertyId(),
                        null,
                        amount,
                        if (binding.switchEnable.isChecked) "1" else "0",
                        if (achPaymentSourceType == 2) "dwolla" else "stripe",
                        "bank_account",
                        day,
                        cardPaymentSourceType,
                        dataManager.getPropertyId(),
                        "bank_account",
                        bankAccountList.find { it.isSelected }?.id
                    ), SaveAutoPaymentInfoCallback(this@AutoPaymentActivity)
                )
            }
        }
        // Opens the method management screen, marked with the auto payment activity type, and
        // finishes this activity.
        binding.btnManageBankAccountsCards.setOnClickListener {
            val intent = Intent(this@AutoPaymentActivity, PaymentMethodFragment::class.java)
            intent.putExtra(PaymentTypeConstants.ACTIVITY_TYPE, ActivityTypeConstants.AUTO_PAYMENT_ACTIVITY)
            startActivity(intent)
            finish()
        }

        // Every change to the terms checkbox re-evaluates the save button, including the
        // programmatic resets in the method buttons.
        binding.cbTermsConditions.setOnCheckedChangeListener { _, _ ->
            enableMakePaymentButton()
        }
        // Saving starts disabled. The stored terms acceptance is applied last; if that changes the
        // box, its listener re-evaluates the button.
        isAccountSelected = false
        enableMakePaymentButton()
        binding.cbTermsConditions.isChecked = App.dataManager.isPaymentTermsAndConditionsAccepted() ?: false
    }

    /**
     * The card and bank account lists: a tap selects that one (and only it) to pay with, as the
     * cart's payment lists do (PaymentController), and asks the fee for it.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun initPaymentMethodLists() {
        adapterCards = CartsAutoPaymentsAdapter(cartList, this)
        binding.rvCards.layoutManager = LinearLayoutManager(this)
        binding.rvCards.adapter = adapterCards
        RvItemClickSupport.addTo(binding.rvCards).setOnItemClickListener { _, position, _ ->
            cartList.forEachIndexed { index, card -> card.isSelected = index == position }
            adapterCards?.notifyDataSetChanged()
            isAccountSelected = true
            enableMakePaymentButton()
            getProcessingFee()
        }
        adapterAccounts = BankAccountsAutoPaymentsAdapter(bankAccountList, this)
        binding.rvBankAccounts.layoutManager = LinearLayoutManager(this)
        binding.rvBankAccounts.adapter = adapterAccounts
        RvItemClickSupport.addTo(binding.rvBankAccounts).setOnItemClickListener { _, position, _ ->
            bankAccountList.forEachIndexed { index, account -> account.isSelected = index == position }
            adapterAccounts?.notifyDataSetChanged()
            isAccountSelected = true
            enableMakePaymentButton()
            getProcessingFee()
        }
    }

    private fun getAmountDueLabel(): String {
        return resources.getString(R.string.common_amount_due)
    }

    /**
     * Runs on every resume, so the lists refresh after returning from the management screen.
     * Progress follows the LOADING, SUCCESS and ERROR states. An error code of 400 shows the
     * message under a payment error title.
     */
    override fun onContentLoadStart() {
        super.onContentLoadStart()
        //create response observer
        bankAccountViewModel.getBankAccountList(achPaymentSourceType)?.observe(
            this@AutoPaymentActivity,
            { bankAccountListDataResponse ->

                if (bankAccountListDataResponse.status == Status.SUCCESS) { //if result is success

                    hideProgress()
                    if (bankAccountListDataResponse.errCode == null || bankAccountListDataResponse.errCode != 400) { // check response error code
                        if (bankAccountListDataResponse.data != null) {

                            bankAccountListDataResponse.data?.let {

                                // The list is rebuilt from scratch, keeping the current or saved
                                // selection.
                                val selectedBankId = bankAccountList.find { it.isSelected }?.id ?: bankSelectedForAutoPayment
                                bankAccountList.clear()
                                accountsData = it
                                // A missing verification fee counts as 0, which keeps its line out
                                // of the total.
                                plaidBankVerificationFeeAmount = accountsData?.plaidBankVerificationFeeAmount?.toDouble() ?: 0.0

                                applyCustomPlaidBankVerificationFee = accountsData?.applyCustomPlaidBankVerificationFee ?: false
                                if (achPaymentSourceType == 2)
                                    getProcessingFee()

                                accountsData?.data?.forEach { bankData: BankAccountList.BankData ->

                                    var bankAccounts = BankAccounts()
                                    bankAccounts.bankName = bankData.bankName
                                    bankAccounts.id = bankData.id
                                    bankAccounts.accountType = bankData.accountType
                                    bankAccounts.bankStatus = bankData.bankStatus
                                    // A missing account number becomes 0. A selection survives
                                    // only if its id appears in the new data.
                                    bankAccounts.accountNumber = bankData.accountNumber?.toLong() ?: 0L
                                    bankAccounts.isSelected = selectedBankId != null && bankAccounts.id == selectedBankId
                                    bankAccountList.add(bankAccounts)
                                }
                                adapterAccounts?.accountsList = bankAccountList
                                adapterAccounts?.notifyDataSetChanged()
                                val selectedCardId = cartList.find { it.isSelected }?.cardId ?: cardSelectedForAutoPayment
                                cartList.clear()
                                // Cards flagged as deleted are dropped, while a null flag keeps
                                // the card. The earlier card selection, or the saved id, is then
                                // reapplied by id.
                                accountsData?.savedCards?.filter { card -> card.isDeleted != true }?.mapTo(cartList) { card -> card.toCard() }
                                selectedCardId?.let { id -> cartList.find { it.cardId == id }?.isSelected = true }
                                // With auto-pay on, saving needs a selected item of the active
                                // type; with it off, isAccountSelected is left as it was.
                                if (binding.switchEnable.isChecked) {
                                    isAccountSelected = (paymentType == "credit_debit_card" && cartList.any { it.isSelected }) ||
                                            (paymentType == "bank_account" && bankAccountList.any { it.isSelected })
                                    enableMakePaymentButton()
                                }
                                adapterCards?.notifyDataSetChanged()

                                //show no payment accounts msg
                                if (bankAccountList.isNotEmpty()) {
                                    binding.btnPayBankAccount.visible()
                                } else {

                                    if (cardPaymentSourceType == 0 || !"bank_account".equals(paymentType, true)) {
                                        if (paymentType != "bank_account") binding.tvInfoAboutCardsAccounts.text = resources.getString(R.string.common_unpaid_invoice_msg)
                                        else binding.tvInfoAboutCardsAccounts.text = resources.getString(R.string.payments_no_verified_bank_account)
                                        binding.tvInfoAboutCardsAccounts.visible()
                                    } else binding.tvInfoAboutCardsAccounts.gone()
                                }

                                checkAccountsListToEmpty()

                            }
                        } else bankAccountListDataResponse.msg?.let { showDialogAlert(it) }
                    } else bankAccountListDataResponse.msg?.let { showAlertDialog(resources.getString(R.string.payment_error), it) }
                } else if (bankAccountListDataResponse.status == Status.ERROR) { //if response is error

                    hideProgress()
                    displayErrorFromClass(bankAccountListDataResponse.errMsg)

                } else if (bankAccountListDataResponse.status == Status.LOADING) { //if loading the data show loading
                    showProgress()
                }
            })
    }

    /**
     * Logs the screen view and reloads both lists each time the screen comes to the front.
     */
    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.residentAutoPayment)
        onContentLoadStart()
    }

    /**
     * Finds the selected item and gateway for the active type. Card source 1 or any unknown value
     * gives stripe, 2 gives dwolla and 3 gives adyen. Bank source 2 gives dwolla, and anything
     * else gives stripe.
     */
    private fun getProcessingFee() {

        var selectedPaymentTypeId = ""
        var paymentGateway = ""

        if (paymentType == "credit_debit_card") {
            selectedPaymentTypeId = cartList.find { it.isSelected }?.cardId ?: ""
            paymentGateway = when (cardPaymentSourceType) {
                1 -> {
                    "stripe"
                }
                2 -> {
                    "dwolla"
                }
                3 -> {
                    "adyen"
                }
                else -> {
                    "stripe"
                }
            }
        } else if (paymentType == "bank_account") {
            selectedPaymentTypeId = bankAccountList.find { it.isSelected }?.id ?: ""
            paymentGateway = if (achPaymentSourceType == 2) {
                "dwolla"
            } else {
                "stripe"
            }
        }

        // An unset type or no selection zeroes the fee and redraws the total without a request.
        if (selectedPaymentTypeId.isEmpty()) {
            processingFeeAmount = 0.0
            setTotalAmount()
            return
        }

        // An empty amount skips the request and leaves the shown total as it was.
        if (binding.etAmount.text.toString().isNotEmpty()) {

            showProgress()
            ApiHelper.enqueueWithRetry(
                App.serverResidentAPI.getProcessingFee(
                    binding.etAmount.text.toString(),
                    paymentGateway, paymentType, dataManager.getPropertyId(), dataManager.getUserId(), dataManager.getUserType(), selectedPaymentTypeId
                ),
                object : OnCallbackListener<GetProcessingFeeResponse> {
                    // A failed request logs the message and calls handleError; processingFeeAmount
                    // keeps its previous value.
                    override fun onFailure(call: Call<GetProcessingFeeResponse>?, model: ErrorModel?, isRetry: Boolean) {
                        Timber.d("getProcessingFee ${model?.msg}")
                        handleError()
                        hideProgress()
                    }

                    override fun onResponse(response: GetProcessingFeeResponse?) {

                        hideProgress()

                        // The fee is reset before the reply is read. A null or non-200 reply
                        // therefore leaves it at 0 and shows the server text, but does not redraw
                        // the total.
                        processingFeeAmount = 0.0
                        if (response == null || response.code != 200) tryShowMessageFromServer(response?.message ?: response?.errorMessage)
                        else {
                            response.processingFee?.let {
                                processingFeeAmount = it.toDouble()
                            }
                            if (selectedPaymentTypeId.isEmpty()) processingFeeAmount = 0.0
                            setTotalAmount()
                        }
                    }
                })
        }
    }

    /**
     * Called by SaveAutoPaymentInfoCallback. A 200 shows the server message, whose OK button can
     * close the screen through showDialogAlert. A 400 or any other code shows the err text. A null
     * response only hides progress.
     */
    fun processRecurringResponse(response: SaveRecurringPaymentsDetailsResponse?) {
        response?.let {
            when (it.code) {
                200 -> it.message?.let { msg -> showDialogAlert(msg, getString(R.string.common_alert)) }
                400 -> it.err?.let { msg -> showAlertDialog(resources.getString(R.string.common_alert), msg) }
                else -> it.err?.let { msg -> showDialogAlert(msg, getString(R.string.common_alert)) }
            }
        }
        hideProgress()
    }

    /**
     * The save button is enabled only when the terms are accepted and isAccountSelected is true.
     * When disabled it is dimmed to half opacity.
     */
    private fun enableMakePaymentButton() {

        if (binding.cbTermsConditions.isChecked && isAccountSelected) {
            binding.btnMakePayment.isEnabled = true
            binding.btnMakePayment.alpha = 1.0f
        } else {
            binding.btnMakePayment.isEnabled = false
            binding.btnMakePayment.alpha = 0.5f
        }
    }

    override fun showDialogAlert(msg: String?, title: String) {
        try {
            alert(msg.toString(), title) {
                positiveButton(R.string.common_ok) {
                    // OK closes the screen only when the message equals this exact success text;
                    // any other message just dismisses the dialog.
                    if (msg == "Auto payment info saved successfully.") onBackPressed()
                }
            }.show()
        } catch (e: Exception) {
        }
    }

    /**
     * Shows the ACH or card terms from the last bank list response; before that response arrives
     * there is no terms text. The agree wording is used only for bank accounts with source type 2.
     */
    private fun setPaymentButtonAndTermsText() {
        binding.tvTermsConditions.displayExpandableText(if (paymentType == "bank_account") accountsData?.achTermsAndConditions else accountsData?.cardTermsAndConditions)
        binding.btnMakePayment.text =
            if (achPaymentSourceType == 2 && paymentType == "bank_account") {
                resources.getString(R.string.payments_agree_and_save_auto_payment)
            } else {
                resources.getString(R.string.payments_save_auto_payment)
            }
    }

    /**
     * The fee note shows whenever the fee is non-zero. Take an amount of 100, a fee of 2.95 and,
     * with the custom flag on, a verification fee of 1.50: four lines end in a total of 104.45.
     * With the flag off, three lines total 102.95. With no fees, two lines show a total equal to
     * the amount. The verification line does not depend on paymentType.
     */
    private fun setTotalAmount() {
        binding.tvNote.setVisible(processingFeeAmount != 0.0)
        if (binding.etAmount.text.isNullOrEmpty()) return
        val totalAmountToPay = binding.etAmount.text.toString().toDouble() + processingFeeAmount
        val amountText = if (applyCustomPlaidBankVerificationFee && plaidBankVerificationFeeAmount > 0) {
            val totalDue = totalAmountToPay + plaidBankVerificationFeeAmount
            if (processingFeeAmount > 0) {
                "${getAmountDueLabel()}: $${MathUtil.roundAndShowDouble(binding.etAmount.text.toString().toDouble(), 2)}\n" +
                        "${resources.getString(R.string.reservation_processing_fee)}: $${MathUtil.roundAndShowDouble(processingFeeAmount, 2)}\n" +
                        "${resources.getString(R.string.common_verification_fee)}: $${MathUtil.roundAndShowDouble(plaidBankVerificationFeeAmount, 2)}\n" +
                        "${Utils.getStringLabelWithColon(this, R.string.payments_total_due)} $${MathUtil.roundAndShowDouble(totalDue, 2)}"
            } else {
                "${getAmountDueLabel()}: $${MathUtil.roundAndShowDouble(binding.etAmount.text.toString().toDouble(), 2)}\n" +
                        "${resources.getString(R.string.common_verification_fee)}: $${MathUtil.roundAndShowDouble(plaidBankVerificationFeeAmount, 2)}\n" +
                        "${Utils.getStringLabelWithColon(this, R.string.payments_total_due)} $${MathUtil.roundAndShowDouble(totalDue, 2)}"
            }
        } else if (processingFeeAmount > 0) {
            "${getAmountDueLabel()}: $${MathUtil.roundAndShowDouble(binding.etAmount.text.toString().toDouble(), 2)}\n" +
                    "${resources.getString(R.string.reservation_processing_fee)}: $${MathUtil.roundAndShowDouble(processingFeeAmount, 2)}\n" +
                    "${Utils.getStringLabelWithColon(this, R.string.payments_total_due)} $${MathUtil.roundAndShowDouble(totalAmountToPay, 2)}"
        } else {
            "${getAmountDueLabel()}: $${MathUtil.roundAndShowDouble(binding.etAmount.text.toString().toDouble(), 2)}\n" +
                    "${Utils.getStringLabelWithColon(this, R.string.payments_total_due)} $${MathUtil.roundAndShowDouble(totalAmountToPay, 2)}"
        }
        binding.tvAmountToPay.text = amountText
    }

    companion object {
        const val LOG_TAG = "AutoPaymentLog"
    }
}
