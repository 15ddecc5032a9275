package com.garlero.riseliving.ui.resident.community

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.tabs.TabLayout
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentCommunityBinding
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.community.marketplaces.AddMarketPlaceFragment
import com.garlero.riseliving.ui.common.community.marketplaces.MarketPlaceListFragment
import com.garlero.riseliving.ui.common.community.newsfeed.AddNewsFeedFragment
import com.garlero.riseliving.ui.common.community.newsfeed.NewsFeedListFragment
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack

/**
 * The root of the home's Community tab: the community's section tabs over the pager of the
 * sections (CommunityPagerAdapter): the news feed, and the marketplace for a property that has
 * the marketplace feature ("mrktplc"). The filter action opens the filter of the page shown (news
 * feed or marketplace); on the marketplace page the add-listing action shows, on the news feed page
 * the add-post action. The events page joins once its list screen is part of the app.
 */
class CommunityFragment : BaseFragment() {

    lateinit var binding: FragmentCommunityBinding
    var adapter: CommunityPagerAdapter? = null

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
        adapter = pagerAdapter
        binding.vpCommunity.adapter = pagerAdapter
        binding.tlTabs.setupWithViewPager(binding.vpCommunity)
        for (index in 0 until pagerAdapter.count) {
            binding.tlTabs.getTabAt(index)?.customView = pagerAdapter.getTabView(index)
        }
        binding.tlTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                CommunityFragmentSetCustomViewOnTabs1(this@CommunityFragment).invoke(tab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                CommunityFragmentSetCustomViewOnTabs2(this@CommunityFragment).invoke(tab)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
        binding.tlTabs.getTabAt(binding.tlTabs.selectedTabPosition)?.let { onTabSelected(it) }

        binding.tvMarketPlaceFilter.setOnClickListener { openFilter() }
        binding.tvAddListing.setOnClickListener { openAddListing() }
        binding.tvAddPost.setOnClickListener { openAddPost() }
    }

    /** Marks the tab selected; the filter shows on the news feed and marketplace pages, each add action on its page. */
    fun onTabSelected(tab: TabLayout.Tab) {
        adapter?.setOnSelectView(tab)
        val isMarketPlace = adapter?.let { tab.position in 0 until it.count && it.getFragment(tab.position) is MarketPlaceListFragment } == true
        val isNewsFeed = adapter?.let { tab.position in 0 until it.count && it.getFragment(tab.position) is NewsFeedListFragment } == true
        binding.tvMarketPlaceFilter.setVisible(isMarketPlace || isNewsFeed)
        binding.tvAddListing.setVisible(isMarketPlace)
        binding.tvAddPost.setVisible(isNewsFeed)
    }

    /** The filter of the page shown (CommunityFragmentObserveLiveData2's branches for the news feed and the marketplace). */
    private fun openFilter() {
        when (val page = adapter?.takeIf { binding.vpCommunity.currentItem in 0 until it.count }?.getFragment(binding.vpCommunity.currentItem)) {
            is NewsFeedListFragment -> page.showNewsFeedFilter()
            is MarketPlaceListFragment -> page.showMarketPlaceFilter()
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
