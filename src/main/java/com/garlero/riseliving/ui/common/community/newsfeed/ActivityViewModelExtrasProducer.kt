/*
 * Supplies ViewModel creation extras, preferring the optional producer's result over the hosting
 * activity's defaults.
 */
package com.garlero.riseliving.ui.common.community.newsfeed

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityViewModelExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : Function0<CreationExtras> {

    override fun invoke(): CreationExtras {
        val extras = extrasProducer?.invoke()
        // Throws if the fragment has no activity yet.
        return extras ?: fragment.requireActivity().defaultViewModelCreationExtras
    }
}
