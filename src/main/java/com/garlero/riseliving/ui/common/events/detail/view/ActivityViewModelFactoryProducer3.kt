/*
 * Returns the host activity's default view model factory, read on each call, so the fragment must
 * be attached by then.
 */
package com.garlero.riseliving.ui.common.events.detail.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProducer3(val fragment: Fragment) : Function0<ViewModelProvider.Factory> {
   public override operator fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
