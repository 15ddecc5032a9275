/*
 * Ignores the emitted Boolean and only asks the fragment to refresh its marked-button text.
 */
package com.garlero.riseliving.ui.common.packageDetail

class BtnMarkedChangeObserver(private val fragment: PackageDetailFragment) : Function1<Boolean, Unit> {
    override fun invoke(it: Boolean) {
        fragment.btnMarkedChangeText()
    }
}
