/*
 * Each call looks up the host activity's default view-model factory, and requireActivity throws
 * when no activity is attached.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal class ActivityFactoryProducerDefault(val fragment: Fragment) :
      Function0<ViewModelProvider.Factory> by {
                val requireActivity = fragment.requireActivity()
                requireActivity.defaultViewModelProviderFactory
            }
