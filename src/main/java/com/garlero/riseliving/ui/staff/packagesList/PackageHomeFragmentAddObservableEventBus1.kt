/*
 * Reacts to bus events for the package screen. Any payload that is not an Event throws
 * ClassCastException at the cast. Only the package-submitted key acts. When it cannot refresh
 * right away, it sets isNeedToShowRefreshView so the fragment can show the refresh view later.
 * PackageHomeFragmentLambda5 wraps it as an RxJava Consumer.
 */
package com.garlero.riseliving.ui.staff.packagesList

import com.garlero.riseliving.App
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.staff.homeNavigation.StaffHostActivity
import timber.log.Timber

/* Shows the refresh view when a package is submitted, or defers it until the package screen is visible. */
class PackageHomeFragmentAddObservableEventBus1(private val fragment: PackageHomeFragment) : (Any) -> Unit {

    override fun invoke(event: Any) {
        if ((event as Event).event == "event_package_submitted") {
            val app = fragment.context?.applicationContext as? App
            val activity = app?.currentActivity
            // Both the not-picked-up list being visible and the App having a current activity are
            // needed; failing either only sets the flag.
            if (fragment.isNotPickedUpPackageVisible() && activity != null) {
                val hostActivity = fragment.activity as? StaffHostActivity
                // A host that is not a StaffHostActivity, or any other visible fragment, also
                // falls back to the flag.
                if (hostActivity?.getCurrentVisibleFragment() is PackageHomeFragment) {
                    Timber.d("PackageHomeFragment - addObservableEventBus - inside showing refresh view")
                    fragment.showPackageRefreshView()
                } else {
                    Timber.d("PackageHomeFragment - addObservableEventBus - enable refresh view for later stage")
                    fragment.isNeedToShowRefreshView = true
                }
            } else {
                Timber.d("PackageHomeFragment - addObservableEventBus - enable refresh view for later stage")
                fragment.isNeedToShowRefreshView = true
            }
        }
    }
}
