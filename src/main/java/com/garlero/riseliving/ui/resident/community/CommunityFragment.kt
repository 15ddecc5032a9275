package com.garlero.riseliving.ui.resident.community

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import com.google.android.material.tabs.TabLayout
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentCommunityBinding
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.community.filter.viewmodel.EventFilterViewModel
import com.garlero.riseliving.ui.common.community.marketplaces.AddMarketPlaceFragment
import com.garlero.riseliving.ui.common.community.marketplaces.MarketPlaceListFragment
import com.garlero.riseliving.ui.common.community.newsfeed.AddNewsFeedFragment
import com.garlero.riseliving.ui.common.community.newsfeed.NewsFeedListFragment
import com.garlero.riseliving.ui.common.events.list.view.EventListFragment
import com.garlero.riseliving.ui.resident.events.addEvent.NewEventActivity
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack

/**
 * The root of the home's Community tab: the community's section tabs over the pager of the
 * sections (CommunityPagerAdapter): the news feed, the marketplace for a property that has the
 * marketplace feature ("mrktplc") and the events for one that has events ("events"). The filter
 * action opens the filter of the page shown; on the marketplace page the add-listing action shows,
 * on the news feed page the add-post action, on the events page the new-event action (NewEventActivity;
 * an event added opens, CommunityFragmentActivityResultCallback's branch).
 */
class CommunityFragment : BaseFragment() {

    lateinit var binding: FragmentCommunityBinding
    var adapter: CommunityPagerAdapter? = null
    val eventFilterViewModel: EventFilterViewModel by activityViewModels()

    /** The new event screen; an event added clears the events' filters and opens the event. */
    val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val page = adapter?.takeIf { binding.vpCommunity.currentItem in 0 until it.count }?.getFragment(binding.vpCommunity.currentItem)
        if (result.resultCode == Activity.RESULT_OK && page is EventListFragment) {
            eventFilterViewModel.mutableEventFilter.postValue(arrayListOf())
            page.onEventAddUpdateProcess(result.data)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentCommunityBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val pagerAdapter = CommunityPagerAdapter(requireContext(), childFragmentManager)
        pagerAdapter.addFragment(NewsFeedListFragment())
        if (isServiceCategoryAccess("mrktplc", false)) {
            pagerAdapter.addFragment(MarketPlaceListFragment.newInstance())
        }
        if (isServiceCategoryAccess("events", false)) {
            pagerAdapter.addFragment(EventListFragment.newInstance(0))
        }
        adapter = pagerAdapter
        binding.vpCommunity.adapter = pagerAdapter
        binding.tlTabs.setupWithViewPager(binding.vpCommunity)
        for (index in 0 until pagerAdapter.count) {
            binding.tlTabs.getTabAt(index)?.customView = pagerAdapter.getTabView(index)
        }
        binding.tlTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                CommunityTabSelectedListener(this@CommunityFragment).invoke(tab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                CommunityTabUnselectedListener(this@CommunityFragment).invoke(tab)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
        binding.tlTabs.getTabAt(binding.tlTabs.selectedTabPosition)?.let { onTabSelected(it) }

        binding.tvMarketPlaceFilter.setOnClickListener { openFilter() }
        binding.tvAddListing.setOnClickListener { openAddListing() }
        binding.tvAddPost.setOnClickListener { openAddPost() }
        binding.tvAddEvent.setOnClickListener { resultLauncher.launch(Intent(context, NewEventActivity::class.java)) }
    }

    /** Marks the tab selected; the filter shows on the news feed, marketplace and events pages, each add action on its page. */
    fun onTabSelected(tab: TabLayout.Tab) {
        adapter?.setOnSelectView(tab)
        val isMarketPlace = adapter?.let { tab.position in 0 until it.count && it.getFragment(tab.position) is MarketPlaceListFragment } == true
        val isNewsFeed = adapter?.let { tab.position in 0 until it.count && it.getFragment(tab.position) is NewsFeedListFragment } == true
        val isEvents = adapter?.let { tab.position in 0 until it.count && it.getFragment(tab.position) is EventListFragment } == true
        binding.tvMarketPlaceFilter.setVisible(isMarketPlace || isNewsFeed || isEvents)
        binding.tvAddListing.setVisible(isMarketPlace)
        binding.tvAddPost.setVisible(isNewsFeed)
        binding.tvAddEvent.setVisible(isEvents)
    }

    /** The filter of the page shown (CommunityFragmentObserveLiveData2's branches). */
    private fun openFilter() {
        when (val page = adapter?.takeIf { binding.vpCommunity.currentItem in 0 until it.count }?.getFragment(binding.vpCommunity.currentItem)) {
            is NewsFeedListFragment -> page.showNewsFeedFilter()
            is MarketPlaceListFragment -> page.showMarketPlaceFilter()
            is EventListFragment -> page.showEventFilter()
        }
    }

    /** A post of the user's own (a news feed post, category 4: no news_type). */
    private fun openAddPost() {
        val bundle = Bundle()
        bundle.putBoolean("isVisibleBottomTabs", false)
        bundle.putBoolean("isDefaultToolbarVisible", false)
        bundle.putString("toolbarType", "toolbarWithBackIcon")
        bundle.putString("title", getString(R.string.news_add_post))
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, AddNewsFeedFragment.newInstance(bundle))
    }

    private fun openAddListing() {
        val bundle = Bundle()
        bundle.putBoolean("isVisibleBottomTabs", false)
        bundle.putBoolean("isDefaultToolbarVisible", false)
        bundle.putString("toolbarType", "toolbarWithBackIcon")
        bundle.putBoolean("isEdit", false)
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, AddMarketPlaceFragment.newInstance(bundle))
    }

    /** The news feed section shown. */
    fun newsFeedListFragment(): NewsFeedListFragment? =
        childFragmentManager.fragments.filterIsInstance<NewsFeedListFragment>().firstOrNull()

    /** The marketplace section shown. */
    fun marketPlaceListFragment(): MarketPlaceListFragment? =
        childFragmentManager.fragments.filterIsInstance<MarketPlaceListFragment>().firstOrNull()
}
