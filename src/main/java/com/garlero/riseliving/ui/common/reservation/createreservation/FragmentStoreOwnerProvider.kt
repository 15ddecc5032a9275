/*
 * Returns the same fragment given at construction on every call, acting as a ViewModelStoreOwner
 * producer.
 */
package com.garlero.riseliving.ui.common.reservation.createreservation

import androidx.fragment.app.Fragment

class FragmentStoreOwnerProvider(private val fragment: Fragment) : Function0<Fragment> {

    override fun invoke(): Fragment {
        return fragment
    }
}
