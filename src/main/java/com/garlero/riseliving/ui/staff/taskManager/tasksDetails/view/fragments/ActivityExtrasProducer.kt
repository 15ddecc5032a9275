/*
 * Supplies view-model creation extras for a fragment: the caller's producer when one is given,
 * otherwise the host activity's default extras.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

internal class ActivityExtrasProducer(
      val extrasProducer: (() -> CreationExtras)?,
      val fragment: Fragment
  ) : Function0<CreationExtras> by {
                ((extrasProducer?.invoke() ?:
                    fragment.requireActivity().defaultViewModelCreationExtras))
            }
