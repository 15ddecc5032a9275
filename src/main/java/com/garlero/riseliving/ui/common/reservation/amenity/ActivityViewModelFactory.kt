/*
 * Lazily hands out the host activity's default view-model factory.
 */
package com.garlero.riseliving.ui.common.reservation.amenity

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactory(private val thisActivityViewModels: Fragment) :
    () -> ViewModelProvider.Factory {
    /**
     * Resolved on each call, so the fragment must be attached by then, or requireActivity throws.
     */
    override fun invoke(): ViewModelProvider.Factory =
        thisActivityViewModels.requireActivity().defaultViewModelProviderFactory
}
