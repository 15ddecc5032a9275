/*
 * Yields the given extras producer's result, or the host activity's default creation extras when
 * no producer is given.
 */
package com.garlero.riseliving.ui.resident.home.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

internal class CreationExtrasProducer(val extrasProducer: (() -> CreationExtras)?, val fragment: Fragment) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras = extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
}
