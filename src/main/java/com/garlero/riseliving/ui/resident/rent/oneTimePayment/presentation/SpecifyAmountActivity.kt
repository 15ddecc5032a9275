package com.garlero.riseliving.ui.resident.rent.oneTimePayment.presentation

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.jakewharton.rxbinding2.widget.RxTextView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivitySpecifyAmountBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.property.PaymentSetting
import com.garlero.riseliving.ui.base.BaseActivityToolbarWithBackground
import com.garlero.riseliving.ui.resident.rent.bankAccounts.BankAccountListActivity
import com.garlero.riseliving.ui.resident.rent.cards.CardsListActivity
import com.garlero.riseliving.ui.resident.workorders.ValidationFieldItem
import com.garlero.riseliving.ui.util.MathUtil
import kotlin.math.abs
import org.jetbrains.anko.startActivityForResult

/**
 * The resident's one-time payment: the balance due comes in as "total_amount" (a Double); the
 * resident pays the full balance or another amount, then picks the payment method. The pay
 * buttons run what the shared click listeners' branches for this screen do
 * (btnPayCard: ValetFragmentExternalSyntheticLambda2 id 5, btnPayBankAccount: ValetFragmentClickListener
 * id 6): they check validationFields, add the property's fee percentages (paymentsPropertySettings)
 * to totalAmountBase and open the card list (request 1) or the bank account list (request 2). The
 * card or account picked there is paid with here; a made payment closes this screen with RESULT_OK
 * and "paid_amount".
 */
class SpecifyAmountActivity : BaseActivityToolbarWithBackground() {

    private lateinit var binding: ActivitySpecifyAmountBinding

    val oneTimePaymentViewModel by viewModels<OneTimePaymentViewModel>()

    /** The amount field's check; the pay buttons show the first invalid field's error. */
    val validationFields: ArrayList<ValidationFieldItem> = ArrayList()

    /** The property's fee percentages; empty (no fee) until the settings are loaded. */
    var paymentsPropertySettings = PaymentSetting.PaymentSettingData()
        private set

    /** The balance due the screen was opened with. */
    private var balanceDue = 0.0

    /** The amount the resident chose to pay, before fees. */
    var totalAmountBase = 0.0
        private set

    /** Fees on totalAmountBase, set by the pay buttons. */
    var processingFee = 0.0

    /** totalAmountBase + processingFee, set by the pay buttons. */
    var totalAmount = 0.0

    /** 1 card, 2 bank account: the payment method list that was opened. */
    var paymentType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySpecifyAmountBinding.inflate(layoutInflater)
        setContentView(binding.root)
        balanceDue = intent.getDoubleExtra(TOTAL_AMOUNT, 0.0)
        initUi()
        if (savedInstanceState != null) {
            processingFee = savedInstanceState.getDouble("processing_fee", 0.0)
            totalAmount = savedInstanceState.getDouble("total_amount_with_fee", 0.0)
            paymentType = savedInstanceState.getInt("payment_type", 0)
            if (paymentType != 0) oneTimePaymentViewModel.setActivityResultPaymentType(paymentType)
        }

