/*
 * Points view-model lookups at the host activity's store, so fragments share instances.
 */
package com.garlero.riseliving.ui.common.reservation.amenity

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStore(private val thisActivityViewModels: Fragment) :
    () -> ViewModelStore {
    /**
     * Throws via requireActivity if the fragment has no activity yet.
     */
    override fun invoke(): ViewModelStore = thisActivityViewModels.requireActivity().viewModelStore
}
