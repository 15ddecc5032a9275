/*
 * Supplies the door access pager's pages from fragmentList, in the order addFragment added them,
 * with only the current page resumed. The first page is titled as doors and every later page as
 * elevators, whichever fragment it holds.
 */
package com.garlero.riseliving.ui.common.doorAccess

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.garlero.riseliving.R

class DoorAccessPagerAdapter(
    val context: Context,
    fm: FragmentManager
) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    val fragmentList = ArrayList<Fragment>()

    override fun getPageTitle(position: Int): CharSequence {
        return when (position) {
            0 -> context.getString(R.string.access_doors)
            else -> context.getString(R.string.access_elevators)
        }
    }

    fun addFragment(fragment: Fragment) {
        fragmentList.add(fragment)
    }

    fun removeFragment(fragment: Fragment) {
        fragmentList.remove(fragment)
    }

    fun getFragment(position: Int): Fragment {
        return fragmentList[position]
    }

    /**
     * getItem and getFragment both index fragmentList directly, so a position past its size
     * throws.
     */
    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getCount(): Int {
        return fragmentList.size
    }
}
