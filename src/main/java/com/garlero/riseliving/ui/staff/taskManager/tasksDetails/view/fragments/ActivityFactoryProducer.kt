/*
 * Returns the host activity's default view-model factory on each call; requireActivity throws if
 * the fragment is not attached.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal class ActivityFactoryProducer(val fragment: Fragment) :
      Function0<ViewModelProvider.Factory> by {
                val requireActivity = fragment.requireActivity()
                requireActivity.defaultViewModelProviderFactory
            }
