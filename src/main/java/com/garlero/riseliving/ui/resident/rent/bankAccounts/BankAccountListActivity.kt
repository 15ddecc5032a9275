/*
 * bankAccountList backs the adapter. onContentLoadStart refills it on every resume and after an
 * account is added, passing the view model's data through SavedAccountListCallback. A row tap
 * branches on whether a caller waits for a result, on bankStatus and on isSelected. Adding an
 * account runs in stages: the view model supplies a link token, Plaid Link is launched, a
 * successful verifiedBank opens the holder dialog with the processor token, and addedBankAccount
 * reports the save.
 */
package com.garlero.riseliving.ui.resident.rent.bankAccounts

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityAddBankAccountBinding
import com.garlero.riseliving.databinding.DialogUserAccountInfoBinding
import com.garlero.riseliving.databinding.DialogVerifyBankAccountBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.user.BankAccount
import com.garlero.riseliving.models.common.user.BankAccountList
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseActivityToolbarWithBackground
import com.garlero.riseliving.ui.resident.rent.autoPayment.BankAccountsAutoPaymentsAdapter
import com.garlero.riseliving.ui.resident.rent.autoPayment.Status
import com.garlero.riseliving.ui.resident.rent.cards.CardsListActivity
import com.garlero.riseliving.ui.resident.rent.viewModel.BankAccountViewModel
import com.garlero.riseliving.utils.Keys
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.visible
import com.plaid.link.OpenPlaidLink
import com.plaid.link.configuration.LinkTokenConfiguration
import org.jetbrains.anko.alert

/**
 * The resident's bank accounts. Keys.BANK_ACCOUNTS_TYPE Keys.CARDS hands over to the card list.
 * Started for a result (the one-time payment's "pay by bank account"), a tap on a verified account
 * returns it (EXTRA_BANK_ACCOUNT_ID) with RESULT_OK. Otherwise a tap makes a verified account the
 * default one (checked); a pending one is verified first, with the micro-deposits sent to it. Once the
 * terms are accepted, an account is added through Plaid Link.
 */
class BankAccountListActivity : BaseActivityToolbarWithBackground() {

    /**
     * Never set when onCreate hands over to the card list. onResume returns before touching it in
     * that case.
     */
    lateinit var binding: ActivityAddBankAccountBinding

    val viewModel by viewModels<BankAccountViewModel>()

    /** Which screen the accounts are for ("account_payments", "account_concierge"). */
    val displayAccountType: String?
        get() = intent.getStringExtra("displayAccountType")

    /**
     * Registered as a property, so the launcher exists before the activity starts, as the Activity
     * Result API requires.
     */
    private val linkAccountToPlaid = registerForActivityResult(OpenPlaidLink(), PlaidLinkResultCallback(this))

