/*
 * Returns the same fragment it was given, on every call.
 */
package com.garlero.riseliving.ui.common.packageDetail

import androidx.fragment.app.Fragment

class FragmentSelfProducer(private val fragment: Fragment) : Function0<Fragment> {
    override fun invoke() = fragment
}
