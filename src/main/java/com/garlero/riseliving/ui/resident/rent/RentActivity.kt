/*
 * Hosts the two tab fragments in one container and switches between them with hide and show, so
 * each keeps its state while hidden. Fragments restored by the FragmentManager are found again by
 * tag in onCreate, so they are reused and not added a second time. showTab handles every tab
 * change. It adds a fragment the first time its tab is shown, hides the other one, commits at once
 * and then attaches this activity as the payment listener.
 */
package com.garlero.riseliving.ui.resident.rent

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityRentBinding
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseActivityToolbarWithBackground
import com.garlero.riseliving.ui.resident.rent.ledgers.LedgersFragment
import com.garlero.riseliving.ui.resident.rent.payment.PaymentFragment
import com.google.android.material.tabs.TabLayout

/**
 * The resident's rent, opened from the home's Payments tile ("title": the tile's name): the
 * balance with the pay buttons (PaymentFragment) and the ledger (LedgersFragment, filtered from the
 * toolbar's filter icon), one tab each. A finished payment reloads both.
 */
class RentActivity : BaseActivityToolbarWithBackground(), PaymentFragment.PaymentFragmentListener {

    /**
     * Set in onCreate before initUi reads it.
     */
    private lateinit var binding: ActivityRentBinding

    private var paymentFragment: PaymentFragment? = null
    private var ledgersFragment: LedgersFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRentBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // After recreation the restored fragments are picked up here, so showTab finds them and
        // does not add duplicates.
        paymentFragment = supportFragmentManager.findFragmentByTag(TAG_PAYMENT) as? PaymentFragment
        ledgersFragment = supportFragmentManager.findFragmentByTag(TAG_LEDGERS) as? LedgersFragment
        initUi()
    }

    override fun initUi() {
        setToolbar(binding.toolbar)
        // Without a "title" extra, the generic payments title is used.
        supportActionBar?.title = intent.getStringExtra("title") ?: getString(R.string.common_payments)
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.rent_tab_payment))
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.rent_tab_history))
        // The first tab added is selected before this listener exists, so that first selection
        // does not trigger it. The explicit showTab call below covers it.
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = showTab(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) = Unit
            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
        // ledgersFragment stays null until the ledger tab is first shown, and the icon is hidden
        // until then.
        binding.ivFilter.setOnClickListener { ledgersFragment?.showSearchCriteriaDialog() }
        // coerceAtLeast keeps the position at 0 or above, so the payment tab is the fallback.
        showTab(binding.tabLayout.selectedTabPosition.coerceAtLeast(0))
    }

    /** Shows the payment (0) or the ledger (1) tab; each fragment is made once and kept. */
    private fun showTab(position: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        val shown: Fragment = if (position == 0) {
            paymentFragment ?: PaymentFragment().also {
                paymentFragment = it
                transaction.add(R.id.flRentContainer, it, TAG_PAYMENT)
            }
        } else {
            ledgersFragment ?: LedgersFragment().also {
                ledgersFragment = it
                transaction.add(R.id.flRentContainer, it, TAG_LEDGERS)
            }
        }
        // Uses an identity comparison, so every fragment except the one being shown is hidden.
        listOfNotNull(paymentFragment, ledgersFragment).filter { it !== shown }.forEach { transaction.hide(it) }
        // commitNow applies the change before returning instead of on a later pass of the main
        // loop.
        transaction.show(shown).commitNow()
        // Set on every call because a fragment restored by tag comes back without this activity as
        // its listener.
        paymentFragment?.setListener(this)
        binding.ivFilter.setVisible(position == 1)
    }

    /** A payment was made: the balance and the ledger are loaded again. */
    override fun onPaymentFinish() {
        paymentFragment?.requestLatestDueBalance()
        // The ledger refreshes only while its view exists, so a fragment whose view is not created
        // is skipped.
        ledgersFragment?.takeIf { it.view != null }?.onRefresh()
    }

    companion object {
        /**
         * The tags must stay fixed because onCreate looks the fragments up by them.
         */
        private const val TAG_PAYMENT = "rent_payment"
        private const val TAG_LEDGERS = "rent_ledgers"
    }
}
