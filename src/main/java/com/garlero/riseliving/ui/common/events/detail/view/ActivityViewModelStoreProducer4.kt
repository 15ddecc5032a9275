/*
 * Hands back the host activity's view model store on each call, so the fragment must be attached
 * when invoked.
 */
package com.garlero.riseliving.ui.common.events.detail.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProducer4(val fragment: Fragment) : Function0<ViewModelStore> {
   public override operator fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