        oneTimePaymentViewModel.paymentSettingLiveData.observe(this) { result ->
            when (result) {
                is Result.Loading -> showProgress()
                is Result.Success -> {
                    hideProgress()
                    result.data.paymentSettingData?.let { paymentsPropertySettings = it }
                }
                is Result.Failure -> {
                    hideProgress()
                    displayErrorSnackBar(result.exception.message)
                }
            }
        }
        oneTimePaymentViewModel.paymentLiveData.observe(this) { result ->
            when (result) {
                is Result.Loading -> showProgress()
                is Result.Success -> {
                    hideProgress()
                    setResult(RESULT_OK, Intent().putExtra(PAID_AMOUNT, totalAmount))
                    finish()
                }
                is Result.Failure -> {
                    hideProgress()
                    showDialogAlert(result.exception.message, getString(R.string.payment_error))
                }
            }
        }
        // Loaded once per view model, so not again after a configuration change.
        if (oneTimePaymentViewModel.paymentSettingLiveData.value == null) {
            oneTimePaymentViewModel.fetchPaymentSetting()
        }
    }

    @SuppressLint("CheckResult")
    override fun initUi() {
        setToolbar(binding.toolbar)
        supportActionBar?.title = getString(R.string.specify_amount_title)

        // The sign is written before the "$", as on the payment screen.
        binding.tvAmountDue.text = "${getString(R.string.common_amount_due)}: " +
            (if (balanceDue < 0) "-$" else "$") + MathUtil.roundAndShowDouble(abs(balanceDue), 2)

        // A payment source of 0 means the property takes no payments of that kind.
        if ((dataManager.getCardPaymentSource() ?: 0) == 0) binding.btnPayCard.gone()
        if ((dataManager.getAchPaymentSource() ?: 0) == 0) binding.btnPayBankAccount.gone()

        validationFields.add(ValidationFieldItem(false, getString(R.string.specify_amount_not_valid), R.id.etAmount))

        // The full balance fills the field and locks it; another amount is typed in.
        binding.rgAmount.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.rbFullBalance) {
                binding.etAmount.setText(MathUtil.roundAndShowDouble(balanceDue, 2))
                binding.etAmount.isEnabled = false
            } else {
                binding.etAmount.setText("")
                binding.etAmount.isEnabled = true
                binding.etAmount.requestFocus()
            }
        }
        rxAddSubscription(RxTextView.textChanges(binding.etAmount).subscribe { setAmount(it.toString()) })
        binding.rbFullBalance.isChecked = true

        binding.btnPayCard.setOnClickListener { openPaymentMethods(CARD) }
        binding.btnPayBankAccount.setOnClickListener { openPaymentMethods(BANK_ACCOUNT) }
    }

    /**
     * The pay buttons' handling, as the shared click listeners' branches for this screen do it
     * (ValetFragmentExternalSyntheticLambda2 id 5 for cards, ValetFragmentClickListener id 6 for
     * bank accounts): the first invalid field's error stops it; the fee is the property fee and
     * admin commission percentages, fractions kept, of the amount, rounded half-up to
     * the cent (a missing percentage keeps the previous fee); then the card (1) or bank account (2) list opens for a result.
     */
    private fun openPaymentMethods(type: Int) {
        val invalidField = validationFields.firstOrNull { !it.isValid }
        if (invalidField != null) {
            showDialogAlert(invalidField.textError, resources.getString(R.string.common_alert))
            return
        }
        val adminCommissionPercent = paymentsPropertySettings.adminCommissionRatePercentage
        val propertyFeePercent = paymentsPropertySettings.propertyFeePercentage
        if (adminCommissionPercent != null && propertyFeePercent != null) {
            processingFee = MathUtil.roundAndShowDouble(totalAmountBase * propertyFeePercent / 100.0 +
                totalAmountBase * adminCommissionPercent / 100.0, 2).toDouble()
        }
        totalAmount = totalAmountBase + processingFee
        oneTimePaymentViewModel.setActivityResultPaymentType(type)
        paymentType = type
        if (type == CARD) {
            startActivityForResult<CardsListActivity>(CARD, "isChoice" to false)
        } else {
            startActivityForResult<BankAccountListActivity>(BANK_ACCOUNT, "isChoice" to false,
                "displayAccountType" to "account_payments")
        }
    }

    /** The amount to pay must be a number greater than zero. */
    private fun setAmount(text: String) {
        totalAmountBase = text.toDoubleOrNull() ?: 0.0
        validationFields.firstOrNull { it.idField == R.id.etAmount }?.isValid = totalAmountBase > 0
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.residentOneTimePayment)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putDouble("processing_fee", processingFee)
        outState.putDouble("total_amount_with_fee", totalAmount)
        outState.putInt("payment_type", paymentType)
    }

    /** The card (1) or bank account (2) list hands back the payment method picked: it pays. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == oneTimePaymentViewModel.activityResultPaymentType) {
            val sourceId = if (requestCode == CARD) data?.getStringExtra(CardsListActivity.EXTRA_CARD_ID)
            else data?.getStringExtra(BankAccountListActivity.EXTRA_BANK_ACCOUNT_ID)
            oneTimePaymentViewModel.makePayment(totalAmountBase, processingFee, totalAmount,
                if (requestCode == CARD) "card" else "bank_account", sourceId)
        }
    }

    /** Closes this screen when the booking details shown over it are left, as a finished payment. */
    fun closeSpecificAmountActivity() {
        setResult(RESULT_OK)
        finish()
    }

    companion object {
        /** Extra: the balance due (Double); same key as PaymentFragment.TOTAL_AMOUNT. */
        const val TOTAL_AMOUNT = "total_amount"

        /** Result extra: the amount paid with fees (Double); same key as PaymentFragment.PAID_AMOUNT. */
        const val PAID_AMOUNT = "paid_amount"

        /** Payment types, also the request codes of the card and bank account lists. */
        private const val CARD = 1
        private const val BANK_ACCOUNT = 2
    }
}
