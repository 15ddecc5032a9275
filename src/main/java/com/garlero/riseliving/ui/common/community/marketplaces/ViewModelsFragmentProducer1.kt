/*
 * Returns the fragment it was constructed with, unchanged, on every call.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

class ViewModelsFragmentProducer1(val fragment: androidx.fragment.app.Fragment) : kotlin.jvm.functions.Function0<androidx.fragment.app.Fragment> {
    override fun invoke(): androidx.fragment.app.Fragment {
        return fragment
    }
}
