/*
 * Returns the host activity's ViewModelStore, so ViewModels obtained through it are shared by
 * fragments of that activity.
 */
package com.garlero.riseliving.ui.common.reservation.createreservation

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(
    private val fragment: Fragment
) : Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
