package com.garlero.riseliving.ui.resident.reservations

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.garlero.riseliving.R
import java.util.ArrayList

/** The pages of the resident's reservations: the amenities to book and the booked reservations. */
class ReservationsPagerAdapter(fm: FragmentManager, val context: Context) :
    FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val fragmentList = ArrayList<Fragment>()

    /**
     * Add fragments in title order: index 0 is the amenity list, index 1 the booked reservations.
     */
    fun addFragment(fragment: Fragment) {
        fragmentList.add(fragment)
    }

    override fun getCount(): Int {
        return fragmentList.size
    }

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getPageTitle(position: Int): String? {
        return when (position) {
            0 -> context.getString(R.string.reservation_amenities)
            1 -> context.getString(R.string.common_booked)
            else -> null
        }
    }
}
