/*
 * Returns the caller's creation extras if a producer is given, else the host activity's default
 * extras.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityCreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val fragment: Fragment
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        val extrasProducer = extrasProducer
        // A producer that returns null also falls back, and requireActivity throws if the fragment
        // is detached.
        return extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
    }
}
