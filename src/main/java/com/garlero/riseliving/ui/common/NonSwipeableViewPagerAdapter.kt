/*
 * Pager adapter over fragments added in order, each paired with a title. Only the current page is
 * resumed.
 */
package com.garlero.riseliving.ui.common

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class NonSwipeableViewPagerAdapter(fm: FragmentManager) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    val fragmentList: MutableList<Fragment> = ArrayList()
    private val fragmentTitleList: MutableList<String> = ArrayList()

    /**
     * Adding after the adapter is attached needs notifyDataSetChanged, because getCount reads the
     * list size.
     */
    fun addFragment(fragment: Fragment, title: String = "") {
        fragmentList.add(fragment)
        fragmentTitleList.add(title)
    }

    override fun getCount(): Int {
        return fragmentList.size
    }

    /**
     * Returns the instance held in the list.
     */
    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    /**
     * fragmentList is public, so a fragment can be added without a title; that page then gets an
     * empty title.
     */
    override fun getPageTitle(position: Int): CharSequence {
        return if (position in fragmentTitleList.indices) {
            fragmentTitleList[position]
        } else {
            ""
        }
    }
}
