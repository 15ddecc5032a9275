/*
 * Holds parallel lists of titled fragments for a ViewPager, so index i pairs a title with its
 * fragment; only the page on screen is resumed.
 */
package com.garlero.riseliving.ui.common.events.list.view.adapter

import android.content.Context

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.garlero.riseliving.ui.base.BaseFragment

import java.util.ArrayList

class EventPagerAdapter(val context: Context, fm: FragmentManager) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val fragmentList = ArrayList<BaseFragment>()
    private val fragmentTitleList = ArrayList<String>()

    fun addFragment(title: String, fragment: BaseFragment) {
        // A title already present is ignored along with its fragment, so titles stay unique and
        // both lists keep the same length.
        if (!fragmentTitleList.contains(title)) {
            fragmentTitleList.add(title)
            fragmentList.add(fragment)
        }
    }

    override fun getCount(): Int = fragmentList.size

    override fun getItem(position: Int): BaseFragment = fragmentList[position]

    fun getFragment(position: Int): BaseFragment = fragmentList[position]

    override fun getPageTitle(position: Int): String {

        return fragmentTitleList[position]
    }
}
