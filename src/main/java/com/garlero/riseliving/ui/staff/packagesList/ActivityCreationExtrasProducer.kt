/*
 * Supplies the CreationExtras for an activity-scoped view model: the passed producer's result when
 * one is given, otherwise the host activity's defaults, which requires the fragment to be
 * attached.
 */
package com.garlero.riseliving.ui.staff.packagesList

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

internal class ActivityCreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
    }
}
