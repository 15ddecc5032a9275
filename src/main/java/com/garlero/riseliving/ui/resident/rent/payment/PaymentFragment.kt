/*
 * Shows the resident's rent balance and offers one-time payment, auto-payment and card or
 * bank-account management screens. On view creation it wires the buttons, creates the bank-account
 * view model, runs onContentLoadStart and observes PaymentViewModel's due-amount LiveData before
 * requesting it. The payment-source observer hides every payment control when neither ACH nor card
 * sources are enabled, and the due-amount observer hides the pay buttons when payment is not
 * accepted or the Yardi user is in eviction. Pull-to-refresh reruns both loads, and an OK result
 * for request code 1 calls the listener's onPaymentFinish.
 */
package com.garlero.riseliving.ui.resident.rent.payment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentPaymentBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.common.HomeCheckResponse
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.rent.autoPayment.AutoPaymentActivity
import com.garlero.riseliving.ui.resident.rent.bankAccounts.BankAccountListActivity
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.presentation.SpecifyAmountActivity
import com.garlero.riseliving.ui.resident.rent.viewModel.BankAccountViewModel
import com.garlero.riseliving.ui.resident.rent.viewModel.PaymentViewModel
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.utils.Keys
import com.garlero.riseliving.visible

class PaymentFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    private val paymentViewModel: PaymentViewModel by viewModels()

    var mListener: PaymentFragmentListener? = null
    private var bankAccountViewModel: BankAccountViewModel? = null
    private var totalAmount = 0.0
    private var binding: FragmentPaymentBinding? = null

    companion object {
        const val TOTAL_AMOUNT : String = "total_amount"
        const val PAID_AMOUNT : String = "paid_amount"
    }

    /**
     * Both source types start at 0 and are overwritten only when a response carries a value, so a
     * value from an earlier response stays when a later one omits the field.
     */
    private var achPaymentSourceType: Int = 0
    private var cardPaymentSourceType: Int = 0
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 matches only the make-payment click; other codes and cancelled results
        // are ignored.
        if (resultCode == AppCompatActivity.RESULT_OK && requestCode == 1) {
            mListener?.onPaymentFinish()
        }
    }

    override fun onContentLoadEnd() {
        hideProgress()
        // Stops the pull-to-refresh spinner only if it is running, alongside hiding the progress
        // view.
        if (binding?.refreshLayout?.isRefreshing == true) binding?.refreshLayout?.isRefreshing = false
    }

    override fun onContentLoadStart() {

        if (checkConnection(context)) {
            snackbar?.dismiss()

            // The observer is bound to viewLifecycleOwner, so it stops delivering once the view is
            // destroyed; with no connection this whole block is skipped and loading just ends.
            bankAccountViewModel?.paymentSource?.observe(viewLifecycleOwner) {
                if (it.errorMessage.isNullOrEmpty()) {
                    it.data?.achPaymentSource?.let { achPaymentSource ->
                        achPaymentSourceType = achPaymentSource.toInt()
                        App.dataManager.setAchPaymentSource(achPaymentSourceType)
                    }
                    it.data?.cardPaymentSource?.let { cardPaymentSource ->
                        cardPaymentSourceType = cardPaymentSource.toInt()
                        App.dataManager.setCardPaymentSource(cardPaymentSourceType)
                    }
                    // Both values 0 (for example ACH "0" and card "0") means no way to pay, so the
                    // amount refresh row, auto-payment row and both pay buttons are hidden and the
                    // info text shown instead.
                    if (achPaymentSourceType == 0 && cardPaymentSourceType == 0) {
                        binding?.llRefreshAmount?.gone()
                        binding?.llAutoPayment?.gone()
                        binding?.btnMakePayment?.gone()
                        binding?.btnAutoPayment?.gone()
                        binding?.paymentInfoText?.visible()
                    }
                } else {
                    showErrorSnackBarWithAction(it.errorMessage)
                }
                onContentLoadEnd()
            }

            // Both listener callbacks are empty, so the home-check response is not used by this
            // screen.
            if (view != null) {
                getHomeCheckAndSave()
            }
        } else {
            onContentLoadEnd()
        }
    }

    fun getHomeCheckAndSave() {
        context?.let {
            BaseServerDataHelper.getHomeCheckAndSave(it, listener = object : BaseServerDataHelper.Listener {
                override fun onUserDataLoad(response: HomeCheckResponse?) { }

                override fun onUserDataFailed(errorMessage: String) { }
            }, dataManager = dataManager)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentPaymentBinding.inflate(inflater, container, false)
        // Both branches return the same root view.
        if (context == null) return binding?.root
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before onContentLoadStart below; otherwise the safe call on a null view model
        // would skip attaching the payment-source observer.
        bankAccountViewModel = ViewModelProvider(this) [BankAccountViewModel::class.java]

        binding?.btnMakePayment?.setOnClickListener {
            val specifyAmountIntent = Intent(context, SpecifyAmountActivity::class.java)
            // totalAmount stays 0.0 until a due amount arrives, so an early tap passes zero.
            specifyAmountIntent.putExtra(TOTAL_AMOUNT, totalAmount)
            specifyAmountIntent.putExtra("PAY_FROM", "rent")
            startActivityForResult(specifyAmountIntent, 1)
        }

        binding?.btnAutoPayment?.setOnClickListener {
            val autoPaymentIntent = Intent(context, AutoPaymentActivity::class.java)
            startActivity(autoPaymentIntent)
        }

        binding?.llRefreshAmount?.setOnClickListener { onContentLoadStart() }
        binding?.btnManageCards?.setOnClickListener {
            val bankAccountsIntent = Intent(context, BankAccountListActivity::class.java)
            bankAccountsIntent.putExtra(Keys.PAY_FROM,Keys.RENT)
            bankAccountsIntent.putExtra(Keys.BANK_ACCOUNTS_TYPE,Keys.CARDS)
            bankAccountsIntent.putExtra(Keys.COMES_FROM_RESIDENT_HOME, true)
            startActivity(bankAccountsIntent)
        }
        binding?.btnManageBankAccountsCards?.setOnClickListener {
            val bankAccountsIntent = Intent(context, BankAccountListActivity::class.java)
            bankAccountsIntent.putExtra(Keys.PAY_FROM,Keys.RENT)
            bankAccountsIntent.putExtra(Keys.BANK_ACCOUNTS_TYPE,Keys.BANK_ACCOUNTS)
            bankAccountsIntent.putExtra(Keys.COMES_FROM_RESIDENT_HOME, true)
            startActivity(bankAccountsIntent)
        }

        onContentLoadStart()
        binding?.refreshLayout?.setColorSchemeColors(ContextCompat.getColor(view.context, R.color.colorAccent))
        binding?.refreshLayout?.setOnRefreshListener(this)

        paymentViewModel.paymentDueAmountLiveData.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Loading -> {
                    // Loading shows the progress view only when the swipe spinner is not already
                    // showing, so two indicators never appear together.
                    if (binding?.refreshLayout?.isRefreshing == false) showProgress()
                }
                is Result.Success -> {

                    result.data.dueAmountData?.dueAmount?.let {
                        totalAmount = it.toDouble()
                        // The sign decides the prefix: 125.0 gets "$", while -40.0 gets "-$",
                        // followed by MathUtil's two-decimal rendering of the value.
                        binding?.tvPrice?.text = if (totalAmount < 0) "-$" + MathUtil.roundAndShowDouble(totalAmount, 2) else "$" + MathUtil.roundAndShowDouble(totalAmount, 2)
                    }

                    // A null paymentAccepted leaves the buttons as they are, even when
                    // canMakePayment would return false.
                    result.data.dueAmountData?.paymentAccepted?.let { paymentAccepted ->
                        if (!paymentAccepted || !canMakePayment()) {
                            binding?.btnMakePayment?.gone()
                            binding?.btnAutoPayment?.gone()
                        }
                    }

                    onContentLoadEnd()
                }
                is Result.Failure -> {
                    onContentLoadEnd()
                    displayError(result.exception.message)
                }
            }
        }

        // First due-amount request, made after the observer is attached so the Loading state is
        // handled.
        paymentViewModel.getPaymentDueAmount()
    }

    // Yardi users whose status is "Eviction" are not allowed to pay
    private fun canMakePayment(): Boolean {
        // The != false check treats missing user data or a null flag as a Yardi user; with no user
        // data the status is null, so the method still returns true.
        if (dbHelper.getUserData()?.isYardiUser != false) {
            if (!dbHelper.getUserData()?.yardiStatus.isNullOrEmpty()) {
                if (dbHelper.getUserData()?.yardiStatus == "Eviction") return false
            }
        }
        return true
    }

    /**
     * onContentLoadStart alone never requests the due amount, so refresh also re-requests the
     * balance explicitly.
     */
    override fun onRefresh() {
        onContentLoadStart()
        requestLatestDueBalance()
    }

    fun requestLatestDueBalance() {
        paymentViewModel.getPaymentDueAmount()
    }

    /**
     * Implemented by the host to react once a one-time payment finishes with RESULT_OK.
     */
    interface PaymentFragmentListener {
        fun onPaymentFinish()
    }

    /**
     * Replaces any listener set earlier; only one is held at a time.
     */
    fun setListener(listener: PaymentFragmentListener) {
        mListener = listener
    }
}