    /**
     * Shared with the adapter by reference. getList rewrites it in place and notifies.
     */
    val bankAccountList = ArrayList<BankAccounts>()
    private var adapter: BankAccountsAutoPaymentsAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Checked before inflating, so a card request never builds this screen.
        if (intent.getStringExtra(Keys.BANK_ACCOUNTS_TYPE) == Keys.CARDS) {
            startActivity(Intent(this, CardsListActivity::class.java).putExtra("isChoice", false))
            finish()
            return
        }
        binding = ActivityAddBankAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initUi()
    }

    override fun initUi() {
        setToolbar(binding.toolbar)
        supportActionBar?.title = getString(R.string.rent_bank_accounts_title)
        adapter = BankAccountsAutoPaymentsAdapter(bankAccountList, this)
        binding.rvAccounts.layoutManager = LinearLayoutManager(this)
        binding.rvAccounts.adapter = adapter
        binding.cbTerms.setOnCheckedChangeListener(EnableAddAccountButtonListener(this))
        binding.btnAddAccount.setOnClickListener { openPlaidLink() }
        // A success opens the holder dialog; any other status shows errMsg.
        viewModel.verifiedBank.observe(this) { result ->
            if (result.status == Status.SUCCESS) showUserAccountInfoDialog(result.data?.data?.processorToken ?: "")
            else displayErrorFromClass(result.errMsg)
        }
        viewModel.addedBankAccount.observe(this) { result ->
            hideProgress()
            if (result.status == Status.SUCCESS) {
                showSnackBarMessage(result.data?.message)
                // Reloads the list so the saved account appears.
                onContentLoadStart()
            } else {
                displayErrorFromClass(result.errMsg)
            }
        }
        RvItemClickSupport.addTo(binding.rvAccounts).setOnItemClickListener { _, position, _ ->
            val account = bankAccountList.getOrNull(position) ?: return@setOnItemClickListener
            // callingActivity is set only when this screen was started for a result. In that mode,
            // taps on unverified accounts do nothing.
            if (callingActivity != null) {
                if (account.bankStatus == STATUS_VERIFIED) {
                    setResult(RESULT_OK, Intent().putExtra(EXTRA_BANK_ACCOUNT_ID, account.id))
                    finish()
                }
            } else if (account.bankStatus != STATUS_VERIFIED) {
                // A pending account cannot become the default. The alert's handler is given the
                // tapped position.
                alert(getString(R.string.payments_verify_before_default), getString(R.string.payments_default_bank_account),
                    ClickDefaultAlertHandler(this, position)).show()
            } else if (!account.isSelected) {
                binding.progressBar.visible()
                ApiHelper.enqueueWithRetry(App.serverResidentAPI.setDefaultBankAccount(account.id), VerifyBankAccountCallback(this))
            }
        }
    }

    fun enableAddAccountButton() {
        // The add button is enabled exactly when the terms checkbox is checked.
        binding.btnAddAccount.isEnabled = binding.cbTerms.isChecked
    }

    private fun openPlaidLink() {
        // The progress bar shows while loading and hides on both error and success. A success
        // without a token launches nothing.
        viewModel.getPlaidLinkToken().observe(this) { result ->
            when (result.status) {
                Status.LOADING -> binding.progressBar.visible()
                Status.ERROR -> {
                    binding.progressBar.gone()
                    displayErrorFromClass(result.errMsg)
                }
                Status.SUCCESS -> {
                    binding.progressBar.gone()
                    // Plaid Link's result goes to the PlaidLinkResultCallback registered above.
                    result.data?.let { linkAccountToPlaid.launch(LinkTokenConfiguration.Builder().token(it).build()) }
                }
            }
        }
    }

    /** The holder's name and email, asked for before the account Plaid linked is saved. */
    private fun showUserAccountInfoDialog(processorToken: String) {
        // Only the first account in Plaid's metadata is used, and missing fields are passed on as
        // null.
        val account = viewModel.linkMetadata?.accounts?.firstOrNull()
        val dialogBinding = DialogUserAccountInfoBinding.inflate(layoutInflater)
        val dialog = AlertDialog.Builder(this).setView(dialogBinding.root).create()
        dialogBinding.btnSave.setOnClickListener(SaveBankAccountClickListener(dialogBinding, dialog, account?.name,
            viewModel.publicToken, account?.id, viewModel.linkMetadata?.institution?.name, processorToken, this))
        dialog.show()
    }

    fun showProgress(cancelable: Boolean) {
        showProgress()
        // Applied after the dialog is shown, and skipped when no loading dialog exists.
        getLoadingProgressDialog()?.setCancelable(cancelable)
    }

    /** The dialog that takes the two micro-deposit amounts the account received. */
    fun showVerifyDialog(bankAccountId: String?) {
        val dialogBinding = DialogVerifyBankAccountBinding.inflate(layoutInflater)
        val dialog = AlertDialog.Builder(this).setView(dialogBinding.root).create()
        // The dialog is handed to the listener together with its binding, so the listener can read
        // the amounts and close it.
        dialogBinding.btnVerify.setOnClickListener(VerifyBankAccountClickListener(dialog, this, bankAccountId, dialogBinding))
        dialog.show()
    }

    override fun onResume() {
        super.onResume()
        // Handed over to the card list in onCreate: nothing of its own to load.
        if (isFinishing) return
        // Runs on every resume, so the list is refreshed after returning from Plaid Link or
        // another screen.
        onContentLoadStart()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onContentLoadStart() {
        super.onContentLoadStart()
        // If the view model returns null, nothing is observed and the list stays as it was.
        viewModel.getBankAccountList(dataManager.getAchPaymentSource() ?: 0)?.observe(this) { result ->
            when (result.status) {
                Status.LOADING -> binding.progressBar.setVisible(true)
                Status.ERROR -> {
                    binding.progressBar.gone()
                    displayErrorFromClass(result.errMsg)
                }
                Status.SUCCESS -> {
                    binding.progressBar.gone()
                    // The callback is built and invoked directly with the data wrapped as a
                    // BankAccountList. When data is null, the server's msg is shown instead.
                    result.data?.let { SavedAccountListCallback(this, dataManager.getAchPaymentSource() ?: 0)(BankAccountList().apply { data = it }) }
                    if (result.data == null) result.msg?.let { showDialogAlert(it) }
                }
            }
        }
    }

    /** Lists the accounts (from SavedAccountListCallback), the default one marked. */
    @SuppressLint("NotifyDataSetChanged")
    fun getList(accounts: List<BankAccount>) {
        bankAccountList.clear()
        // isDefaultSource counts only when it is true, so null means not default. A null last-four
        // becomes 0L and shows as "****0".
        accounts.forEach { account ->
            bankAccountList.add(BankAccounts(account.id, account.bankName, null, account.status,
                account.accountLastFourNumber ?: 0L, isSelected = account.isDefaultSource == true))
        }
        adapter?.notifyDataSetChanged()
        // The empty-state text shows only when no account is left.
        binding.tvNoResults.setVisible(bankAccountList.isEmpty())
    }

    fun setTermsAndConditionsText(data: BankAccountList.Data?) {
        // With null data the checkbox shows no terms text.
        binding.cbTerms.text = data?.achTermsAndConditions
    }

    companion object {
        /**
         * The key the calling screen reads the chosen account's id from.
         */
        const val EXTRA_BANK_ACCOUNT_ID = "bank_account_id"
        /**
         * Compared exactly, including case, with bankStatus.
         */
        private const val STATUS_VERIFIED = "verified"
    }
}
