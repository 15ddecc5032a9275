/*
 * Hands out the default ViewModel factory of the fragment's activity, so ViewModels are built by
 * the activity's factory.
 */
package com.garlero.riseliving.ui.common.community.newsfeed

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProviderAlt(
    private val fragment: Fragment
) : Function0<ViewModelProvider.Factory> {

    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
