/*
 * Produces a ViewModelProvider.Factory by handing the held fragment and a label string to
 * ActivityFactoryGetter.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

class ActivityViewModelFactoryProducer3(val fragment: androidx.fragment.app.Fragment) : kotlin.jvm.functions.Function0<androidx.lifecycle.ViewModelProvider.Factory> {
    override fun invoke(): androidx.lifecycle.ViewModelProvider.Factory {
        // Nothing is cached, so every invoke queries the getter again.
        return outline.ActivityFactoryGetter.get(fragment, "requireActivity().defaultViewModelProviderFactory")
    }
}
