/*
 * Returns the host activity's view model store, read at call time; requireActivity throws if the
 * fragment is detached.
 */
package com.garlero.riseliving.ui.common.events.detail.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProducer1(val fragment: Fragment) : Function0<ViewModelStore> {
   public override operator fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
