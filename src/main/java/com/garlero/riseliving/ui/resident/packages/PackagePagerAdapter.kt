/*
 * Feeds a ViewPager from a list of PackageListFragment instances, kept in the order addFragment
 * receives them. The page count follows that list. With the resume-only-current behaviour, only
 * the visible page's fragment reaches the resumed state. Page titles are fixed by index rather
 * than taken from the fragments. Index 0 gets the not-picked-up string, index 1 the picked string,
 * and any later page gets no title.
 */
package com.garlero.riseliving.ui.resident.packages

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.staff.packagesList.PackageListFragment
import java.util.ArrayList

class PackagePagerAdapter(fm: FragmentManager, val context: Context) :
    FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val fragmentList = ArrayList<PackageListFragment>()

    fun addFragment(fragment: PackageListFragment) {
        fragmentList.add(fragment)
    }

    override fun getCount(): Int {
        return fragmentList.size
    }

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }
    /**
     * Returns the same instance as getItem but typed as PackageListFragment. An index outside the
     * list throws IndexOutOfBoundsException.
     */
    fun getFragment(position: Int): PackageListFragment {
        return fragmentList[position]
    }

    /**
     * Titles depend only on the position. Adding a third fragment would give it a null title.
     */
    override fun getPageTitle(position: Int): String? {
        return when (position) {
            0 -> context.getString(R.string.common_not_picked_up)
            1 -> context.getString(R.string.common_picked)
            else -> null
        }
    }
}
