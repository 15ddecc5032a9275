/*
 * Shows or hides the home screen's upcoming events section as the observed featured event count
 * changes. It queues a matching remove or add of the featured event fragment on the transaction it
 * was built with.
 */
package com.garlero.riseliving.ui.resident.home.view

import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.common.events.list.view.FeaturedEventFragment
import com.garlero.riseliving.visible
import timber.log.Timber

class FeaturedEventObserver(
    private val fragment: ResidentHomeFragment,
    private val transaction: FragmentTransaction,
    private val featuredEventFragment: FeaturedEventFragment
) : Observer<Int?> {

    override fun onChanged(featuredEventListSize: Int?) {
        Timber.d("initFeaturedEventFragment, featuredEventListSize: $featuredEventListSize")

        // A null size is not equal to 0, so it falls to the else branch and shows the section.
        if (featuredEventListSize == 0) {
            transaction.remove(featuredEventFragment)
            fragment.fragmentResidentHomeBinding?.clUpcomingEvent?.gone()
        } else {
            fragment.fragmentResidentHomeBinding?.clUpcomingEvent?.visible()
            transaction.add(
                R.id.fcvUpcomingEvents,
                featuredEventFragment,
                "FeaturedEventFragment"
            )
        }
    }
}
