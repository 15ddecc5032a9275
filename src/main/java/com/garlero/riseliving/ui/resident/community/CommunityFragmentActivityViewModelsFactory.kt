/*
 * Supplies, when invoked, the hosting activity's default ViewModel factory for the given fragment;
 * requireActivity throws if the fragment is not attached at that moment.
 */
package com.garlero.riseliving.ui.resident.community

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class CommunityFragmentActivityViewModelsFactory(private val fragment: Fragment) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory =
            fragment.requireActivity().defaultViewModelProviderFactory
}
