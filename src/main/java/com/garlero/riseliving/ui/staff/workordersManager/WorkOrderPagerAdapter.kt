package com.garlero.riseliving.ui.staff.workordersManager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * The pages of the work-order tabs, in the order given (normal, emergency, preventive
 * maintenance). Pages are kept, not recreated; only the page on screen is resumed. The tab titles
 * are set by the host.
 */
class WorkOrderPagerAdapter(fm: FragmentManager, val fragments: List<Fragment>) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): Fragment = fragments[position]

    /** The page at position, or null when there is none. */
    fun getFragment(position: Int): Fragment? = fragments.getOrNull(position)
}
