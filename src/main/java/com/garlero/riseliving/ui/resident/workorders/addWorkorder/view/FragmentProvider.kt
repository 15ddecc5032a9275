/*
 * Returns the fragment it was built with, on each call.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.view

import androidx.fragment.app.Fragment

class FragmentProvider(private val viewModels: Fragment) : Function0<Fragment> {
    override fun invoke(): Fragment {
        return viewModels
    }
}
