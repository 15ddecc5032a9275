package com.garlero.riseliving.ui.resident.rent.bankAccounts

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityBankAccountListBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseActivityToolbarWithBackground
import com.garlero.riseliving.ui.resident.rent.autoPayment.BankAccountsAutoPaymentsAdapter
import com.garlero.riseliving.ui.resident.rent.autoPayment.Status
import com.garlero.riseliving.ui.resident.rent.cards.CardsListActivity
import com.garlero.riseliving.ui.resident.rent.viewModel.BankAccountViewModel
import com.garlero.riseliving.utils.Keys
import com.garlero.riseliving.utils.RvItemClickSupport

/**
 * The resident's bank accounts. Keys.BANK_ACCOUNTS_TYPE Keys.CARDS hands over to the card list.
 * Started for a result (the one-time payment's "pay by bank account"), a tap on a verified account
 * returns it (EXTRA_BANK_ACCOUNT_ID) with RESULT_OK.
 */
class BankAccountListActivity : BaseActivityToolbarWithBackground() {

    lateinit var binding: ActivityBankAccountListBinding

    private val viewModel by viewModels<BankAccountViewModel>()

    val bankAccountList = ArrayList<BankAccounts>()
    private var adapter: BankAccountsAutoPaymentsAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.getStringExtra(Keys.BANK_ACCOUNTS_TYPE) == Keys.CARDS) {
            startActivity(Intent(this, CardsListActivity::class.java).putExtra("isChoice", false))
            finish()
            return
        }
        binding = ActivityBankAccountListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initUi()
    }

    override fun initUi() {
        setToolbar(binding.toolbar)
        supportActionBar?.title = getString(R.string.rent_bank_accounts_title)
        adapter = BankAccountsAutoPaymentsAdapter(bankAccountList, this)
        binding.rvAccounts.layoutManager = LinearLayoutManager(this)
        binding.rvAccounts.adapter = adapter
        RvItemClickSupport.addTo(binding.rvAccounts).setOnItemClickListener { _, position, _ ->
            val account = bankAccountList.getOrNull(position) ?: return@setOnItemClickListener
            if (callingActivity != null && account.bankStatus == STATUS_VERIFIED) {
                setResult(RESULT_OK, Intent().putExtra(EXTRA_BANK_ACCOUNT_ID, account.id))
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Handed over to the card list in onCreate: nothing of its own to load.
        if (isFinishing) return
        onContentLoadStart()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onContentLoadStart() {
        super.onContentLoadStart()
        viewModel.getBankAccountList(dataManager.getAchPaymentSource() ?: 0)?.observe(this) { result ->
            when (result.status) {
                Status.LOADING -> binding.progressBar.setVisible(true)
                Status.ERROR -> {
                    binding.progressBar.gone()
                    displayErrorFromClass(result.errMsg)
                }
                Status.SUCCESS -> {
                    binding.progressBar.gone()
                    bankAccountList.clear()
                    result.data?.data?.forEach { bankData ->
                        bankAccountList.add(BankAccounts(bankData.id, bankData.bankName, bankData.accountType,
                            bankData.bankStatus, bankData.accountNumber?.toLongOrNull() ?: 0L))
                    }
                    adapter?.notifyDataSetChanged()
                    binding.tvNoResults.setVisible(bankAccountList.isEmpty())
                    if (result.data == null) result.msg?.let { showDialogAlert(it) }
                }
            }
        }
    }

    companion object {
        const val EXTRA_BANK_ACCOUNT_ID = "bank_account_id"
        private const val STATUS_VERIFIED = "verified"
    }
}
