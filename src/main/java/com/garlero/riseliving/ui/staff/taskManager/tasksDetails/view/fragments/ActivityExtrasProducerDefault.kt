/*
 * Yields creation extras from the optional producer, falling back to the host activity's default
 * extras when the producer is null.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

internal class ActivityExtrasProducerDefault(
      val extrasProducer: (() -> CreationExtras)?,
      val fragment: Fragment
  ) : Function0<CreationExtras> by {
                ((extrasProducer?.invoke() ?:
                    fragment.requireActivity().defaultViewModelCreationExtras))
            }
