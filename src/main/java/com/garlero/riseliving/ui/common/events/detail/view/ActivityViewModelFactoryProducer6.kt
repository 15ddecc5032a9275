/*
 * Hands back the host activity's default view model factory at call time; a detached fragment
 * makes requireActivity throw.
 */
package com.garlero.riseliving.ui.common.events.detail.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProducer6(val fragment: Fragment) : Function0<ViewModelProvider.Factory> {
   public override operator fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
