/*
 * Returns the fragment itself, for use as the owner of view models.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments

import androidx.fragment.app.Fragment

internal class FragmentOwnerProducer(val fragment: Fragment) :
      Function0<Fragment> by {
                fragment
            }
