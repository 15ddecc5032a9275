/*
 * Supplies CreationExtras for a ViewModel lookup, using the given producer's result when one is
 * set and otherwise the host activity's defaults.
 */
package com.garlero.riseliving.ui.common.reservation.createreservation

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityCreationExtrasProvider(
    private val extrasProducer: Function0<CreationExtras>?,
    private val fragment: Fragment
) : Function0<CreationExtras> {

    override fun invoke(): CreationExtras {
        // requireActivity throws if the fragment is not attached when this runs.
        return extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
    }
}
