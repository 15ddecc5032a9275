package com.garlero.riseliving.ui.resident.rent.autoPayment

import android.content.Intent
import android.os.Bundle
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityPaymentMethodBinding
import com.garlero.riseliving.ui.base.BaseActivityToolbarWithBackground
import com.garlero.riseliving.ui.resident.rent.bankAccounts.BankAccountListActivity
import com.garlero.riseliving.ui.resident.rent.cards.CardsListActivity
import com.garlero.riseliving.utils.Keys

/**
 * The resident's payment methods (started as a screen, [PaymentTypeConstants.ACTIVITY_TYPE] names
 * the screen that opened it): the cards and the bank accounts. Auto pay closes itself when it opens
 * this screen, so leaving this screen opens auto pay again.
 */
class PaymentMethodFragment : BaseActivityToolbarWithBackground() {

    private lateinit var binding: ActivityPaymentMethodBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPaymentMethodBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initUi()
    }

    override fun initUi() {
        setToolbar(binding.toolbar)
        supportActionBar?.title = getString(R.string.payments_methods_title)
        binding.btnCards.setOnClickListener {
            startActivity(Intent(this, CardsListActivity::class.java).putExtra("isChoice", false))
        }
        binding.btnBankAccounts.setOnClickListener {
            startActivity(Intent(this, BankAccountListActivity::class.java)
                .putExtra(Keys.PAY_FROM, Keys.RENT)
                .putExtra(Keys.BANK_ACCOUNTS_TYPE, Keys.BANK_ACCOUNTS))
        }
    }

    override fun onBackPressed() {
        if (intent.getStringExtra(PaymentTypeConstants.ACTIVITY_TYPE) == ActivityTypeConstants.AUTO_PAYMENT_ACTIVITY) {
            startActivity(Intent(this, AutoPaymentActivity::class.java))
        }
        super.onBackPressed()
    }
}
