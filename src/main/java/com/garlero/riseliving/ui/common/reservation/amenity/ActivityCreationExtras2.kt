/*
 * Provides creation extras for view models that live in the host activity rather than the
 * fragment.
 */
package com.garlero.riseliving.ui.common.reservation.amenity

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityCreationExtras2(private val extrasProducer: (() -> CreationExtras?)?,
                              private val thisActivityViewModels: Fragment) :
    () -> CreationExtras {
    /**
     * The caller's producer wins when it returns extras; otherwise the activity defaults apply,
     * and a detached fragment throws.
     */
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke()
            ?: thisActivityViewModels.requireActivity().defaultViewModelCreationExtras
}
