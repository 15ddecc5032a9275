/*
 * Returns the hosting activity's default ViewModel factory, read on each call rather than at
 * construction.
 */
package com.garlero.riseliving.ui.common.community.newsfeed

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

    class ActivityViewModelFactoryProvider(
        private val fragment: Fragment
    ) : Function0<ViewModelProvider.Factory> {

        override fun invoke(): ViewModelProvider.Factory {
            // Fails if the fragment is detached.
            return fragment.requireActivity().defaultViewModelProviderFactory
        }
    }
