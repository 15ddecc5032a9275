/*
 * Returns the host activity's view-model store for activity-shared view models.
 */
package com.garlero.riseliving.ui.common.reservation.amenity

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStore2(private val thisActivityViewModels: Fragment) :
    () -> ViewModelStore {
    /**
     * Read on each invoke; the fragment must be attached at that moment.
     */
    override fun invoke(): ViewModelStore =
        thisActivityViewModels.requireActivity().viewModelStore
}
