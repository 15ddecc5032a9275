/*
 * Yields the host activity's ViewModelStore, so view models created through it live at activity
 * scope, not fragment scope.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

internal class ActivityStoreProducer(val fragment: Fragment) : Function0<ViewModelStore> by {
                val requireActivity = fragment.requireActivity()
                requireActivity.viewModelStore
            }
