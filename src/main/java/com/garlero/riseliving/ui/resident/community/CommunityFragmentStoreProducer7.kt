/*
 * Returns the activity's ViewModelStore each call, scoping view models to the activity lifetime
 * rather than the fragment's.
 */
package com.garlero.riseliving.ui.resident.community

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class CommunityFragmentStoreProducer7(private val fragment: Fragment) :
    Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore {
        val viewModelStore = fragment.requireActivity().viewModelStore
        return viewModelStore
    }
}
