/*
 * Returns the host activity's ViewModelStore, so ViewModels kept there follow the activity's
 * scope, not the fragment's.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

 class ActivityStoreProvider(private val fragment: Fragment) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
