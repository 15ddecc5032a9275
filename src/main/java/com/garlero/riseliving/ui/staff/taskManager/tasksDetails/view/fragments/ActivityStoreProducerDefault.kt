/*
 * Returns the host activity's ViewModelStore, so view models obtained with it are shared at
 * activity scope rather than fragment scope.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

internal class ActivityStoreProducerDefault(val fragment: Fragment) : Function0<ViewModelStore>
      by {
                val requireActivity = fragment.requireActivity()
                requireActivity.viewModelStore
            }
