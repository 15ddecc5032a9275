/*
 * Returns the fragment it was given each time, for use as a view-model owner.
 */
package com.garlero.riseliving.ui.common.reservation.amenity

import androidx.fragment.app.Fragment

class OwnerFragmentProvider(private val thisViewModels: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = thisViewModels
}
