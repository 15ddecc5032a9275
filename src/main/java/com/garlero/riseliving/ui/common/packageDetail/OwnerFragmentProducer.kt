/*
 * Returns the fragment it was built with, on every call.
 */
package com.garlero.riseliving.ui.common.packageDetail

import androidx.fragment.app.Fragment

class OwnerFragmentProducer(private val fragment: Fragment) : Function0<Fragment> {
    override fun invoke() = fragment
}
