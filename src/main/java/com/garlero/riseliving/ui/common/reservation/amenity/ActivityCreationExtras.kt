/*
 * Yields creation extras for view models scoped to the fragment's host activity.
 */
package com.garlero.riseliving.ui.common.reservation.amenity

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityCreationExtras(private val extrasProducer: (() -> CreationExtras?)?,
                             private val thisActivityViewModels: Fragment) :
    () -> CreationExtras {
    /**
     * A missing producer or a null result falls back to the activity's defaults, and
     * requireActivity throws if the fragment is detached.
     */
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke()
            ?: thisActivityViewModels.requireActivity().defaultViewModelCreationExtras
}
