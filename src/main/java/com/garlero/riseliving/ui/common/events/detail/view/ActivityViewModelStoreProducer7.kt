/*
 * Gives the host activity's view model store, looked up per call; a detached fragment makes
 * requireActivity throw.
 */
package com.garlero.riseliving.ui.common.events.detail.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProducer7(val fragment: Fragment) : Function0<ViewModelStore> {
   public override operator fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
