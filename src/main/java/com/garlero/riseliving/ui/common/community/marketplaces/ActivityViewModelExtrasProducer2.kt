/*
 * Yields CreationExtras from the optional extrasProducer, or otherwise from ActivityExtrasGetter
 * called with the held fragment.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

class ActivityViewModelExtrasProducer2(val extrasProducer: kotlin.jvm.functions.Function0<androidx.lifecycle.viewmodel.CreationExtras>?, val fragment: androidx.fragment.app.Fragment) : kotlin.jvm.functions.Function0<androidx.lifecycle.viewmodel.CreationExtras> {
    override fun invoke(): androidx.lifecycle.viewmodel.CreationExtras {
        // The getter is reached only when no producer was given or the producer returned null.
        return extrasProducer?.invoke() ?: outline.ActivityExtrasGetter.get(fragment, "requireActivity().defaultViewModelCreationExtras")
    }
}
