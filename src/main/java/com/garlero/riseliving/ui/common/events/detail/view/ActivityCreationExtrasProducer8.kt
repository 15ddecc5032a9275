/*
 * Resolves CreationExtras for a view model held by the host activity, taking the optional
 * producer's result first and the activity's defaults when that is missing.
 */
package com.garlero.riseliving.ui.common.events.detail.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityCreationExtrasProducer8(
   val extrasProducer: Function0<CreationExtras?>?,
   val fragment: Fragment
) : Function0<CreationExtras> {
   public override operator fun invoke(): CreationExtras {
      val producer = extrasProducer
      if (producer != null) {
         val extras = producer.invoke()
         if (extras != null) {
            return extras
         }
      }

      // The fallback path for a missing producer or a null result; requireActivity throws while
      // the fragment is detached.
      return fragment.requireActivity().defaultViewModelCreationExtras
   }
}
