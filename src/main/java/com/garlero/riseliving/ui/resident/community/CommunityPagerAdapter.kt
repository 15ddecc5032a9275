/*
 * Pager adapter that holds community tab fragments in the order they were added and names each tab
 * by its fragment's type. It also builds custom tab views that show a title and a new-data
 * indicator. Callers add fragments with addFragment, then request views with getTabView. Each view
 * is tagged with its title and kept in tabViewList, which showNewDataAddedIndicator later searches
 * by an event's tabTitle to reveal that tab's indicator. setOnSelectView and setUnSelectView
 * recolor titles as the selection changes, and selection also schedules the indicator to hide.
 */
package com.garlero.riseliving.ui.resident.community

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.google.android.material.tabs.TabLayout
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.CustomTabLayoutBinding
import com.garlero.riseliving.invisible
import com.garlero.riseliving.isVisible
import com.garlero.riseliving.textColor
import com.garlero.riseliving.visible
import com.garlero.riseliving.ui.common.community.marketplaces.MarketPlaceListFragment
import com.garlero.riseliving.ui.common.community.newsfeed.NewsFeedListFragment
import com.garlero.riseliving.ui.common.rxBus.Event
import org.jetbrains.anko.runOnUiThread

/**
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT moves only the visible page to RESUMED, while neighbouring
 * pages stay STARTED.
 */
class CommunityPagerAdapter(val context: Context, fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    val fragmentList = ArrayList<Fragment>()

    /**
     * A set, so the same view is stored once; views are never removed, so every getTabView call
     * adds a new entry.
     */
    private var tabViewList = HashSet<View>()

    // This determines the fragment for each tab
    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    // This determines the number of tabs
    override fun getCount(): Int {
        return fragmentList.size
    }

    fun getFragment(index: Int): Fragment = fragmentList[index]

    // This determines the title for each tab
    override fun getPageTitle(position: Int): CharSequence {
        // Generate title based on item position
        return if (position < 0 || position >= fragmentList.size) {
            ""
        } else {
            // Any fragment that is neither of these two types gets the events title unless another
            // branch is added here.
            if (fragmentList[position] is NewsFeedListFragment) {
                context.getString(R.string.newsfeed)
            } else if (fragmentList[position] is MarketPlaceListFragment) {
                context.getString(R.string.common_marketplace)
            } else {
                context.getString(R.string.events)
            }
        }

    }

    fun addFragment(fragment: Fragment) {
        fragmentList.add(fragment)
    }

    fun getTabView(position: Int): View {
        val tabView: View
        val layoutInflater = LayoutInflater.from(context)
        val binding = CustomTabLayoutBinding.inflate(layoutInflater, null, false)
        tabView = binding.root
        binding.apply {
            tabTitle.text = getPageTitle(position)
            // The title stored as the tag lets showNewDataAddedIndicator find this view by
            // comparing it with event.tabTitle.
            binding.root.tag = getPageTitle(position)
            tabViewList.add(tabView)
        }
        return tabView
    }

    fun setOnSelectView(tab: TabLayout.Tab): Boolean? {
        val tabTextView = tab.customView?.findViewById<TextView>(R.id.tabTitle)
        val tabIndicatorView = tab.customView?.findViewById<ImageView>(R.id.indicator)
        if (tabTextView != null) {
            tabTextView.textColor(R.color.activeTabTextColor)
        }
        if (tabIndicatorView?.isVisible == true) {
            // Hide the new-data indicator a few seconds after the tab is selected
            Handler(Looper.getMainLooper()).postDelayed({ tabIndicatorView.invisible() }, 3000)
        }
        // Returns whether the indicator was visible at selection; the hide runs 3000 ms later, so
        // this is still true then, and null when the tab has no custom view.
        return tabIndicatorView?.isVisible
    }

    fun setUnSelectView(tab: TabLayout.Tab) {
        val tabTextView = tab.customView?.findViewById<TextView>(R.id.tabTitle)
        if (tabTextView != null) {
            tabTextView.textColor(R.color.inactiveTabTextColor)
        }
    }
    fun showNewDataAddedIndicator(event: Event) {
        // Views are touched only on the UI thread, so the lookup is posted there from whatever
        // thread calls this.
        context.runOnUiThread {
            if(tabViewList.isNotEmpty()){
                // singleOrNull yields null when no view, or more than one view with the same
                // title, matches, and then no indicator is shown.
                tabViewList.singleOrNull{
                    it.tag ==  event.tabTitle
                }?.let { rootView ->
                    with(rootView){
                        findViewById<ImageView>(R.id.indicator)?.visible()
                    }
                }
            }
        }
    }

}
