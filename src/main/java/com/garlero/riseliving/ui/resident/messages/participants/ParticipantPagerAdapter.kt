/*
 * Holds the participant tabs' fragments in the order they are added and serves them to the
 * ViewPager. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible tab resumed. Titles
 * depend only on position: 0 gets the residents label, 1 gets the staff label, and any later page
 * has none.
 */
package com.garlero.riseliving.ui.resident.messages.participants

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.garlero.riseliving.R
import com.garlero.riseliving.utils.BaseUtil

class ParticipantPagerAdapter(fm: FragmentManager, val context: Context) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val mFragmentList: ArrayList<Fragment> = ArrayList()

    fun addFragment(fragment: Fragment) {
        mFragmentList.add(fragment)
    }

    override fun getCount(): Int {
        return mFragmentList.size
    }

    @Suppress("UNUSED")
    fun getFragment(position: Int): Fragment? {
        // An out-of-range position returns null here, whereas getItem would throw.
        return if (position >= 0 && position < mFragmentList.size) {
            mFragmentList[position]
        } else null
    }

    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

    override fun getPageTitle(position: Int): String? {
        return when (position) {
            0 -> BaseUtil.getResidentsString(context)
            1 -> context.getString(R.string.common_staff_label)
            else -> null
        }
    }
}
