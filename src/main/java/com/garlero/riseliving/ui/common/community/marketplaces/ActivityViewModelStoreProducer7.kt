/*
 * Returns a ViewModelStore fetched through ActivityStoreGetter for the held fragment.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

class ActivityViewModelStoreProducer7(val fragment: androidx.fragment.app.Fragment) : kotlin.jvm.functions.Function0<androidx.lifecycle.ViewModelStore> {
    override fun invoke(): androidx.lifecycle.ViewModelStore {
        // The store is looked up again on every invoke rather than kept.
        return outline.ActivityStoreGetter.get(fragment, "requireActivity().viewModelStore")
    }
}
