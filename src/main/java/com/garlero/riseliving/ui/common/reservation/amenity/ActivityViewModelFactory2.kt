/*
 * Gives activity-scoped view models the host activity's default factory.
 */
package com.garlero.riseliving.ui.common.reservation.amenity

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactory2(private val thisActivityViewModels: Fragment) : () -> ViewModelProvider.Factory {
    /**
     * Evaluated on each call; calling it before the fragment is attached throws from
     * requireActivity.
     */
    override fun invoke(): ViewModelProvider.Factory = thisActivityViewModels.requireActivity().defaultViewModelProviderFactory
}
