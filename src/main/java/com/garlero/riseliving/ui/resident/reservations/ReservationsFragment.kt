/*
 * Shows the resident's reservations in two tabs, the amenity list and the booked list, using a
 * ViewPager linked to a TabLayout. When the activity-scoped ReservationSharedViewModel signals an
 * update, it switches to the booked list and reloads it. The pager is built in onViewCreated
 * because initAdapter reads requireView(). Because the view model is shared at activity scope,
 * anything else using that activity's instance can post the update.
 */
package com.garlero.riseliving.ui.resident.reservations

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.reservation.amenity.AmenityListFragment
import com.garlero.riseliving.ui.common.reservation.amenity.ReservationSharedViewModel
import com.garlero.riseliving.ui.resident.reservations.booked.ResidentsReservationListFragment

import timber.log.Timber

class ReservationsFragment : BaseFragment() {
    var adapter: ReservationsPagerAdapter? = null

    val reservationSharedViewModel: ReservationSharedViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_reservations, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAdapter()
    }

    fun initAdapter() {
        // If context is null, adapter stays null, and the ?. calls below then skip adding both
        // pages.
        adapter = context?.let { ReservationsPagerAdapter(childFragmentManager, it) }
        adapter?.addFragment(AmenityListFragment.newInstance())
        val bookedFragment = ResidentsReservationListFragment()
        adapter?.addFragment(bookedFragment)

        context?.let {
            requireView().findViewById<TabLayout>(R.id.tlTabs)?.setTabTextColors(
                ContextCompat.getColor(
                    it,
                    R.color.inactiveTabTextColor
                ), ContextCompat.getColor(it, R.color.activeTabTextColor)
            )
        }

        requireView().findViewById<ViewPager>(R.id.vpReservation).adapter = adapter
        // There are only two pages, so a limit of 2 keeps both pages alive while the user switches
        // tabs.
        requireView().findViewById<ViewPager>(R.id.vpReservation).offscreenPageLimit = 2
        requireView().findViewById<TabLayout>(R.id.tlTabs)
            .setupWithViewPager(requireView().findViewById<ViewPager>(R.id.vpReservation))

        // Observing with viewLifecycleOwner ties the observer to this view, so a recreated view
        // registers a fresh observer and the old one is removed with the old view.
        reservationSharedViewModel.updateBookedReservationListLiveData.observe(viewLifecycleOwner, {
            Timber.d(" ReservationsFragment onContentUpdate ")
            // ViewPager clamps the index to its last page, so with two pages this selects the
            // booked list at index 1.
            requireView().findViewById<ViewPager>(R.id.vpReservation).currentItem = 2
            // bookedFragment is the same instance added to the adapter above, so the reload runs
            // on the page just shown.
            bookedFragment.onContentLoadStart()
        })
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.residentReservations)
    }

    companion object {
        /**
         * A null bundle leaves the fragment with no arguments.
         */
        fun newInstance(bundle: Bundle?): ReservationsFragment {
            val fragment = ReservationsFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
