/*
 * Shows or hides the home screen's discover links section as the observed list size changes. It
 * queues a matching remove or add of the discover links fragment on the transaction it was built
 * with.
 */
package com.garlero.riseliving.ui.resident.home.view

import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.resident.discover.view.homeDiscoverLink.HomeDiscoverLinkFragment
import com.garlero.riseliving.visible
import timber.log.Timber

class DiscoverLinksObserver(
    private val fragment: ResidentHomeFragment,
    private val transaction: FragmentTransaction,
    private val discoverLinksFragment: HomeDiscoverLinkFragment
) : Observer<Int> {

    override fun onChanged(discoverLinksListSize: Int) {
        Timber.d("initDiscoverLinkFragment, discoverLinksListSize: $discoverLinksListSize")

        // Only an exact 0 hides the section.
        if (discoverLinksListSize == 0) {
            transaction.remove(discoverLinksFragment)
            fragment.fragmentResidentHomeBinding?.clDiscoverLinks?.gone()
        } else {
            // Any nonzero size, negative included, shows the section and adds the fragment into
            // fcvDiscoverLinks under a fixed tag.
            fragment.fragmentResidentHomeBinding?.clDiscoverLinks?.visible()
            transaction.add(
                R.id.fcvDiscoverLinks,
                discoverLinksFragment,
                "HomeDiscoverLinkFragment"
            )
        }
    }
}
