/*
 * Returns the fragment given at construction on every call, for use wherever a ViewModelStoreOwner
 * producer is expected.
 */
package com.garlero.riseliving.ui.common.reservation.createreservation

import androidx.fragment.app.Fragment

class FragmentFactoryOwnerProvider(private val fragment: Fragment) : Function0<Fragment> {

    override fun invoke(): Fragment {
        return fragment
    }
}
