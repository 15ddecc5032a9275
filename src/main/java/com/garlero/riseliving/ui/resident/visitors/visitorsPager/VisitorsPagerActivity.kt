package com.garlero.riseliving.ui.resident.visitors.visitorsPager

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityVisitorsHistoryPagerBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.showKeyboard
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.visitors.bulkGuests.addGuestList.BulkGuestsActivity
import com.garlero.riseliving.ui.resident.visitors.confirmGuestDetails.ConfirmGuestDetailsActivity
import com.garlero.riseliving.ui.resident.visitors.guestList.GuestListFragment
import com.garlero.riseliving.visible

/**
 * The resident's visitors: a pager whose page is the guest list, with a search bar over it and
 * the button that adds a guest.
 * Opened from the home's Visitors tile (its title in the "title" extra).
 */
class VisitorsPagerActivity : BaseActivity() {

    lateinit var binding: ActivityVisitorsHistoryPagerBinding
    val guestListFragment: GuestListFragment by lazy {
        supportFragmentManager.fragments.filterIsInstance<GuestListFragment>().firstOrNull()
            ?: GuestListFragment.newInstance()
    }

    /** Set while the search bar is closed, so that clearing its text does not search once more. */
    var isSearchCall = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVisitorsHistoryPagerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.tvTitle.text = intent.getStringExtra("title") ?: getString(R.string.vis4_visitors)
        binding.ivBack.setOnClickListener { onBackPressed() }
        // Adds a guest: their details are entered and confirmed on ConfirmGuestDetailsActivity.
        binding.ivAdd.setOnClickListener {
            startActivity(Intent(this, ConfirmGuestDetailsActivity::class.java))
        }
        binding.ivAddBulk.setOnClickListener { startActivity(Intent(this, BulkGuestsActivity::class.java)) }

        val pages = listOf<Pair<Fragment, String>>(guestListFragment to getString(R.string.vis4_guests))
        binding.vpPager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int = pages.size
            override fun getItem(position: Int): Fragment = pages[position].first
            override fun getPageTitle(position: Int): CharSequence = pages[position].second
        }
        binding.visitorsHistoryTabs.setupWithViewPager(binding.vpPager)

        // Opens the search bar (the valet click dispatcher's branch 7 for this screen).
        binding.ivSearch.setOnClickListener {
            binding.clSearch.visible()
            // Search mode is entered; the pager swipe is locked so the tab cannot change while
            // searching.
            binding.etSearchQuery.requestFocus()
            showKeyboard(binding.etSearchQuery)
            binding.ivSearch.gone()
            binding.visitorsHistoryTabs.gone()
            binding.ivCloseSearch.visible()
            binding.vpPager.setSwipeLocked(true)
        }

        // Closes the search bar (the valet click listener's branch 8 for this screen).
        binding.ivCloseSearch.setOnClickListener {
            isSearchCall = true

            // Clears the query only when it has text, then search("") restores the full guest
            // list.
            if (binding.etSearchQuery.text.isNotEmpty()) {
                binding.etSearchQuery.setText("")
            }
            isSearchCall = false
            hideKeyboard()

            binding.clSearch.gone()
            binding.ivSearch.visible()
            binding.visitorsHistoryTabs.visible()
            binding.ivCloseSearch.gone()
            binding.vpPager.setSwipeLocked(false)
            guestListFragment.search("")
        }

        binding.etSearchQuery.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (!isSearchCall) {
                    guestListFragment.search(s?.toString()?.trim().orEmpty())
                }
            }
        })
    }
}
